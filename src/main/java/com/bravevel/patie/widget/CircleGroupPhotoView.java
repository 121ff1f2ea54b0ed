/*
 * Draws a single bitmap at the view's top-left: a placeholder drawable at first, then a ready-made
 * composite image read from a file path. setImages passes the URL list to loadImages, which
 * decodes the file if it exists; otherwise it queues a MutilPhotoJob with the URLs, division and
 * item size from the XML attributes and shows the placeholder meanwhile. Nothing here reloads when
 * that job finishes, so a later setImages call with the same path is what picks up the file.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.job.MutilPhotoJob;

import java.io.File;
import java.util.List;

/**
 * 根据资源个数，呈现相应的头像样式
 */
public class CircleGroupPhotoView extends View{

    private Paint paint;
    private Bitmap bitmap;
    private Context context;

    private int layoutMode;
    private int itemWidth;
    private int itemHeight;



    public CircleGroupPhotoView(Context context){
        // The constructors chain down to the three-argument one and each level calls
        // initAttributes again, so a one-argument construction sets up the paint and placeholder
        // three times, the last time with null attributes.
        this(context, null);
        this.context = context;
        initAttributes(null);
    }
    public CircleGroupPhotoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
        initAttributes(attrs);
    }
    public CircleGroupPhotoView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    public  void initAttributes(AttributeSet attrs){
        if(attrs != null ) {
            int defaultValue = DensityUtils.dipToPx(getContext(), 50);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleGroupPhotoView);
            // Indices follow the CircleGroupPhotoView styleable: 0 is layoutMode (default 1), 2
            // the item width and 1 the item height, each defaulting to 50dp in pixels; without
            // attributes both sizes stay 0.
            layoutMode = a.getInt(0, 1);
            itemWidth = (int) a.getDimension(2, defaultValue);
            itemHeight = (int) a.getDimension(1, defaultValue);
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.translation_img);
    }



    public void setImages( String path,List<String> urls){
        try {
            // The division passed is urls.size(), so the count check in loadImages passes from
            // here; any exception is caught and only printed.
            loadImages(path,urls,urls.size());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void loadImages(String path,List<String> urls,int division) throws Exception {
        if(urls.size() != division){
            throw new Exception("资源个数与分割块数不符，请检查！");
        }
        File file = new File(path);
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(path);
            invalidate();
        }else{
            YHApplication.getInstance().getNetworkJobManager().addJob(new MutilPhotoJob(getContext(),path,urls,division,itemWidth,itemHeight));
            // The previous bitmap is recycled before the placeholder replaces it.
            recycleBitmap();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.translation_img);
            invalidate();
        }
    }

    private void recycleBitmap(){
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){

    }

    @Override
    protected void onDraw(Canvas canvas){

        // A recycled bitmap is skipped, because drawing one throws.
        if(bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
