/*
 * Lets the user pick one audio file from a list and returns its path to the calling activity.
 * loadData runs an AudioLoadTask, and its callback swaps the progress view for the grid and
 * rebuilds the inherited items list. It turns the loaded path map into sorted, count-limited
 * VideoFileModel rows. When a row is picked, onVideoPicked packs the path into a result Intent and
 * finishes.
 */
package com.bravevel.patie.imagepicker;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.imagepicker.callback.VideoLoadCallback;
import com.bravevel.patie.imagepicker.holder.ItemAudioHolder;
import com.bravevel.patie.imagepicker.holder.ItemVideoFooterHolder;
import com.bravevel.patie.imagepicker.model.VideoFileModel;
import com.bravevel.patie.imagepicker.util.AudioLoadTask;
import com.bravevel.patie.imagepicker.util.VideoTimeComparator;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AudioPickActivity extends MediaPickBaseActivity
{
    @Override
    protected RecyclerItemManager createItemTypes()
    {
        RecyclerItemManager manager = new RecyclerItemManager();
        manager.register(R.layout.item_video_picker_layout, ItemAudioHolder.class.getName());
        manager.register(R.layout.item_video_footer_layout, ItemVideoFooterHolder.class.getName());
        return manager;
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        // Also clears the shared AudioPlayController singleton, so playback state from this list
        // does not carry over after a reset.
        AudioPlayController.getInstance().reset();
    }

    @Override
    protected String getTitleText()
    {
        return "音频";
    }

    @Override
    protected void onVideoPicked(VideoFileModel videoFileModel)
    {
        // The audio path lives in the model's video-path field, because loadData stores each map
        // value there.
        String videoPath = videoFileModel.getVideoPath();

        Log.d("VideoPickActivity", videoPath);

        Intent intent = new Intent();

        // The type marker tells the receiver that the path came from the audio picker. The path
        // itself goes under "audioPath".
        intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_AUDIOPICKER);
        intent.putExtra("audioPath", videoPath);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected String getTipsText()
    {
        return getString(R.string.recent_audio);
    }

    @Override
    protected void loadData()
    {
        AudioLoadTask task = new AudioLoadTask(new VideoLoadCallback()
        {
            @Override
            public void onLoadSucceeded(LinkedHashMap<String, String> result)
            {
                // Map keys become image paths and map values become the audio paths returned on
                // pick.
                resultMap = result;

                progress.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);

                // Clearing first keeps a reload from duplicating rows. A model with only a layout
                // id is then placed at index 0, ahead of all loaded entries.
                VideoFileModel addItem = new VideoFileModel();
                addItem.setLayoutId(R.layout.item_video_picker_layout);
                items.clear();
                items.add(addItem);

                //转成对象
                Set<String> videoPaths = resultMap.keySet();
                List<VideoFileModel> videoFileModels = new ArrayList<>();

                for (String imagePath : videoPaths)
                {
                    VideoFileModel videoFileModel = new VideoFileModel();
                    videoFileModel.setImagePath(imagePath);
                    videoFileModel.setLayoutId(R.layout.item_video_picker_layout);
                    videoFileModel.setVideoPath(resultMap.get(imagePath));

                    videoFileModels.add(videoFileModel);
                }

                // Sorting comes before limitVideoCount, so the limit applies to the sorted order.
                Collections.sort(videoFileModels, new VideoTimeComparator());

                limitVideoCount(videoFileModels);

                items.addAll(videoFileModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadStarted()
            {
                progress.setVisibility(View.VISIBLE);
                videoGrid.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(String error)
            {
                // The tips text stays hidden here because onLoadStarted already hid it. Only the
                // progress view and grid are toggled.
                progress.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                showToast(R.string.get_data_err);
            }
        });

        // The callbacks above update the views as the task reports start, success or failure.
        task.execute();
    }
}
