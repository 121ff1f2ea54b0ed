/*
 * Shows chat image messages as square cells, three per row, in a grid. For each cell, getView
 * loads the message's stored thumbnail URI when it has one. Otherwise it posts the image's file
 * key and a resize instruction to the download-token endpoint, and OnGetFileDownloadToken loads
 * the returned URL with disk caching. After a successful load it writes a local file URI into both
 * the database row and the in-memory ChatMsg, then refreshes the grid so that later binds take the
 * local branch. Each ImageView's tag holds the message it currently shows, so responses for
 * recycled cells are dropped.
 */
package com.bravevel.patie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.okhttp.JsonAsyncHttpResponse;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.xmpp.msg.body.YHMsgImage;
import com.bravevel.xmpp.msg.body.YHMsgImageBody;
import com.bravevel.xmpp.msg.body.YHMsgImageSize;

import java.util.List;

public class ChatImageGridAdapter extends BaseAdapter  {
    private List<ChatMsg> collection = null;
    private LayoutInflater inflater = null;
    /**
     * Placeholder width, replaced in the constructor by the real screen width; resizeImage divides
     * it among the three columns.
     */
    private int screenWidth = 720;
    private BaseActivity mActivity;
    /**
     * Used for thumbnail URIs already saved on the device, so the bitmap is cached in memory only.
     */
    private DisplayImageOptions localOptions;
    /**
     * Used for remote download URLs, so images are also cached on disk.
     */
    private DisplayImageOptions networkOptions;
    /**
     * Conversation key passed to ChatMsgStore.updateThumbnailUrl when a downloaded thumbnail is
     * recorded.
     */
    private String fromJID;

