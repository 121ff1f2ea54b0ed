/*
 * Shows the user's saved collection items in a paged, pull-to-refresh list, resolves the download
 * URLs of their attachments, and plays voice attachments in the list. onCreate registers with the
 * event bus and reads the for_result extra, which chooses between tapping an item to return it and
 * long-pressing it for a share/delete menu; it then starts the first refresh. Pages load through
 * collectionService into PageLoadCallback, which clears dataList on a refresh, appends the results
 * and decides whether more pages exist. Playback state (player, paused, playingIndex, animation)
 * is shared by the seek bar listeners, playerHandler and the lifecycle methods, and stopPlayback
 * resets it.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.DownloadCallback;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseListActivity;
import com.bravevel.patie.event.CollectionItem;
import com.bravevel.patie.event.PositionData;
import com.bravevel.patie.form.FileInfoForm;
import com.bravevel.patie.holder.ItemCollectionHolder;
import com.bravevel.patie.holder.LoadMoreHolder;
import com.bravevel.patie.model.CollectionFileModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.FileDownloadModel;
import com.bravevel.patie.request.CollectionRequestUtil;
import com.bravevel.patie.request.FileRequest;
import com.bravevel.patie.callback.ActionCallback;
import com.bravevel.patie.callback.CollectionCallback;
import com.bravevel.patie.callback.ResultCallback;
import com.bravevel.patie.speex.recorder.SpeexPlayer;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.IntentNavigator;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.widget.AudioSeekbar;
import com.bravevel.patie.widget.TransparentDialog;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter.OnItemClickListener;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.LoadingDialog;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

public class CollectionActivity extends BaseListActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.audio_seek_bar)
    AudioSeekbar audioSeekBar;
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;

    /**
     * Single callback shared by refresh and load-more; its refresh flag also keeps a second
     * refresh from starting while one is pending.
     */
    private PageLoadCallback pageLoadCallback;
    /**
     * 1-based page number sent with each load; onRefresh resets it to 1, and each full page
     * received increments it.
     */
    private int page = 1;
    /**
     * Also the end-of-data threshold: a response whose totalCount is below 20 disables load-more.
     */
    private int pageSize = 20;
    private TransparentDialog sendDialog;
    /**
     * True only when the starting intent carries for_result=true; it switches tapping an item into
     * returning it to the caller.
     */
    private boolean forResult = false;

    private CollectionRequestUtil collectionService;
    private FileRequest fileDownloadService;
    private HttpClient downloader;

    private LoadingDialog loadingDialog;
    private PopupListDialog popupMenu;
    /**
     * Set by showItemMenu and read later by the popup callback and removeFavorite, because the
     * menu answers asynchronously.
     */
    private CollectionModel selectedModel;
    private long favoriteId;
    private SpeexPlayer player;

    private ImageView playIcon;
    /**
     * True while playback is paused and after stopPlayback; the pause button and a second tap on
     * the playing item toggle it.
     */
    private boolean paused = false;

    /**
     * Frame animation of the playing item's icon, started and stopped together with playback.
     */
    AnimationDrawable animation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YHApplication.getInstance().getEventBus().register(this);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
        readIntentExtras();
        downloader = HttpClientFactory.getHttpClient();
        pageLoadCallback = new PageLoadCallback();
        sendDialog = new TransparentDialog(this);
        sendDialog.setDialogMessage(getString(R.string.send_this_collection));
        collectionService = new CollectionRequestUtil();
        fileDownloadService = new FileRequest();

        title.setText(R.string.collection);
        // Posting defers the first refresh until after onCreate has returned, so the spinner is
        // shown and the load starts once setup is finished.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CollectionActivity.this.refreshLayout.setRefreshing(true);
                CollectionActivity.this.onRefresh();
            }
        },10);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback does not continue in the background: leaving the screen stops it, hides the bar
        // and clears playingIndex, so the next tap on any item starts fresh.
        stopPlayback();
        audioSeekBar.setVisibility(View.GONE);
        playingIndex = -1;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        stopPlayback();
    }

    /**
     * Fetches download info for the event's first attachment and stores a playable or viewable URL
     * on the matching list item. File type 2 uses the returned URL as is. Type 3 uses a local file
     * under the user data path, downloading it first if it is missing. Other types are ignored.
     */
    public void onEventMainThread(final CollectionModel collectionModel) {
        final CollectionFileModel model = collectionModel.getAttachments().get(0);
        FileInfoForm fileInfoForm = new FileInfoForm();
        fileInfoForm.setBucket(model.getBucket());
        fileInfoForm.setFile_key(model.getFile_key());
        final int position = collectionModel.getPosition();
        try {
            // Parsed before the request, so a non-numeric file type skips the network call and is
            // only logged by the catch below.
            final int type = Integer.parseInt(model.getFile_type());
            fileDownloadService.getFileDownloadInfo(fileInfoForm, new ResultCallback<FileDownloadModel>() {
                @Override
                public void onSuccess(final FileDownloadModel result) {
                    switch (type) {
                        // image
                        case 2:
                            onFileDownloaded(result, position);
                            break;
                        // voice: download to local storage first
                        case 3:

                            // The local copy is named by the file key under the user data path; if
                            // it already exists, no download is made.
                            if (!(new File(StoragePaths2.getUserDataPath() + result.getKey()).exists())) {
                                downloader.download(result.getUrl(), StoragePaths2.getUserDataPath() + result.getKey(), new DownloadCallback() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        // The remote URL is replaced with the local path so that
                                        // SpeexPlayer later reads the downloaded file.
                                        result.setUrl(StoragePaths2.getUserDataPath() + result.getKey());
                                        onFileDownloaded(result, position);
                                        Log.d("CollectionActivity", "下载语音成功：" + result.getUrl());
                                    }

                                    @Override
                                    public void onDownloadFailure(Throwable error) {
                                        Log.d("CollectionActivity", "下载语音失败：" + result.getUrl());
                                    }

                                    @Override
                                    public void onDownloadProgress(int progress) {

                                    }
                                });
                            } else {
                                result.setUrl(StoragePaths2.getUserDataPath() + result.getKey());
                                onFileDownloaded(result, position);
                            }
                            break;
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Some throwables have no message, so their toString is shown instead.
                    showToast(error.getMessage() == null ? error.toString() : error.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e("CollectionActivity", "Integer.parseInt(model.getFile_type())--->Exception");
        }
    }

    /**
     * Walks dataList with a counter i that also counts items without attachments, so i stays equal
     * to the list index. It updates the first item whose first attachment has the same file key at
     * index >= position. Example: position 3, key K at indices 1 and 4, so index 4 is updated. The
     * adapter is refreshed even when nothing matched.
     */
    private void onFileDownloaded(FileDownloadModel fileDownloadModel, int position) {
        int i = 0;
        for (RecyclerDataModel recyclerDataModel : dataList) {
            CollectionModel collectionModel = (CollectionModel) recyclerDataModel;
            if (collectionModel.getAttachments() == null || collectionModel.getAttachments().isEmpty()) {
                i++;
                continue;
            }
            CollectionFileModel imageModel = collectionModel.getAttachments().get(0);
            if (imageModel.getFile_key().equals(fileDownloadModel.getKey()) && i >= position) {
                imageModel.setTrueUrl(fileDownloadModel.getUrl());
                break;
            }
            i++;
        }
        adapter.notifyDataSetChanged();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("for_result")) {
            forResult = intent.getBooleanExtra("for_result", false);
        }
        // Runs on every start, even without the extra; forResult then stays false and the
        // long-press menu is installed.
        setupResultMode();
    }

    /**
     * Only one listener is installed: in result mode a tap asks for confirmation, then returns the
     * item as the "CollectionModel" extra with RESULT_OK and finishes; otherwise a long press
     * opens the item menu.
     */
    private void setupResultMode() {
        if (forResult) {
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Context context, final int position) {
                    sendDialog.showWithOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bounds are checked again because a refresh can clear dataList
                            // between the tap and the confirmation.
                            if (position >= 0 && position < dataList.size()) {
                                CollectionModel collectionModel = (CollectionModel) dataList.get(position);
                                Intent data = new Intent();
                                data.putExtra("CollectionModel", collectionModel);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    });
                }
            });
        } else {
            adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(Context context, int position) {
                    showItemMenu(position);
                    return true;
                }
            });
        }

    }

    /**
     * position must be a valid dataList index. The selection is stored in fields because the
     * dialog callback reads it later. Menu id 0 shares the item to a chat; any other id deletes
     * it.
     */
    public void showItemMenu(int position) {
        CollectionModel collectionModel = (CollectionModel) dataList.get(position);
        selectedModel = collectionModel;
        favoriteId = collectionModel.getFavorite_id();

        List<PopupItem> customListItems = new ArrayList<PopupItem>();
        PopupItem send = new PopupItem("发送给好友", 0);
        PopupItem delete = new PopupItem("删除收藏", 1);
        customListItems.add(send);
        customListItems.add(delete);

        popupMenu = DialogHelper.showListDialog(this, customListItems, new PopupListDialog.ItemSelectedCallback() {
            @Override
            public void onItemClick(int id) {
                if (id == 0) {
                    IntentNavigator.shareCollectionToChat(CollectionActivity.this, selectedModel);
                } else {
                    // Deletion goes by the favorite id captured when the menu opened; the loading
                    // dialog is created once and reused.
                    List<Long> ids = new ArrayList<>();
                    ids.add(favoriteId);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(CollectionActivity.this);
                    }
                    loadingDialog.show();
                    collectionService.removeCollections(ids, new ActionCallback() {
                        @Override
                        public void onStart() {
                            // The entry is dropped from the local list and the dialog dismissed as
                            // soon as onStart is called; onStop only dismisses the dialog.
                            removeFavorite();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onStop() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * A PositionData event opens the same menu as a long press, using its position as the dataList
     * index.
     */
    public void onEventMainThread(PositionData collectionLongClickEvent) {
        int position = collectionLongClickEvent.getPosition();
        showItemMenu(position);
    }

    private void loadData(boolean clearData) {
        // Offset is 0 for a clearing refresh or a null list, otherwise the current size; e.g.
        // after two full pages, offset 40 is sent with page 3.
        int offset = dataList == null || clearData ? 0 : dataList.size();
        collectionService.loadCollections(offset, 0L, 0L, pageSize, page, pageLoadCallback, forResult);
    }

    @Override
    protected RecyclerItemManager createItemDelegate() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.item_collection_layout, ItemCollectionHolder.class.getName());
        return recyclerItemManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initData() {
        setupRefresh();
    }

    /**
     * Receives each page result; the refresh flag decides whether the list is replaced or appended
     * to.
     */
    private class PageLoadCallback implements CollectionCallback {
        private boolean refresh = false;

        public boolean getRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onCollectionsLoaded(List<CollectionModel> collectionModelList, int totalCount) {
            isLoadingMore = false;
            refreshLayout.setRefreshing(false);
            showEmptyView();
            // The end of data is judged from totalCount, not from the list length: 15 disables
            // load-more, while 20 advances page and keeps load-more on.
            if (totalCount < pageSize) {
                noMoreData = true;
                adapter.setLoadMoreState(LoadMoreHolder.NO_DATA);
                adapter.setLoadMore(false);
                adapter.notifyDataSetChanged();

            } else {
                noMoreData = false;
                page++;
                setupLoadMore();
                adapter.setLoadMoreState(LoadMoreHolder.LOAD_MORE);
            }

            // Clearing waits until the new page has arrived, so the old items stay visible while a
            // refresh is in flight.
            if (refresh) {
                dataList.clear();
                refresh = false;
            }

            if (collectionModelList == null || collectionModelList.isEmpty()) {
                return;
            }
            dataList.addAll(collectionModelList);
            adapter.notifyDataSetChanged();
        }

        /**
         * Resets the refresh and loading flags so the user can retry by refresh or load-more.
         */
        @Override
        public void onError(String err) {
            showEmptyView();
            refreshLayout.setRefreshing(false);
            refresh = false;
            isLoadingMore = false;
            Toast.makeText(CollectionActivity.this, R.string.app_bad_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only the first item with the selected favorite id; if none matches, the list and
     * adapter are left alone.
     */
    private void removeFavorite() {
        CollectionModel model;
        int deleteIndex = -1;

        for (RecyclerDataModel dataModel : dataList) {
            model = (CollectionModel) dataModel;
            if (model.getFavorite_id() == favoriteId) {
                deleteIndex = dataList.indexOf(model);
                break;
            }
        }

        if (deleteIndex != -1) {
            dataList.remove(deleteIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        loadData(false);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Ignored while a refresh is pending; the flag is cleared again in onCollectionsLoaded or
        // onError.
        if (!pageLoadCallback.getRefresh()) {
            pageLoadCallback.setRefresh(true);
            page = 1;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(true);
                }
            }, 10);
        }
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * The bar counts in units ten times finer than the player's: releasing at 500 seeks the player
     * to 50, matching the ×10 in playerHandler.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekProgress=seekBar.getProgress();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging pauses playback until the thumb is released.
            pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            audioSeekBar.setCurTime(seekProgress);
            player.setSeek(seekProgress/10);
            resumePlayback();
        }
    };

    /**
     * Close button on the audio bar: hides it, stops playback and clears playingIndex.
     */
    private View.OnClickListener closeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            audioSeekBar.setVisibility(View.GONE);
            stopPlayback();
            playingIndex=-1;
        }
    };

    private int seekProgress;

    /**
     * Pause button toggles between pausePlayback and resumePlayback according to paused.
     */
    private View.OnClickListener pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    };

    /**
     * A tap on the item already playing toggles pause/resume. A tap on any other item stops the
     * current player and plays the new item from its trueUrl. The play icon's drawable must be an
     * AnimationDrawable, and the attachment's trueUrl should already have been set by
     * onFileDownloaded.
     */
    public void onEventMainThread(CollectionItem audioPlayStateEvent) {
        CollectionModel collectionModel = audioPlayStateEvent.getCollectionModel();
        CollectionFileModel collectionFileModel = collectionModel.getAttachments().get(0);

        // The playing item is matched by its index in dataList, found with indexOf on the event's
        // model.
        if (playingIndex == dataList.indexOf(collectionModel)){
            if (!paused){
                pausePlayback();
            }else {
                resumePlayback();
            }
        }else {
            stopPlayback();
            playIcon = audioPlayStateEvent.getImageView();
            animation= (AnimationDrawable) playIcon.getDrawable();
            player = new SpeexPlayer(collectionFileModel.getTrueUrl(), playerHandler);
            // Total length is taken from the new player before playback starts, so the bar can
            // scale progress.
            audioSeekBar.setTotal(player.getAudioDuration());

            audioSeekBar.setCloseListenner(closeListener);
            audioSeekBar.setPauseListener(pauseListener);
            audioSeekBar.setPauseBtnRes(R.drawable.chat_spx_pause);
            audioSeekBar.setOnSeekBarListener(seekListener);

            player.startPlay();
            paused = false;
            playingIndex=dataList.indexOf(audioPlayStateEvent.getCollectionModel());
            animation.start();
            audioSeekBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts only when a player exists; animation is assigned together with the player, so it is set
     * whenever this runs.
     */
    public void pausePlayback() {
        if (player != null) {
            paused = true;
            player.paused();
            audioSeekBar.setPauseBtnRes(R.drawable.chat_spx_play);
            animation.stop();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            paused = false;
            player.continuePlay();
            audioSeekBar.setPauseBtnRes(R.drawable.chat_spx_pause);
            animation.start();

        }
    }

    public void stopPlayback() {
        // paused is set even when nothing is playing, so state is consistent after any stop.
        paused = true;
        if (player != null) {
            player.paused();
            player.Stop();
            player = null;
            if (animation != null) {
                animation.stop();
                // Frame 0 puts the icon back to its idle image.
                animation.selectDrawable(0);
            }
        }
    }

    /**
     * dataList index of the playing item, or -1 when none plays.
     */
    private int playingIndex=-1;
    /**
     * Messages from SpeexPlayer: what 1 carries progress as an Integer in obj, scaled ×10 for the
     * bar; what 0 means playback ended and tears everything down.
     */
    private Handler playerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // playback progress update
                case 1: {

                    int progress = (int) msg.obj;
                    // nowFl is only used in the log line below.
                    float nowFl = (float) progress / 1000;
                    audioSeekBar.setCurTime(progress * 10);
                    Log.d("CollectionActivity", "progress: " + progress + ",nowFl:" + nowFl);

                }

                break;

                // playback finished
                case 0:
                    stopPlayback();
                    audioSeekBar.setVisibility(View.GONE);
                    playingIndex = -1;
                    break;
            }
            return false;
        }
    });
}
