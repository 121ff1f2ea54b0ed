/*
 * Concrete video picker. It loads videos with VideoLoadTask and shows them after a leading entry
 * without paths, keeping at most eight. When a selected video is tapped again, it returns that
 * video's video and image paths to the caller and closes.
 */
package com.bravevel.patie.imagepicker;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bravevel.patie.R;
import com.bravevel.patie.imagepicker.callback.VideoLoadCallback;
import com.bravevel.patie.imagepicker.util.VideoLoadTask;
import com.bravevel.patie.imagepicker.util.VideoTimeComparator;
import com.bravevel.patie.imagepicker.holder.ItemVideoFooterHolder;
import com.bravevel.patie.imagepicker.holder.ItemVideoHolder;
import com.bravevel.patie.imagepicker.model.VideoFileModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class VideoPickActivity extends MediaPickBaseActivity {

    @Override
    protected RecyclerItemManager createItemTypes() {
        // Both layouts are registered with their holder classes, but the entries created below all
        // use the picker layout.
        RecyclerItemManager r = new RecyclerItemManager();
        r.register(R.layout.item_video_picker_layout, ItemVideoHolder.class.getName());
        r.register(R.layout.item_video_footer_layout, ItemVideoFooterHolder.class.getName());
        return r;
    }

    @Override
    protected String getTitleText() {
        return "视频";
    }

    @Override
    protected String getTipsText() {
        return getString(R.string.recent_video);
    }

    @Override
    protected void loadData() {
        VideoLoadTask task = new VideoLoadTask(new VideoLoadCallback() {
            @Override
            public void onLoadStarted() {
                // While loading, only the progress bar is visible.
                progress.setVisibility(View.VISIBLE);
                videoGrid.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSucceeded(LinkedHashMap<String, String> results) {
                resultMap = results;
                progress.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                VideoFileModel addItem = new VideoFileModel();
                addItem.setLayoutId(R.layout.item_video_picker_layout);
                // items is cleared before refilling, so a reload after onActivityResult does not
                // duplicate entries.
                items.clear();

                // The leading entry has no paths and always sits at position 0.
                items.add(addItem);
                // Map keys become image paths and values become video paths. The list is sorted
                // with VideoTimeComparator before limitVideoCount trims it, so the kept videos are
                // the first eight in that order.
                Set<String> paths = resultMap.keySet();
                List<VideoFileModel> videoFileModels = new ArrayList<>();
                for (String path : paths) {
                    VideoFileModel videoFileModel = new VideoFileModel();
                    videoFileModel.setImagePath(path);
                    videoFileModel.setLayoutId(R.layout.item_video_picker_layout);
                    videoFileModel.setVideoPath(resultMap.get(path));
                    videoFileModels.add(videoFileModel);
                }
                Collections.sort(videoFileModels, new VideoTimeComparator());
                limitVideoCount(videoFileModels);

                items.addAll(videoFileModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed(String error) {
                // On failure the previous items stay, the grid comes back, and an error toast is
                // shown.
                progress.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                showToast(R.string.get_data_err);
            }
        });
        task.execute();
    }

    @Override
    protected void onVideoPicked(VideoFileModel videoFileModel) {
        // Returns RESULT_OK with the "videoPath" and "imagePath" extras and closes the picker.
        String videoPath = videoFileModel.getVideoPath();
        Log.d("VideoPickActivity",videoPath);
        final Intent intent = new Intent();
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("imagePath",videoFileModel.getImagePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
