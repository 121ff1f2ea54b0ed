/*
 * Lists sticker packs (BigFaceModel) with a download or delete button on each row and keeps local
 * storage in step with those taps. Download sends a GET to the pack endpoint plus the pack id. On
 * success, DownloadCallback stores each returned face as a BigFaceItem and the pack as an
 * activated BigFaceLib through the activity's database helper, marks the model USING and refreshes
 * the list. Delete removes both the item rows and the pack row by pack id and marks the model
 * UNDOWNLOAD. The owning activity must be a BaseActivity, since every lookup casts to it.
 */
package com.bravevel.patie.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.BigFaceDetailModel;
import com.bravevel.patie.model.BigFaceModel;
import com.bravevel.patie.sqlite.dto.BigFaceItem;
import com.bravevel.patie.sqlite.dto.BigFaceLib;
import com.bravevel.patie.sqlite.logic.BigFaceItemDao;
import com.bravevel.patie.sqlite.logic.BigFaceLibDao;
import com.bravevel.patie.utils.UrlConfig;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class BigFaceListAdapter extends ItemListAdapter<BigFaceModel> {

    /**
     * Shared client from HttpClientFactory, fetched once for each adapter.
     */
    private HttpClient client;

    public BigFaceListAdapter(ListViewController listView, List<BigFaceModel> model) {
        super(listView, model);
        client = HttpClientFactory.getHttpClient();
    }

    public BigFaceModel getFaceLib(int index) {
        return (BigFaceModel)super.getItem(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = null;
        ViewHolder holder;

        if (null == convertView) {
            itemView = inflater.inflate(R.layout.list_item_big_face, null);

            holder = new ViewHolder();

            holder.name = (TextView) itemView.findViewById(R.id.list_item_big_face_txt_name);
            holder.image = (FrescoImageView) itemView.findViewById(R.id.list_item_big_face_img_avatar);
            holder.downloadButton = (Button) itemView.findViewById(R.id.list_item_big_face_btn_download);
            holder.deleteButton = (Button) itemView.findViewById(R.id.list_item_big_face_btn_delete);
            holder.divider = itemView.findViewById(R.id.list_item_big_face_lune);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        BigFaceModel model = getFaceLib(position);

        // Only UNDOWNLOAD shows the download button; any other status, USING included, shows
        // delete instead.
        if (model.getStatus() == BigFaceModel.UNDOWNLOAD) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind, so a recycled row acts on its current position
        // rather than the one it was first built for.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        holder.downloadButton.setOnClickListener(new DownloadClickListener(position));

        holder.name.setText(model.getFacelib_desc());

        // The last row's divider runs edge to edge, while the others are inset 10dp on both sides.
        // Both branches set the margins because a recycled view may still carry the other case's
        // values.
        if (position == getCount() - 1) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            para.setMargins(0,0,0,0);
            holder.divider.setLayoutParams(para);
        } else {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            para.setMargins(DensityUtils.dipToPx(getBaseActivity(), 10.0F),0,DensityUtils.dipToPx(getBaseActivity(), 10.0F),0);
            holder.divider.setLayoutParams(para);
        }

        FrescoImageLoader.displayImage(holder.image, model.getFacelib_url(), R.drawable.head_default_70, false);

        return itemView;
    }

    private void downloadFaceLib(final int position) {
        // For example, a pack id of 12 requests the endpoint URL followed by /12; the response
        // goes to a DownloadCallback holding this position.
        client.get(UrlConfig.UrlEndpoints.faceLibUrl(getBaseActivity()) + "/" + getFaceLib(position).getFacelib_id(), new DownloadCallback(position));
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity)super.getActivity();
    }

    /**
     * Narrows the inherited activity to BaseActivity; the cast throws if the adapter belongs to
     * another activity type.
     */
    public Activity getActivity() {
        return getBaseActivity();
    }

    @Override
    public Object getItem(int i) {
        return getFaceLib(i);
    }

    class ViewHolder {
        TextView name;
        FrescoImageView image;
        Button downloadButton;
        Button deleteButton;
        View divider;
    }

    /**
     * Holds the row index rather than the model, so the model is looked up again when the response
     * arrives, and it is whatever sits at that index at that time.
     */
    private class DownloadCallback implements ResponseCallback {
        private int position;
        public DownloadCallback(int position) {
            this.position = position;
        }
        @Override
        public void onSuccess(JSONObject response) {
            StatisticsUtil.onEventWithLabel("啪信聊天动画表情下载", getFaceLib(position).getFacelib_desc()+"_下载");
            // The response must carry a JSON array under data; each element becomes a BigFaceItem
            // linked to this pack's id.
            List<BigFaceDetailModel> faces = JSONObject.parseArray(response.getString("data"), BigFaceDetailModel.class);
            BigFaceItemDao bigFaceItemDao = new BigFaceItemDao(getBaseActivity().getHelper());
            for (BigFaceDetailModel face : faces) {
                BigFaceItem item = new BigFaceItem();
                item.setFace_desc(face.getFace_desc());
                item.setFace_id(face.getFace_id());
                item.setFace_url(face.getFace_url());
                item.setFacelib_id(getFaceLib(position).getFacelib_id());
                bigFaceItemDao.addItem(item);
            }

            BigFaceLibDao bigFaceLibDao = new BigFaceLibDao(getBaseActivity().getHelper());
            BigFaceLib bigFaceLib = new BigFaceLib();
            // After all its items are stored, the pack row is stored as activated with the string
            // 1.
            bigFaceLib.setActivited("1");
            bigFaceLib.setFacelib_desc(getFaceLib(position).getFacelib_desc());
            bigFaceLib.setFacelib_id(getFaceLib(position).getFacelib_id());
            bigFaceLib.setFacelib_url(getFaceLib(position).getFacelib_url());
            bigFaceLibDao.addLib(bigFaceLib);

            // Setting the status and notifying makes the row swap its download button for delete.
            getFaceLib(position).setStatus(BigFaceModel.USING);

            notifyDataSetChanged();

            getBaseActivity().showToast("表情包下载成功！");
        }

        @Override
        public void onFailure(Throwable throwable) {
            getBaseActivity().showToast("表情包下载失败");
        }
    }

    private class DownloadClickListener implements View.OnClickListener {

        private int position;
        DownloadClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Acts only when the clicked view is the download button; any other id is ignored.
            switch (view.getId()) {
                case R.id.list_item_big_face_btn_download:
                    downloadFaceLib(position);
                    break;
                default:
                    break;
            }
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            String faceLibId = getFaceLib(position).getFacelib_id();

            BigFaceItemDao bigFaceItemDao = new BigFaceItemDao(getBaseActivity().getHelper());
            // The counts from both deletes are added together. If either table lost a row, the
            // pack counts as removed and its row returns to the download state; a failure is shown
            // only when nothing was deleted.
            int count = bigFaceItemDao.deleteByFaceLibId(faceLibId);

            BigFaceLibDao bigFaceLibDao = new BigFaceLibDao(getBaseActivity().getHelper());
            count += bigFaceLibDao.deleteByFaceLibId(faceLibId);
            if (count > 0) {
                getFaceLib(position).setStatus(BigFaceModel.UNDOWNLOAD);
                notifyDataSetChanged();
            } else {
                getBaseActivity().showToast("移除失败");
            }
        }
    }
}
