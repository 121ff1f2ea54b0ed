/*
 * Shows a list of photos as a grid of fixed-size cells, three per row, each cell being an image
 * with a small delete icon laid over it. Callers hand over the list with setData and then call
 * refreshImageGrid, which throws away every row and rebuilds them all from that list. Each image
 * view carries its index in the list as its tag. Taps on the image and on the delete icon go to
 * the click and delete listeners with that index, so the owner decides how to change the list and
 * when to refresh again.
 */
package com.bravevel.patie.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.model.PhotoItemModel;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class ImageGridLayout extends LinearLayout{

    private LinearLayout gridContainer;

    private OnPlusImageClickListener plusImageOnClick;

    private OnImageItemDeleteListener imageItemOnDelete;

    private OnImageItemClickListener imageItemOnClick;

    private Context context;

    private List<PhotoItemModel> photos;

    boolean enabled = true;

    /**
     * Builds a model with empty strings for both constructor arguments and the id -999.
     * refreshImageGrid does no id check, so if this model is in the list it gets an ordinary cell.
     */
    public static PhotoItemModel getAddModel(){
        PhotoItemModel model = new PhotoItemModel("","");
        model.setId(-999);
        return model;
    }

    public ImageGridLayout(Context context) {
        super(context);

        initView();
    }

    public ImageGridLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView();
    }

    public ImageGridLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initView();
    }

    private void initView(){
        this.context = getContext();
        // Because the root passed in is non-null, inflate attaches the layout to this view and
        // returns that root. So gridContainer is this ImageGridLayout itself, and the rows are
        // added straight to it.
        gridContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_image_grid, this);
    }

    /**
     * Keeps the caller's list as it is, without a copy. Changes the caller makes to that list
     * appear only after the next refreshImageGrid.
     */
    public void setData(List<PhotoItemModel> data){
        this.photos = data;
    }

    /**
     * setData must already have been called with a non-null list, because its size is read here.
     * An empty list gives zero rows and leaves the container with no children.
     */
    public void refreshImageGrid(){

        // 整个界面分多行
        gridContainer.removeAllViews();

        int imageWidth = getResources().getDimensionPixelSize(R.dimen.add_image_width);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.add_image_height);
        int imagePadding = getResources().getDimensionPixelSize(R.dimen.add_image_padding);

        int tSize = photos.size();

        int tColumnCount = 3;

        // Rounds up, so a short last row still gets a row. For example, 7 photos give ceil(7 / 3)
        // = 3 rows holding indexes 0-2, 3-5 and 6.
        int tRowCount = (int) Math.ceil((double) tSize / tColumnCount);

        // 一行一行添加，每3个图片换行
        for (int row = 0; row < tRowCount; row++) {
            LinearLayout tRowLayout = new LinearLayout(context);
            tRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each row fills the width and is one image tall. The top margin puts imagePadding of
            // space above every row, the first one included.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
            lp.setMargins(0, imagePadding, 0, 0);
            gridContainer.addView(tRowLayout, lp);
            // 决定某一行的某一列
            for (int column = 0; column < tColumnCount; column++) {
                int tIndex = row * tColumnCount + column;
                // Ends a partial last row early. With 7 photos, row 2 stops when column 1 reaches
                // index 7.
                if (tIndex >= tSize) break;
                FrameLayout frameLayout = new FrameLayout(context);
                ImageView iv = new ImageView(context);
                iv.setImageResource(R.drawable.publish_pic_dele_3x);
                FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The delete icon keeps its own size and sits at the right edge of the cell. It is
                // added after the image, so it is drawn on top of it.
                imageViewLP.gravity = Gravity.RIGHT;
                iv.setLayoutParams(imageViewLP);
                final FrescoImageView tAvatarImageView = new FrescoImageView(context);
                // The same params object is given to the frame and to the image. Both are
                // imageWidth by imageHeight with imagePadding on the right, which spaces the cells
                // along the row.
                LayoutParams tCellLayoutParams = new LayoutParams(imageWidth, imageHeight);
                tCellLayoutParams.setMargins(0, 0, imagePadding, 0);
                frameLayout.setLayoutParams(tCellLayoutParams);
                tAvatarImageView.setLayoutParams(tCellLayoutParams);
                tAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frameLayout.addView(tAvatarImageView);

                frameLayout.addView(iv);

                tRowLayout.addView(frameLayout);
                PhotoItemModel photoItemModel = photos.get(tIndex);
                // The fourth argument passed to the loader is false when the uri contains "http"
                // anywhere and true for any other uri.
                if( photoItemModel.getFullImageUri().indexOf("http") >= 0) {
                    FrescoImageLoader.displayImageResized(tAvatarImageView, photoItemModel.getFullImageUri(), R.drawable.empty_image, false, new Point(imageWidth, imageHeight));
                }else {
                    FrescoImageLoader.displayImageResized(tAvatarImageView, photoItemModel.getFullImageUri(), R.drawable.empty_image, true, new Point(imageWidth, imageHeight));
                }

                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( imageItemOnDelete != null ){
                            // The index is read from the image view's tag, not from the delete
                            // icon. The icon carries no tag of its own.
                            int index = (int) tAvatarImageView.getTag();
                            imageItemOnDelete.onDelete(index);
                        }
                    }
                });

                tAvatarImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( imageItemOnClick != null ){
                            int index = (int) view.getTag();
                            imageItemOnClick.onItemClick(index);
                        }
                    }
                });

                // This tag is set after the listeners are attached but before any click can
                // arrive, so both handlers read the cell's position in photos.
                tAvatarImageView.setTag(tIndex);
            }
        }
    }

    public void setPlusImageOnClick(OnPlusImageClickListener tPlusImageOnClick) {
        this.plusImageOnClick = tPlusImageOnClick;
    }

    public void setImageItemOnDelete(OnImageItemDeleteListener ontImageItemOnDelete) {
        this.imageItemOnDelete = ontImageItemOnDelete;
    }

    public void setImageItemOnClick(OnImageItemClickListener tOnImageItemOnClick){
        this.imageItemOnClick = tOnImageItemOnClick;
    }

    public interface OnImageItemDeleteListener {
        void onDelete(int index);
    }

    public interface OnImageItemClickListener {
        void onItemClick(int index);
    }

    public interface OnPlusImageClickListener {
    }

}
