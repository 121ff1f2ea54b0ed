/*
 * Backs the folder list with one row per FolderFileModel, showing the folder name, a count label,
 * a resized thumbnail of its first image and a mark on the selected folder. Rows are recycled
 * through a view holder kept in the view's tag, so every bind rewrites the text, image, listener
 * and icon visibility for the current folder. Taps on a row's cell layout are forwarded with that
 * row's model to the listener set through setCellClickListener, which may be set after
 * construction or not at all.
 */
package com.bravevel.patie.imagepicker.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.imagepicker.callback.FolderClickListener;
import com.bravevel.patie.imagepicker.model.FolderFileModel;

import java.util.ArrayList;

import lib.lhh.fiv.library.FrescoImageView;

public class FolderListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The constructor replaces this with the caller's own list, so later changes the caller makes
     * to it show after notifyDataSetChanged.
     */
    protected ArrayList<FolderFileModel> folders = new ArrayList<FolderFileModel>();
    private FolderClickListener cellClickListener;
    /**
     * Passed as the resize size to every thumbnail load.
     */
    private Point cellSize;

    public FolderListAdapter(Context context, ArrayList<FolderFileModel> folderList, Point size) {
        inflater = LayoutInflater.from(context);
        this.folders = folderList;
        this.cellSize = size;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model; code that needs the folder must index
        // the folder list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = inflater.inflate(R.layout.image_folder_list_view_item, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.imageView_show_folder_name);
            holder.countText = (TextView)convertView.findViewById(R.id.imageView_show_folder_count);
            holder.thumbnail = (FrescoImageView)convertView.findViewById(R.id.imageView_show_first_image);
            holder.cellLayout = (LinearLayout)convertView.findViewById(R.id.folder_image_cell);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.imageView_folder_select);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        final FolderFileModel temp = folders.get(position);
        holder.nameText.setText(temp.getFolderName());
        holder.countText.setText(temp.getCount() + "张");
        Uri fileUri = Uri.parse("file://" + temp.getThumbnailUri());
        FrescoImageLoader.displayImageResized(holder.thumbnail, fileUri.toString(), R.drawable.ic_chat_image_normal, true, cellSize);
        // A fresh listener is attached on each bind; a recycled row would otherwise still report
        // the folder it showed before.
        holder.cellLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (cellClickListener != null) {
                    cellClickListener.onClick(temp, v);
                }
            }
        });
        // Both branches are needed because a recycled row keeps its last visibility; GONE also
        // frees the icon's space in unselected rows.
        if (temp.isSelecte()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCellClickListener(FolderClickListener folderListCellClickListener) {
        this.cellClickListener = folderListCellClickListener;
    }

    private class FolderViewHolder {
        public FrescoImageView thumbnail;
        public TextView nameText;
        public TextView countText;
        public LinearLayout cellLayout;
        public ImageView selectIcon;
    }
}
