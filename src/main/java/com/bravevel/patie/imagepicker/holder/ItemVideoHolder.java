/*
 * Binds one cell of a video picker grid. Each bind first loads the model's thumbnail. Position 0
 * then becomes an add tile. Other positions either start a muted inline preview in videoView when
 * selected, or hide the player and show only the thumbnail. MediaPlayer callbacks drive the
 * preview: the prepared listener reveals the playing video over the thumbnail, and the completion
 * listener restores the thumbnail. Taps on the thumbnail or the video card post SelectableItem on
 * the app event bus. In edit mode the edit button deletes the video and thumbnail files and posts
 * VideoPositionItem.
 */
package com.bravevel.patie.imagepicker.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.event.VideoPositionItem;
import com.bravevel.patie.event.SelectableItem;
import com.bravevel.patie.imagepicker.util.PublishStorage;
import com.bravevel.patie.imagepicker.model.VideoFileModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.widget.SquareVideoView;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemVideoHolder extends RecyclerItemViewHelper {
    /**
     * Same layout as ItemAudioHolder; only this holder shows cardVideo and videoView.
     */
    public final static int LAYOUT_ID = R.layout.item_video_picker_layout;
    private static final String TAG = "ItemVideoHolder";
    @BindView(R.id.image)
    FrescoImageView image;

    @BindView(R.id.edit)
    ImageView edit;

    @BindView(R.id.videoView)
    SquareVideoView videoView;

    @BindView(R.id.card_video)
    RelativeLayout cardVideo;

    @BindView(R.id.contentPanel)
    RelativeLayout contentPanel;

    @BindView(R.id.click_to_use)
    TextView clickToUseImage;

    private Point point;


    public ItemVideoHolder(Context context, View itemView) {
        super(context, itemView);
        // Quarter-screen width with a 16:9 height, e.g. 1080px gives 270 x 151 after integer
        // division.
        int imageWidth = DensityUtils.getScreenWidth(context) / 4;
        int imageHeight = imageWidth * 9 / 16;
        point = new Point(imageWidth, imageHeight);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerDataModel model, final int position) {
        final VideoFileModel videoFileModel = (VideoFileModel) model;

        // Runs for every position; on position 0 the same view is reloaded below with the add
        // drawable.
        FrescoImageLoader.displayRoundImage(image, videoFileModel.getImagePath(), R.color.black_transparent_bg, DensityUtils.dipToPx(context, 5), true, point);
        // The first item is the "add" entry that returns to the publish screen
        if (position == 0) {
            contentPanel.setBackgroundResource(R.color.transparent);
            cardVideo.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            // Stops any preview a recycled cell may still be running or preparing.
            videoView.stopPlayback();
            clickToUseImage.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);

            if (videoFileModel.isInEdit()) {
                // Cleared in edit mode so a recycled cell does not keep an earlier click handler.
                image.setOnClickListener(null);
            } else {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns RESULT_OK with the video-picker type extra and finishes; context
                        // must be an Activity for the cast.
                        Intent changeActivity = new Intent();
                        changeActivity.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOPICKER);
                        ((Activity) context).setResult(Activity.RESULT_OK, changeActivity);
                        ((Activity) context).finish();
                    }
                });
            }
            edit.setVisibility(View.GONE);

            FrescoImageLoader.displayRoundImage(image, "", R.drawable.media_addto_3x, DensityUtils.dipToPx(context, 5), true, point);

        } else {
            if (videoFileModel.isSelected()) {
                clickToUseImage.setVisibility(View.VISIBLE);
                cardVideo.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                // Both listeners are installed before setVideoURI, so they are in place when
                // preparation finishes; the thumbnail stays visible until then.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                            }
                            // Zero volume keeps the preview silent; with looping off, completion
                            // fires once and hands the cell back to the thumbnail.
                            mediaPlayer.setVolume(0, 0);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                            contentPanel.setBackgroundResource(R.drawable.view_radius_bg);
                            // INVISIBLE rather than GONE keeps the image's layout space, so the
                            // cell does not change size while the video plays.
                            image.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The model still marks the cell selected, so any later rebind prepares
                        // and plays the preview again.
                        videoView.setVisibility(View.GONE);
                        cardVideo.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        contentPanel.setBackgroundResource(R.color.transparent);
                    }
                });

                // Loading the URI is what eventually triggers onPrepared above.
                videoView.setVideoURI(Uri.parse(videoFileModel.getVideoPath()));
            } else {
                // Resets every view the selected branch or its callbacks may have changed, since
                // the holder is recycled; stopPlayback ends a preview left from an earlier bind.
                contentPanel.setBackgroundResource(R.color.transparent);
                image.setVisibility(View.VISIBLE);
                cardVideo.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                clickToUseImage.setVisibility(View.GONE);
                videoView.stopPlayback();
            }

            if (videoFileModel.isInEdit()) {
                edit.setVisibility(View.VISIBLE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the video and its thumbnail file are removed before the event
                        // carries the bind-time position.
                        PublishStorage.deleteFile(videoFileModel.getVideoPath());
                        PublishStorage.deleteFile(videoFileModel.getImagePath());
                        YHApplication.getInstance().getEventBus().post(new VideoPositionItem(position, videoFileModel));
                    }
                });
            } else {
                edit.setVisibility(View.GONE);
            }

            // Thumbnail and card post the same event, so a tap works whichever one is showing.
            // isSelected is read at click time.
            if (!videoFileModel.isInEdit()) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YHApplication.getInstance().getEventBus().post(new SelectableItem(videoFileModel.isSelected(), position, videoFileModel.getVideoPath()));
                    }
                });
                cardVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YHApplication.getInstance().getEventBus().post(new SelectableItem(videoFileModel.isSelected(), position, videoFileModel.getVideoPath()));
                    }
                });
            } else {
                // In edit mode neither view can change the selection.
                image.setOnClickListener(null);
                cardVideo.setOnClickListener(null);
            }
        }
    }
}
