/*
 * Feeds a three-column image grid from a list of ImageFileModel entries and lets the user pick up
 * to maxCount images. getView reuses cells through a holder, shows a camera tile for entries of
 * file type 1, and while scrolling draws only placeholders so no images are loaded. Tapping a
 * cell's check area toggles the model's selected flag, mirrors the change into the caller-supplied
 * result list, updates the count, redraws the grid and calls the optional RefreshCallback. The
 * count is not derived from the models, so the caller must seed it with setSelectedCount when
 * entries start out selected.
 */
package com.bravevel.patie.imagepicker.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.imagepicker.callback.RefreshCallback;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.PatieUtils;

import java.io.File;
import java.util.ArrayList;

import lib.lhh.fiv.library.FrescoImageView;

public class ImageGridAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<ImageFileModel> images = null;
    private RefreshCallback selectListener;
    /**
     * Supplied by the caller, who reads the picks from it; this adapter only removes and appends
     * entries.
     */
    protected ArrayList<ImageFileModel> resultImages;
    private LayoutInflater inflater = null;

    private Point imageSize;
    /**
     * Default until the constructor replaces it with the screen width, which applyItemSize splits
     * into three columns.
     */
    private int columnWidth = 720;
    /**
     * Counts picks made through this adapter plus whatever setSelectedCount seeded; checked
     * against maxCount before each new pick.
     */
    private int selectedCount;
    /**
     * Set by the caller; while true, getView skips image loading and does not attach click
     * listeners.
     */
    private boolean scrolling = false;
    private int maxCount = 1;

    public ImageGridAdapter(Context context, ArrayList<ImageFileModel> collection, ArrayList<ImageFileModel> resultCollecion, Point size, int maxCount) {
        this.images = collection;
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        this.columnWidth = DensityUtils.getScreenWidth(context);
        this.resultImages = resultCollecion;
        this.imageSize = size;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public int getCount() {
        return images.size();
    }



    /**
     * 根据位置得到图片实体
     */
    public ImageFileModel getImage(int position) {
        return images.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        ImageFileModel model = getImage(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_image_picker, null);
            holder = new GridViewHolder();
            holder.image = (FrescoImageView) convertView.findViewById(R.id.grid_item_image_picker_img);
            holder.orderText = (TextView) convertView.findViewById(R.id.grid_item_image_picker_order);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_chx);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.grid_item_image_picker_llyt);
            // Sizing is applied only when a cell is first inflated, since a recycled cell already
            // carries these layout params.
            applyItemSize(convertView, holder.image);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Scrolling cells show the generic placeholder and an unchecked box for each non-camera
        // entry regardless of its selected state; the real image and state appear when the grid is
        // redrawn with scrolling false.
        if (scrolling) {
            if (model.getFileType() == 1) {
                holder.checkLayout.setVisibility(View.GONE);
                holder.orderText.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.album_camera_3x);
            } else {
                holder.orderText.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.ic_chat_image_normal);
                holder.checkIcon.setBackgroundResource(R.drawable.image_pick_unselect);
                holder.checkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (model.getFileType() == 1) {
                holder.checkLayout.setVisibility(View.GONE);
                holder.orderText.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.album_camera_3x);
            } else {
                if (PatieUtils.isImageFile(model.getFileUri()) || PatieUtils.isImageFile(model.getFileUri())) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    holder.orderText.setVisibility(View.VISIBLE);
                    String filePath = model.getFileUri().replace("file://", "");
                    FrescoImageLoader.displayImageResized(holder.image, "file://" + Uri.fromFile(new File(filePath)).toString(), R.drawable.ic_chat_image_normal, true, imageSize);
                    // Selected cells get both the badge background and the checked icon; resetting
                    // the badge to 0 in the other branch clears what a recycled cell may still
                    // show.
                    if (model.isSelected()) {
                        holder.orderText.setBackgroundResource(R.drawable.gallery_photo_selected);
                        holder.checkIcon.setBackgroundResource(R.drawable.image_pick_selected);
                    } else {
                        holder.checkIcon.setBackgroundResource(R.drawable.image_pick_unselect);
                        holder.orderText.setBackgroundResource(0);
                    }
                } else {
                    // Entries that are not image files still show their picture but get no check
                    // area or badge, so they cannot be picked from the grid.
                    holder.checkLayout.setVisibility(View.GONE);
                    holder.orderText.setVisibility(View.GONE);
                    String filePath = model.getFileUri().replace("file://", "");
                    FrescoImageLoader.displayImageResized(holder.image, "file://" + Uri.fromFile(new File(filePath)).toString(), R.drawable.ic_chat_image_normal, true, imageSize);
                }
            }
            // Attached anew on each non-scrolling bind so the listener holds this cell's current
            // position, not the one a recycled cell showed before.
            holder.checkLayout.setOnClickListener(new ItemClickListener(position));
        }
        return convertView;
    }

    private void applyItemSize(View convertView, ImageView img) {
        int spacing = DensityUtils.dipToPx(context, 16.0F);
        // For example, a 1080-pixel screen and a spacing of 32 pixels give (1080 - 32) / 3 = 349,
        // so each cell and its image are 349 pixels square; integer division drops any remainder.
        int size = (columnWidth - spacing) / 3;
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        img.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
    }

    /**
     * Holds only an index, so each tap reads whichever model is at that position in images at that
     * moment.
     */
    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Deselecting is always allowed and skips both the type check and the limit check.
            if (images.get(position).isSelected()) {
                images.get(position).setSelected(false);
                updateResult(images.get(position));
                selectedCount --;
            } else {
                String uri = images.get(position).getFileUri().toString();
                // A rejected entry keeps selected false and the method returns early, so the
                // count, result list and grid stay as they were; the toast says only PNG and JPG
                // are supported.
                if (!PatieUtils.isImageFile(uri)) {
                    ToastHelper.showToast(context, "仅支持PNG及JPG图片格式，请重新选择", Toast.LENGTH_LONG);
                    images.get(position).setSelected(false);
                    return;
                }

                // With maxCount 1 and one pick already made, selectedCount is 1, so the tap only
                // shows the limit toast and nothing changes until a pick is cleared.
                if (selectedCount >= maxCount) {
                    ToastHelper.showToast(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_LONG);
                    return;
                }
                images.get(position).setSelected(true);
                updateResult(images.get(position));
                selectedCount ++;
            }
            // Reached only after a real change, so all cells redraw their check state and then the
            // optional callback is told.
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onRefresh();
            }
        }
    }

    /**
     * Removes the first result entry with the same file URI, if any, then appends a copy of the
     * model, so that URI's entry moves to the end and is not added a second time.
     */
    private void updateResult(ImageFileModel imagePickerModel) {
        for (int i=0; i<resultImages.size(); i++) {
            ImageFileModel temp = resultImages.get(i);
            if (temp.getFileUri().equals(imagePickerModel.getFileUri())) {
                resultImages.remove(i);
                break;
            }
        }
        resultImages.add(imagePickerModel.copy());
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setSelectListener(RefreshCallback imageSelectInterface) {
        this.selectListener = imageSelectInterface;
    }

    private class GridViewHolder {
        public FrescoImageView image;
        public TextView orderText;
        public ImageView checkIcon;
        public LinearLayout checkLayout;
    }
}