    public ChatImageGridAdapter(BaseActivity activity, List<ChatMsg> collection,String fromJID){
        this.collection = collection;
        this.mActivity = activity;
        this.fromJID = fromJID;
        inflater = LayoutInflater.from(activity);
        screenWidth = DensityUtils.getScreenWidth(activity);

        localOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        networkOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return collection.size();
    }
    @Override
    public ChatMsg getItem(int position) {
        return collection.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is not reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMsg model = getItem(position);
        // Parsed on every bind, but only the image body is used, and only when the message has no
        // thumbnail yet.
        YHMsgImage yhMsgImage = JSON.parseObject(model.getMessage(), YHMsgImage.class);

        ViewHolder holder;
        // Cells are sized only when first inflated; recycled views keep the size set by
        // resizeImage.
        if (convertView == null) {
            //取得XML的view
            convertView = inflater.inflate(R.layout.grid_item_chat_image, null);
            holder = new ViewHolder();

            holder.grid_item_chat_image = (ImageView) convertView.findViewById(R.id.grid_item_chat_image);
            resizeImage(convertView,holder.grid_item_chat_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is overwritten on every bind, so a pending token response can compare it with
        // its own message and detect that the cell now shows something else.
        holder.grid_item_chat_image.setTag(model);
        // A saved thumbnail URI goes straight to the loader with memory-only caching; without one,
        // the download-token request starts.
        if(!PatieUtils.isBlank(model.getThumbnailUrl())){
            ImageLoader.getInstance().displayImage(model.getThumbnailUrl(),
                    holder.grid_item_chat_image, localOptions);
        }else{
            downloadImage(yhMsgImage.getBody(), holder.grid_item_chat_image,position);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView grid_item_chat_image;
    }

    /**
     * Makes the cell and its image square, at one third of the screen width less 16dp. Example: on
     * a 720 px screen where 16dp is 32 px, (720 - 32) / 3 = 229 px per side.
     */
    private void resizeImage(View convertView,ImageView img) {
        int gridState = 3;
        int imageWidth = (screenWidth - DensityUtils.dipToPx(mActivity,16.0F))/gridState;
        android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(imageWidth, imageWidth);
        convertView.setLayoutParams(param);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        img.setLayoutParams(imageParams);
    }

    /**
     * Bucket "0" and the file key identify the stored file, and the process string asks for a
     * resized version. The response goes to OnGetFileDownloadToken without a progress display.
     */
    private void downloadImage(YHMsgImageBody yhMsgImageBody,ImageView image,int position){
        FileInfoForm fileInfoForm = new FileInfoForm();
        fileInfoForm.setBucket("0");
        fileInfoForm.setFile_key(yhMsgImageBody.getFilekey());
        fileInfoForm.setProcess(getImageProcess(yhMsgImageBody.getSize()));

        HttpClientFactory.getHttpClient().post(UrlConfig.UrlEndpoints
                .fileDownloadTokenUrl(mActivity), fileInfoForm,new OnGetFileDownloadToken(mActivity, false,image,position));
    }

    /**
     * Handles the token response for one cell. The message is captured from getItem(position) at
     * construction, so its identity can be compared with the cell's tag when the response arrives.
     */
    private class OnGetFileDownloadToken extends JsonAsyncHttpResponse{
        private ImageView image;
        private int position;
        private ChatMsg msg;

        public OnGetFileDownloadToken(Context c,boolean showProgress,ImageView image,int position){
            super(mActivity,showProgress);
            this.image = image;
            this.position = position;
            this.msg = getItem(position);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // Compared by reference: if the cell was rebound to another message meanwhile, this
            // response is ignored so the wrong image is not shown.
            if (image.getTag() != msg) {
                return;
            }
            // Reads the download URL from the "data" field of the JSON response.
            FileDownloadModel model = HttpClientFactory.getValue(
                    response, FileDownloadModel.class, "data");

            ImageLoader.getInstance().displayImage(model.getUrl(), image, networkOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Only the message id and the new thumbnail URI are set on the row passed to
                    // the store.
                    ChatMsgStore logic = new ChatMsgStore(mActivity.getHelper());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setMsgId(msg.getMsgId());
                    // Builds a file URI from the default storage subpath plus the name that the
                    // library's default file-name generator derives from the loaded URI.
                    String thumbnailUrl = "file://"+StoragePaths2.getDefaultSubPath()+"/"+DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                    chatMsg.setThumbnailUrl(thumbnailUrl);
                    logic.updateThumbnailUrl(chatMsg,fromJID);
                    // The in-memory message is updated too, so the next bind of this position
                    // takes the local branch without reading the database.
                    msg.setThumbnailUrl(thumbnailUrl);
                    notifyDataSetChanged();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }
        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
        }
    }

    /**
     * Builds the resize instruction from the original size. Widths below 240 are raised to 240 and
     * widths above 360 are lowered to 360, with height scaled by the same ratio; widths in between
     * pass unchanged. It returns null if either dimension is blank, and Float.parseFloat throws on
     * non-numeric text.
     */
    private String getImageProcess(YHMsgImageSize imageSize) {
        String result = null;
        if (!PatieUtils.isBlank(imageSize.getH()) && !PatieUtils.isBlank(imageSize.getW())) {
            float width = Float.parseFloat(imageSize.getW());
            float height = Float.parseFloat(imageSize.getH());
            // Example: w=100, h=50 gives width 240 and height 240*50/100 = 120, so the result is
            // "imageMogr2/auto-orient/thumbnail/240x120".
            if (width < 240) {
                width = 240;
                height = width * Float.parseFloat(imageSize.getH())
                        / Float.parseFloat(imageSize.getW());
            } else if (width > 360) {
                width = 360;
                height = width * Float.parseFloat(imageSize.getH())
                        / Float.parseFloat(imageSize.getW());
            }

            // Both dimensions are truncated to int, not rounded.
            result = "imageMogr2/auto-orient/thumbnail/" + (int) width + "x"
                    + (int) height;
        }

        return result;
    }

    public List<ChatMsg> getCollection() {
        return collection;
    }

    /**
     * Does not notify the view; callers must call notifyDataSetChanged after replacing the list.
     */
    public void setCollection(List<ChatMsg> collection) {
        this.collection = collection;
    }
}
