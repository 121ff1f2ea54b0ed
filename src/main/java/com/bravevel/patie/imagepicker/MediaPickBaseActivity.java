/*
 * Base screen for picking a video from a three-column grid. Subclasses supply the item layouts,
 * the title and tips text, the loading, and the action taken on a pick; this class owns the grid,
 * edit mode and selection. The shared state is the items list behind the adapter plus the
 * selectMode and inEditMode flags. Holders report taps and deletions through the application event
 * bus, which is registered in onCreate and unregistered in onDestroy. An event for an unselected
 * item makes it the only selected one, and an event for an already selected item calls
 * onVideoPicked.
 */
package com.bravevel.patie.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.FileOpener;
import com.bravevel.patie.R;
import com.bravevel.patie.event.SelectableItem;
import com.bravevel.patie.event.VideoPositionItem;
import com.bravevel.patie.activity.PublishPostActivity.PublishMediaEvent;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.imagepicker.model.VideoFileModel;
import com.bravevel.patie.widget.recyclerView.GridSpaceItemDecoration;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

import lib.lhh.fiv.library.FrescoImageView;

public abstract class MediaPickBaseActivity extends BaseActivity {

    @BindView(R.id.cancel)
    TextView cancel;
    /**
     * Map from image path to video path from the last load; subclasses set it.
     */
    protected LinkedHashMap<String, String> resultMap;
    @BindView(R.id.guest_bg)
    FrescoImageView guestBg;
    @BindView(R.id.progress)
    ProgressBar progress;
    protected RecyclerBaseAdapter adapter;
    /**
     * Grid contents shared with the adapter. The handlers below cast every entry to
     * VideoFileModel, so only that type may be added.
     */
    protected List<RecyclerDataModel> items = new ArrayList<>();
    @BindView(R.id.topPanel)
    RelativeLayout topPanel;
    @BindView(R.id.tips_text)
    TextView tipsText;
    @BindView(R.id.video_grid)
    RecyclerView videoGrid;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.root_view)
    ScrollView rootView;
    /**
     * selectMode is true while one item is highlighted; inEditMode follows the edit/complete
     * toggle.
     */
    protected boolean selectMode;
    protected boolean inEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pick);
        ButterKnife.bind(this);
        setAppBg(guestBg, R.drawable.bg_me_3x);

        // This registration pairs with the unregister in onDestroy, and the onEventMainThread
        // handlers below are only called between the two.
        YHApplication.getInstance().getEventBus().register(this);

        // setupViews creates the adapter before loadData fills items and notifies it.
        setupViews();
        loadData();

        // Any touch on the scroll container or the grid clears the selection and calls onReset.
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still get it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearSelection();
                onReset();
                return false;
            }
        });

        videoGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearSelection();
                onReset();
                return false;
            }
        });
    }

    /**
     * Hook for subclasses, called on every background touch and from onDestroy; it does nothing
     * here.
     */
    protected void onReset() {
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, then clears a selection, and only then closes the screen.
        if (inEditMode) {
            toggleEditMode();
        } else if (selectMode) {
            clearSelection();

        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.cancel,R.id.edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.edit:
                toggleEditMode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onReset();
        // Unregistering stops event-bus deliveries to the destroyed activity.
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    private void clearSelection() {
        // Clearing resets every entry, including the one at position 0, and shows the edit button
        // that selection had hidden.
        edit.setVisibility(View.VISIBLE);
        selectMode = false;
        for (int i = 0; i < items.size(); i++) {
            VideoFileModel resetData = (VideoFileModel) items.get(i);
            resetData.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupViews() {
        title.setText(getTitleText());
        tipsText.setText(getTipsText());

        // Three columns with 10dp gaps; additions and removals slide up over 500 ms with a slight
        // overshoot.
        videoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        videoGrid.setItemAnimator(new jp.wasabeef.recyclerview.animators.SlideInUpAnimator(new OvershootInterpolator(1f)));
        videoGrid.getItemAnimator().setAddDuration(500);
        videoGrid.getItemAnimator().setRemoveDuration(500);
        adapter = new RecyclerBaseAdapter(this, createItemTypes(), items);
        videoGrid.setAdapter(adapter);
        videoGrid.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dipToPx(this, 10), 3));
    }

    /**
     * Registry of layouts and holder classes that the adapter uses for its view types.
     */
    protected abstract RecyclerItemManager createItemTypes();

    /**
     * Must fill items and refresh the adapter; it is called at startup and after every activity
     * result.
     */
    protected abstract void loadData();

    protected abstract String getTipsText();

    protected abstract String getTitleText();

    /**
     * Called when the event for an already selected item arrives.
     */
    protected abstract void onVideoPicked(VideoFileModel videoFileModel);

    /**
     * Keeps at most eight entries and deletes the image and video files of the rest, removing them
     * from the list as well. After next(), nextIndex is the entry's position plus one, so entries
     * at position 8 and above are dropped. remove() steps the cursor back, so the following entry
     * is checked at that same position. Example: 10 entries keep positions 0-7, and the files of
     * the last two are deleted.
     */
    public void limitVideoCount(List<VideoFileModel> videoFileModels) {
        if (videoFileModels.size() > 8) {
            ListIterator<VideoFileModel> listIterator = videoFileModels.listIterator();
            while (listIterator.hasNext()) {
                VideoFileModel videoFileModel = listIterator.next();
                if (listIterator.nextIndex() > 8) {
                    FileOpener.deleteFile(videoFileModel.getImagePath());
                    FileOpener.deleteFile(videoFileModel.getVideoPath());
                    listIterator.remove();
                }
            }
        }
    }

    private void toggleEditMode() {
        // The cancel button's visibility holds the edit state: visible means not editing.
        if (cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.INVISIBLE);
            edit.setText(R.string.complete);
            inEditMode = true;
        } else {
            inEditMode = false;
            cancel.setVisibility(View.VISIBLE);
            edit.setText(R.string.edit);
        }
        // Each item's inEdit flag is flipped rather than set, so items stay in step with
        // inEditMode only if they all start in the same state.
        for (int i = 0; i < items.size(); i++) {
            VideoFileModel editData = (VideoFileModel) items.get(i);
            editData.setInEdit(!editData.isInEdit());
            items.set(i, editData);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The removal is animated first; the full refresh a second later rebinds the remaining
     * holders, whose later items have each moved up one position.
     */
    public void onEventMainThread(VideoPositionItem pickVideoDeleteEvent) {
        items.remove(pickVideoDeleteEvent.getPosition());
        adapter.notifyItemRemoved(pickVideoDeleteEvent.getPosition());
        videoGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

            }
        }, 1000);
    }

    /**
     * Any PublishMediaEvent closes this screen.
     */
    public void onEventMainThread(PublishMediaEvent event) {
        finish();
    }

    /**
     * Example: with items [first, A, B], an event for unselected B selects B and clears A; a later
     * event for B with isSelected true calls onVideoPicked. The clearing loop starts at 1, so the
     * entry at position 0 is not reset here.
     */
    public void onEventMainThread(SelectableItem pickVideoEvent) {
        VideoFileModel videoFileModel = (VideoFileModel) items.get(pickVideoEvent.getPosition());
        if (pickVideoEvent.isSelected()) {
            onVideoPicked(videoFileModel);
        } else {
            edit.setVisibility(View.INVISIBLE);
            selectMode = true;
            videoFileModel.setSelected(true);
            items.set(pickVideoEvent.getPosition(), videoFileModel);
            for (int i = 1; i < items.size(); i++) {
                if (i != pickVideoEvent.getPosition()) {
                    VideoFileModel resetData = (VideoFileModel) items.get(i);
                    resetData.setSelected(false);
                    items.set(i, resetData);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity reloads the grid, whatever its request or result code.
        loadData();
    }

}
