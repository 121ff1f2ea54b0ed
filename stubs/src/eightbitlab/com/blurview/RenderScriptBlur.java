// Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview): a plain-Java box blur (three
// passes, which approach a gaussian blur) instead of RenderScript.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Each pass averages every channel over 2r+1 pixels, clipped at the edges, along rows into tmp and
 * then along columns back. r is a third of the radius and at least 1, so radius 16 gives r 5.
 * RenderScript itself rejects radii above 25.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    private final boolean canModifyBitmap;

    public RenderScriptBlur(Context context, boolean canModifyBitmap) {
        this.canModifyBitmap = canModifyBitmap;
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        Bitmap out = canModifyBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int r = Math.max(1, Math.round(blurRadius / 3f));
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = v;
                } else {
                    dst[i * w + line] = v;
                }
            }
        }
    }
}
