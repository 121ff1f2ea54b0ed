/*
 * Compact audio player card: its button starts, pauses or resumes one shared AudioPlayController,
 * while a frame animation and an optional external AudioSeekbar mirror the playback state.
 * togglePlayback uses the controller's started and paused flags to pick the action. A fresh start
 * goes through prepareAudio, and only a positive duration lets it go on to register a listener
 * that feeds duration, progress, completion and errors back to the card. Call setAudioUrl before
 * the first tap, and setPostDetailAudioSeekbar before the bar can react.
 */
package com.bravevel.patie.widget.postdetail;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.AudioPlayController;
import com.bravevel.patie.widget.AudioSeekbar;

public class SmallPostAudioCard extends LinearLayout {
    @BindView(R.id.layout_small_card_post_audio_btn)
    ImageView layoutSmallCardPostAudioBtn;

    @BindView(R.id.layout_small_card_post_play_animation)
    ImageView layoutSmallCardPostPlayAnimation;

    @BindView(R.id.layout_small_card_post_play_time)
    TextView layoutSmallCardPostPlayTime;

    /**
     * Taken from the animation image's drawable in initView and null in edit mode; it is stopped
     * on frame 0 whenever playback is idle or paused.
     */
    AnimationDrawable playAnimation;
    /**
     * May be null; every use in this class checks for null first.
     */
    AudioSeekbar seekBar;
    private String audioUrl;
    /**
     * True only when the last prepareAudio got a positive duration from the controller.
     */
    private boolean audioLoaded;

    public SmallPostAudioCard(Context context) {
        super(context);
        initView(context);
    }

    public SmallPostAudioCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallPostAudioCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller is a singleton, so this resets it no matter which card started the
        // playback.
        AudioPlayController.getInstance().reset();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_small_post_audio_card,this);
        ButterKnife.bind(this,view);
        // Edit mode (layout preview) skips the animation and click setup, so playAnimation stays
        // null there.
        if (!isInEditMode()) {
            playAnimation = (AnimationDrawable) layoutSmallCardPostPlayAnimation.getDrawable();
            playAnimation.stop();
            playAnimation.selectDrawable(0);
            layoutSmallCardPostAudioBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }
    }

    private void togglePlayback() {
        // Three cases: not started means load and play; started and paused means resume; otherwise
        // it is playing, so pause.
        if (!AudioPlayController.getInstance().isStarted()) {
            prepareAudio();
            // A failed load has already shown a toast and hidden the seek bar, so nothing else
            // changes.
            if (!audioLoaded) {
                return;
            }
            playAnimation.start();
            if (seekBar != null) {
                seekBar.setPauseBtnRes(R.drawable.aduioplayer_pause_3x);
            }
            registerPlaybackListener();

        } else if (AudioPlayController.getInstance().isPaused()) {
            AudioPlayController.getInstance().resume();
            playAnimation.start();
            if (seekBar != null) {
                seekBar.setPauseBtnRes(R.drawable.aduioplayer_pause_3x);
            }
        } else {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
            AudioPlayController.getInstance().pause();
            if (seekBar != null) {
                seekBar.setPauseBtnRes(R.drawable.aduioplayer_play_3x);
            }
        }
    }

    private void registerPlaybackListener() {
        AudioPlayController.getInstance().setListener(new AudioPlayController.AudioPlayListener() {

            @Override
            public void onComplete() {
                if (seekBar != null) {
                    seekBar.setVisibility(View.GONE);
                    seekBar.resetProgress();
                }
                // Completion hides and rewinds the seek bar and returns the animation to frame 0,
                // without touching the controller.
                playAnimation.stop();
                playAnimation.selectDrawable(0);
            }

            @Override
            public void onDuration(long duration) {
                if (seekBar != null) {
                    seekBar.setTotal(duration);
                }
            }

            @Override
            public void onProgress(long position) {
                if (seekBar != null) {
                    seekBar.setCurTime(position);
                }
            }

            @Override
            public void onError() {
                ToastHelper.showToastById(getContext(), R.string.app_bad_network, Toast.LENGTH_LONG);
                // On error the card shows a network toast and runs the full stop, which also
                // resets the controller.
                stopPlayback();
            }
        });
    }

    /**
     * Full stop: idle animation frame, controller reset and hidden seek bar; it relies on initView
     * having set playAnimation.
     */
    public void stopPlayback() {
        playAnimation.stop();
        playAnimation.selectDrawable(0);
        AudioPlayController.getInstance().reset();
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Resets playback first, then makes the seek bar's close button stop playback and its pause
     * button act like the card's own button.
     */
    public void setupSeekBarListeners() {
        stopPlayback();
        if (seekBar != null) {
            seekBar.setCloseListenner(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stopPlayback();
                }
            });

            seekBar.setPauseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setShowTime(final long length) {
        // Integer division by 1000, so 65400 shows 65'' and 999 shows 0''; a zero or negative
        // length leaves the label unchanged.
        if (length > 0) {
            layoutSmallCardPostPlayTime.setText(String.valueOf(length / 1000) + "''");
        }
    }

    /**
     * The bar must be non-null here, because its listener is set right away.
     */
    public void setPostDetailAudioSeekbar(AudioSeekbar postDetailAudioSeekbar) {
        this.seekBar = postDetailAudioSeekbar;
        postDetailAudioSeekbar.setOnSeekBarListener(seekBarListener);
    }

    /**
     * Dragging pauses the controller and records the bar's latest progress; on release it seeks
     * there and shows the playing state.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        private int progress;

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            playAnimation.start();
            if (seekBar != null) {
                seekBar.setPauseBtnRes(R.drawable.aduioplayer_pause_3x);
            }
            AudioPlayController.getInstance().seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            AudioPlayController.getInstance().pause();
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int seek, boolean arg2) {
            progress = seekbar.getProgress();
        }
    };

    private void prepareAudio() {
        // The controller's play returns a duration; zero or less counts as a failed load.
        int duration = AudioPlayController.getInstance().play(audioUrl);
        audioLoaded = duration > 0;
        if (duration > 0) {
            if (seekBar != null) {
                seekBar.setVisibility(View.VISIBLE);
            }
        } else {
            ToastHelper.showToast(getContext(), "音频文件异常", Toast.LENGTH_LONG);
            if (seekBar != null) {
                seekBar.setVisibility(View.GONE);
            }
        }
    }

    public void setBackImg(int resId) {
        layoutSmallCardPostAudioBtn.setBackgroundResource(resId);
    }
}
