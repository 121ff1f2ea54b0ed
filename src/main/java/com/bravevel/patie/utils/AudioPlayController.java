/*
 * Holds one app-wide audio player and one inflated seek-bar view, and moves that view into
 * whichever list row is playing. playAudio records the row's position and tag, stops any earlier
 * player and starts a MediaPlayerWrapper. The wrapper's messages reach the handler field, where
 * progress and duration update the seek bar and the listener, and completion calls reset.
 * bindPlayButton runs when a row is drawn: it attaches the shared view only to the active row and
 * shows the row's own button everywhere else. init must run before playAudio, because playAudio
 * and play read the inflated view and its button.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.widget.CircleSeekBar;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.event.RefreshEvent;

public class AudioPlayController {
    static private AudioPlayController instance;

    private MediaPlayerWrapper player;
    private View view;
    private CircleSeekBar seekBar;
    private ImageView playButton;

    /**
     * Position and tag of the current item; -1 and an empty tag mean there is none, which makes
     * isSame false for every row.
     */
    private int position = -1;
    private int progress = 0;
    private boolean started = false;
    private boolean paused = false;
    private String currentTag;

    private AudioPlayListener listener;

    /**
     * The handler field binds to the looper of the thread that first calls this, so first use
     * belongs on a thread with a looper, normally the main thread.
     */
    public static AudioPlayController getInstance() {
        if (instance == null) {
            instance = new AudioPlayController();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance().createView(context);
    }

    AudioPlayController() {
    }

    protected void createView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_audio_seek_bar, null);
        seekBar = (CircleSeekBar) view.findViewById(R.id.card_seekbar);
        playButton = (ImageView) view.findViewById(R.id.card_seekbar_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getInstance().isPaused()){
                    getInstance().resume();
                } else {
                    getInstance().pause();
                }
            }
        });
    }

    /**
     * After this the view fields are null, so init must run again before anything plays.
     */
    public void clearView() {
        ViewGroup parent = (ViewGroup) view;
        parent.removeAllViews();
        view = null;
        seekBar = null;
        playButton = null;
    }

    public boolean isSame(int position, String tag) {
        return this.position == position && !TextUtils.isEmpty(this.currentTag) && this.currentTag.equals(tag);
    }

    /**
     * A row is active only if position and tag both match and the player is started or paused; a
     * row that matches but has nothing playing is not active.
     */
    public boolean isActive(int position, String tag) {
        return isSame(position, tag) && (isStarted() || isPaused());
    }

    /**
     * List rows are recycled, so the row's container is emptied first. The shared view is detached
     * from its old parent before it is added here, because a view can have only one parent.
     */
    public void bindPlayButton(int position, String tag, ViewGroup layout, View btn) {
        layout.removeAllViews();
        if (getInstance().isActive(position, tag)) {
            ViewGroup parent = (ViewGroup) getInstance().getView().getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            layout.addView(getInstance().getView());
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            layout.removeAllViews();
        }
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * Position and tag are cleared before stop() posts its RefreshEvent, so by then isActive is
     * already false for every row.
     */
    public void reset() {
        this.paused = false;
        this.started = false;
        this.position = -1;
        this.currentTag = "";
        listener = null;

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        stop();
    }

    /**
     * The value returned is prepare's status, not a duration: 100 once asynchronous preparation
     * has begun, or -1 on failure, in which case the new player is released and started stays
     * false. The real duration arrives later as message 2.
     */
    public int play(String path) {
        player = new MediaPlayerWrapper(handler);
        int totalTime = player.prepare(path);
        if (totalTime <= 0) {
            player.release();
            player = null;
            return totalTime;
        }
        started = true;
        playButton.setImageResource(R.drawable.square_audio_play_n);
        return totalTime;
    }

    public void resume() {
        if (player != null) {
            paused = false;
            player.start();
            playButton.setImageResource(R.drawable.square_audio_play_n);
        }
    }

    public void pause() {
        if (player != null) {
            paused = true;
            player.pause();
            playButton.setImageResource(R.drawable.square_audio_pause_n);
        }
    }

    /**
     * Does nothing when there is no player, so calling it twice in a row posts only one
     * RefreshEvent.
     */
    private void stop() {
        if (player != null) {
            player.pause();
            player.release();
            started = false;
            paused = false;
            player = null;
            seekBar.setCurProcess(0);
            YHApplication.getInstance().getEventBus().post(new RefreshEvent());
        }
    }

    /**
     * Runs on this handler's thread, so the timer thread in the wrapper never touches the views.
     * Message 1 carries the position in ms, 2 the duration, 0 completion and -28 an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // current playback position
                    int curProcess = (Integer) msg.obj;
                    seekBar.setCurProcess(curProcess);
                    if (listener != null) {
                        listener.onProgress(curProcess);
                    }
                    break;
                case 2:
                    // total duration once prepared
                    int totalProcess = (Integer) msg.obj;
                    seekBar.setMaxProcess(totalProcess);
                    if (listener != null) {
                        listener.onDuration(totalProcess);
                    }
                    break;
                case 0:
                    // playback finished
                    started = false;
                    if (listener != null) {
                        listener.onComplete();
                    }
                    // reset() releases the player through stop() and clears position, tag and
                    // listener; this is why the listener is called before it.
                    reset();
                    break;
                // After an error the wrapper lets MediaPlayer report completion as well, so case 0
                // and its reset follow this case.
                case -28:
                    // player error
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
            }
        }
    };

    /**
     * Tapping a row that is already started or paused does nothing here, because pausing goes
     * through the shared button. Position and tag are set before play(), so a failed play leaves
     * them set while started stays false, and the row is still not active.
     */
    public static void playAudio(Context context, int position, String tag, String url) {
        if (!getInstance().isActive(position, tag)) {

            ViewGroup parent = (ViewGroup) getInstance().getView().getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            getInstance().setPlayPosition(position);
            getInstance().setTag(tag);
            getInstance().stop();

            int ret = getInstance().play(url);
            if (ret <= 0) {
                ToastHelper.showToast(context, "\u97f3\u9891\u6587\u4ef6\u5f02\u5e38", 1);
            }
        }
    }

    public void setPlayPosition(int p) {
        this.position = p;
    }

    public View getView() {
        return view;
    }

    public void setTag(String t) {
        this.currentTag = t;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public interface AudioPlayListener {
        void onDuration(long duration);

        void onComplete();

        void onProgress(long process);

        void onError();
    }
}
