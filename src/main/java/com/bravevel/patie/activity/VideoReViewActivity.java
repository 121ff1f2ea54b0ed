/*
 * Plays a video given by the DATA_URI extra in a loop, with a custom seek bar that a timer
 * refreshes while it plays. Back deletes the video file and, if the caller asked for a result,
 * returns data_type 1. The make button extracts the first frame with VideoThumbTask and returns
 * the frame path and video path with data_type 2. savedPosition carries the playback point from
 * onPause to onResume.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.util.FileOpener;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.utils.VideoThumbTask;
import com.bravevel.patie.widget.VideoSeekbar;

import java.util.Timer;
import java.util.TimerTask;

import net.velbelix.android.views.LoadingDialog;

/**
 * 视频审阅
 */
public class VideoReViewActivity extends BaseActivity {
    @BindView(R.id.activity_video_review_video_ag)
    TextView activityVideoReviewVideoAg;
    @BindView(R.id.activity_video_review_video_make)
    TextView activityVideoReviewVideoMake;
    @BindView(R.id.activity_video_review_video_view)
    VideoView activityVideoReviewVideoView;
    @BindView(R.id.activity_video_review_seekbar)
    VideoSeekbar activityVideoReviewSeekbar;
    @BindView(R.id.activity_video_review_bottom_layout)
    RelativeLayout activityVideoReviewBottomLayout;

    /**
     * File path or URI of the video; it is played, deleted on back, and returned as videoPath.
     */
    private String dataUri;
    private Handler uiHandler = new Handler();

    private Timer progressTimer;
    /**
     * -11 means no saved point; onResume then seeks to 1 ms instead.
     */
    private long savedPosition = -11;
    private long videoDuration = -11;

    private TimerTask progressTimerTask;

    /**
     * When true, back returns RESULT_OK with data_type 1 instead of finishing without a result.
     */
    private boolean needResult = false;

    private boolean fromScreenRecord = false;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_review);
        ButterKnife.bind(this);

        dataUri = getIntent().getStringExtra("DATA_URI");
        fromScreenRecord = getIntent().getBooleanExtra("from_screen_record", false);
        needResult = getIntent().getBooleanExtra("need_result", false);
        activityVideoReviewVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is known only once the media is prepared; it bounds the position
                // restored in onResume.
                videoDuration = mp.getDuration();
                activityVideoReviewSeekbar.setTotal(mp.getDuration());
            }
        });
        activityVideoReviewVideoView.setVideoURI(Uri.parse(dataUri));
        activityVideoReviewSeekbar.setPauseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        activityVideoReviewSeekbar.setOnSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go of the thumb, not on every progress change.
                activityVideoReviewVideoView.seekTo(seekBar.getProgress());
            }
        });

        activityVideoReviewVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping: rewinds to 1 ms, resets the bar and the saved position, then plays
                // again.
                activityVideoReviewVideoView.seekTo(1);
                activityVideoReviewSeekbar.setCurTime(0L);
                savedPosition = -11;
                startPlayback();
            }

        });
        activityVideoReviewVideoAg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        activityVideoReviewVideoMake.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                returnFirstFrame();
            }
        });

        // TimerTask runs on the timer's own thread, so each tick posts the seek bar update to the
        // UI thread. It ticks every 10 ms from creation until onDestroy cancels the timer.
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityVideoReviewVideoView.isPlaying()) {
                            long now = activityVideoReviewVideoView.getCurrentPosition();
                            activityVideoReviewSeekbar.setCurTime(now);
                        }
                    }
                });
            }
        };
        progressTimer.schedule(progressTimerTask, 0, 10);
        activityVideoReviewSeekbar.setPauseBtnRes(R.drawable.aduioplayer_play_3x);
        startPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 从Freeze中恢复VideoView的进度
        activityVideoReviewVideoView.seekTo(savedPosition > 0 && savedPosition < videoDuration ? (int) savedPosition : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and closes the dialog before cancelling the timer so no updates run
        // against a destroyed screen.
        activityVideoReviewVideoView.stopPlayback();

        dismissLoadingDialog();

        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        activityVideoReviewVideoView.pause();
        // The position is saved only when the view reports it can pause.
        if (activityVideoReviewVideoView.canPause()) {
            savedPosition = activityVideoReviewVideoView.getCurrentPosition();

            showPausedState();
        }
    }

    @Override
    public void onBackPressed() {
        // The file is deleted on every back press, whether or not a result is returned.
        FileOpener.deleteFile(dataUri);
        if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("data_type", 1);
            setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    @Override
    public void finish() {
        // Every finish, including after returnFirstFrame, uses the fade transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        super.finish();
    }

    private void showPausedState() {
        activityVideoReviewSeekbar.setPauseBtnRes(R.drawable.aduioplayer_play_3x);
        activityVideoReviewVideoView.pause();
        activityVideoReviewBottomLayout.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        activityVideoReviewVideoView.start();
        activityVideoReviewSeekbar.setPauseBtnRes(R.drawable.aduioplayer_pause_3x);
        activityVideoReviewBottomLayout.setVisibility(View.VISIBLE);
    }

    private void togglePlayback() {
        if (activityVideoReviewVideoView.isPlaying()) {
            showPausedState();
        } else {
            // At the very end, rewinds to 0 before playing again.
            if (activityVideoReviewVideoView.getCurrentPosition() == activityVideoReviewVideoView.getDuration()) {
                activityVideoReviewVideoView.seekTo(0);
            }

            startPlayback();
        }
    }

    /**
     * Extracts the first frame in the background behind a dialog, then returns the frame path, the
     * video path, the incoming "from" extra and data_type 2 and finishes.
     */
    private void returnFirstFrame() {
        VideoThumbTask getVideoFirstFrameTask = new VideoThumbTask(dataUri, new VideoThumbTask.ThumbCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish(String path) {
                dismissLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_VIDEOCODE);
                intent.putExtra("imagePath", path);
                intent.putExtra("videoPath", dataUri);
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("data_type", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        getVideoFirstFrameTask.execute();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it stays until the thumbnail task
     * finishes.
     */
    public void showLoadingDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new LoadingDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("视频转码中");
                progressDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
