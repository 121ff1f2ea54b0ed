package com.bravevel.patie.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/**
 * Combines member pictures into one group portrait: bitmap i is drawn at the position of entity i.
 */
public class GroupPortrait {

    /**
     * The result is as large as the entities' outermost edges. A null bitmap leaves its tile empty.
     */
    public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entities, Bitmap[] bitmaps) {
        int width = 1;
        int height = 1;
        for (MyBitmapEntity entity : entities) {
            width = Math.max(width, (int) Math.ceil(entity.getX() + entity.getWidth()));
            height = Math.max(height, (int) Math.ceil(entity.getY() + entity.getHeight()));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < bitmaps.length && i < entities.size(); i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], entities.get(i).getX(), entities.get(i).getY(), null);
            }
        }
        return result;
    }
}
