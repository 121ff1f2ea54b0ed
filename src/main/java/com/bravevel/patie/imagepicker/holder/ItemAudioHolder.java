/*
 * Binds one cell of an audio picker grid. Position 0 becomes an add tile that ends the activity
 * with a result. Other positions show an audio placeholder and are either selected, which starts
 * playback through the shared AudioPlayController, or unselected, which labels the cell with the
 * file's modification date. Clicks never change the model here; they post SelectableItem or
 * VideoPositionItem on the application event bus. The @BindView fields are only set once
 * createItemView has run ButterKnife.bind, so onBindViewHolder depends on that call coming first.
 */
package com.bravevel.patie.imagepicker.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.widget.SquareVideoView;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemAudioHolder extends RecyclerItemViewHelper {
    /**
     * Uses the same layout as ItemVideoHolder, which is why a videoView is bound here; this holder
     * only stops and hides it.
     */
    public final static int LAYOUT_ID = R.layout.item_video_picker_layout;
    private static final String TAG = "ItemAudioHolder";
    @BindView(R.id.image)
    FrescoImageView image;

    @BindView(R.id.edit)
    ImageView edit;

    @BindView(R.id.click_to_use)
    TextView clickToUse;

    @BindView(R.id.videoView)
    SquareVideoView videoView;

    @BindView(R.id.contentPanel)
    RelativeLayout contentPanel;

    private Point point;


    public ItemAudioHolder(Context context, View itemView) {
        super(context, itemView);
        // A quarter of the screen width with a 16:9 height, e.g. a 1080px screen gives 270 x 151,
        // because 2430 / 16 drops the .875 in integer division.
        int imageWidth = DensityUtils.getScreenWidth(context) / 4;
        int imageHeight = imageWidth * 9 / 16;
        point = new Point(imageWidth, imageHeight);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    public void speexPlay(String path) {
        // Resetting the singleton first stops whatever clip any cell started, so at most one clip
        // plays through this controller at a time.
        AudioPlayController.getInstance().reset();

        try {
            AudioPlayController.getInstance().play(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerDataModel model, final int position) {
        final VideoFileModel videoFileModel = (VideoFileModel) model;

        // The first item is the "add" entry that returns to the publish screen
        if (position == 0) {
            contentPanel.setBackgroundResource(R.color.transparent);
            image.setVisibility(View.VISIBLE);

            // Views are recycled, so the listener is cleared explicitly in edit mode rather than
            // left over from an earlier bind.
            if (videoFileModel.isInEdit()) {
                image.setOnClickListener(null);
            } else {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AudioPlayController.getInstance().reset();
                        // Stops playback, then returns RESULT_OK with the audio-picker type extra
                        // and finishes; context must be an Activity or the cast throws.
                        Intent changeActivity = new Intent();
                        changeActivity.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER);
                        ((Activity) context).setResult(Activity.RESULT_OK, changeActivity);
                        ((Activity) context).finish();
                    }
                });
            }
            edit.setVisibility(View.GONE);
            clickToUse.setVisibility(View.GONE);

            FrescoImageLoader.displayRoundImage(image, "", R.drawable.media_addto_3x, DensityUtils.dipToPx(context, 5), true, point);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Selection is drawn as a border: 2dp margins on every side let the rounded
            // contentPanel background show around the image. The unselected branch sets all four
            // margins back to 0 because recycled cells keep their old layout params.
            if (videoFileModel.isSelected()) {
                contentPanel.setBackgroundResource(R.drawable.view_radius_bg);
                clickToUse.setVisibility(View.VISIBLE);
                clickToUse.setText("点击使用");
                // Playback is started from bind, so each rebind of a selected row restarts the
                // clip from the beginning.
                speexPlay(videoFileModel.getVideoPath());

                layoutParams.leftMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 2);
                layoutParams.topMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 2);
                layoutParams.rightMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 2);
                layoutParams.bottomMargin = DensityUtils.dipToPx(YHApplication.getInstance(), 2);
                image.setLayoutParams(layoutParams);
            } else {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                clickToUse.setVisibility(View.VISIBLE);
                File fileToChange = new File(videoFileModel.getVideoPath());
                // If the file is missing, lastModified returns 0, so the label shows the epoch day
                // in the device's time zone.
                Date filetime = new Date(fileToChange.lastModified());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                clickToUse.setText(df.format(filetime));
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                image.setLayoutParams(layoutParams);
                contentPanel.setBackgroundResource(R.color.transparent);
            }

            if (videoFileModel.isInEdit()) {
                edit.setVisibility(View.VISIBLE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is deleted before the event is posted; position is the value
                        // captured at bind time.
                        PublishStorage.deleteFile(videoFileModel.getVideoPath());
                        YHApplication.getInstance().getEventBus().post(new VideoPositionItem(position, videoFileModel));
                    }
                });

                image.setOnClickListener(null);
            } else {
                edit.setVisibility(View.GONE);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AudioPlayController.getInstance().reset();
                        // isSelected is read when the click happens, not at bind, so the event
                        // carries the model's current flag.
                        YHApplication.getInstance().getEventBus().post(new SelectableItem(videoFileModel.isSelected(), position, videoFileModel.getVideoPath()));

                    }
                });
            }

            FrescoImageLoader.displayRoundImage(image, "", R.drawable.quan_defaultpic_sound, DensityUtils.dipToPx(context, 5), true, point);
        }
    }
}
