// Stand-in for JCVideoPlayer (jcvideoplayer_lib): a FrameLayout around the platform VideoView with a
// fullscreen button. setUp names the video, startVideo plays it, a tap pauses or resumes, the
// fullscreen button turns the host activity to landscape and back, and releaseAllVideos stops every
// player. Events go to the JCBuriedPointStandard set on JCVideoPlayerStandardFresco.
package jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Players join the static PLAYERS list when they start and leave it on release, and onTap uses
 * that membership to choose between resuming and starting afresh. Each VideoView plays on its own,
 * so two players can run at once, unlike the real library, which sends every player through one
 * shared media player. Events reach the static buriedPoint only when it is set, split by the
 * fullscreen flag.
 */
public class JCVideoPlayer extends FrameLayout {

    private static final List<JCVideoPlayer> PLAYERS = new ArrayList<>();

    static JCBuriedPointStandard buriedPoint;

    protected final VideoView videoView;
    public ImageView fullscreenButton;

    protected String url;
    protected Object[] objects = new Object[0];
    private boolean touchWidget;
    private boolean fullscreen;
    private float downX;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (buriedPoint != null) {
                    if (fullscreen) {
                        buriedPoint.onAutoCompleteFullscreen(url, objects);
                    } else {
                        buriedPoint.onAutoComplete(url, objects);
                    }
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (buriedPoint != null) {
                    buriedPoint.onClickStartError(url, objects);
                }
                return true;
            }
        });
    }

    /** Names the video to play; objects[0], when a String, is its title. */
    public void setUp(String url, Object... objects) {
        this.url = url;
        this.objects = objects == null ? new Object[0] : objects;
    }

    /** Plays the video set up. */
    public void startVideo() {
        if (url == null) {
            return;
        }
        if (!PLAYERS.contains(this)) {
            PLAYERS.add(this);
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        if (buriedPoint != null) {
            buriedPoint.onClickStartIcon(url, objects);
        }
    }

    /** Pauses playback; a tap resumes it. */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** Stops playback and lets the player go back to its thumb. */
    public void release() {
        videoView.stopPlayback();
        PLAYERS.remove(this);
    }

    /** Stops every player that has started. */
    public static void releaseAllVideos() {
        for (JCVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
    }

    /** true: a horizontal drag over the video seeks. */
    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (touchWidget && Math.abs(dx) > 30 * getResources().getDisplayMetrics().density && videoView.getDuration() > 0) {
                // The seek moves in proportion to the drag across the view: a 200-pixel drag on a
                // 1000-pixel-wide player showing a 60000 ms video jumps 12000 ms forward.
                int to = videoView.getCurrentPosition() + (int) (dx / getWidth() * videoView.getDuration());
                videoView.seekTo(Math.max(0, Math.min(to, videoView.getDuration())));
                if (buriedPoint != null) {
                    buriedPoint.onTouchScreenSeekPosition(url, objects);
                }
            } else {
                onTap();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void onTap() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (buriedPoint != null) {
                if (fullscreen) {
                    buriedPoint.onClickStopFullscreen(url, objects);
                } else {
                    buriedPoint.onClickStop(url, objects);
                }
            }
        } else if (PLAYERS.contains(this)) {
            videoView.start();
            if (buriedPoint != null) {
                if (fullscreen) {
                    buriedPoint.onClickResumeFullscreen(url, objects);
                } else {
                    buriedPoint.onClickResume(url, objects);
                }
            }
        } else {
            startVideo();
        }
    }

    private void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (buriedPoint != null) {
            if (fullscreen) {
                buriedPoint.onEnterFullscreen(url, objects);
            } else {
                buriedPoint.onQuitFullscreen(url, objects);
            }
        }
    }
}
