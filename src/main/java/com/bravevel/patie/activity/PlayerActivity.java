/*
 * Plays one video URL with a cover image, both taken from the intent. When opened with the FIRST
 * extra on Lollipop or later, it postpones and runs a shared-element transition and starts the
 * video when that transition ends. Otherwise it starts playback at once and closes with a fade.
 * The fullscreen button only toggles the requested orientation, and back first returns from
 * landscape to portrait. Leaving clears the player class's static listener and releases all
 * players, once, in onBackPressed or onDestroy.
 */
package com.bravevel.patie.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.TransitionEndListener;
import com.bravevel.patie.baseInterface.VideoPlayerListener;
import com.bravevel.patie.utils.AudioPlayController;

import jcvideoplayer_lib.JCVideoPlayer;
import jcvideoplayer_lib.JCVideoPlayerStandardFresco;

public class PlayerActivity extends AppCompatActivity {

    @BindView(R.id.standard_player)
    JCVideoPlayerStandardFresco standardPlayer;
    @BindView(R.id.standard_player_bg)
    View standardPlayerBg;

    private String videoUrl;
    private String coverUrl;
    /**
     * From the "FIRST" extra; together with API level Lollipop or later, it selects the
     * shared-element enter and return path.
     */
    private boolean firstEnter = false;

    /**
     * Tracks the orientation last requested by the fullscreen button; onBackPressed reads it to
     * decide whether back only leaves landscape.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);

        AudioPlayController.getInstance().reset();

        firstEnter = getIntent().getBooleanExtra("FIRST", false);
        videoUrl = getIntent().getStringExtra("video");
        coverUrl = getIntent().getStringExtra("cover");
        standardPlayer.setUp(videoUrl, new Object[]{""});
        // Uri.parse throws on null, so callers must supply the "cover" extra.
        Uri uri = Uri.parse(coverUrl);
        standardPlayer.thumbImageView.setImageURI(uri);
        standardPlayer.titleTextView.setVisibility(View.GONE);
        standardPlayer.backButton.setVisibility(View.VISIBLE);
        standardPlayer.setIsTouchWiget(true);

        // The listener is set statically on the player class and cleared in onBackPressed, or in
        // onDestroy when the screen closes another way. Its callbacks set ignorePause and
        // ignoreResume so the next pause or resume skips its usual step once.
        JCVideoPlayerStandardFresco.setJcBuriedPointStandard(new VideoPlayerListener() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                ignorePause = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                ignoreResume = true;
            }
        });

        setupTransition();

        // Replaces the player's own handler on this button: it only flips the requested
        // orientation and the icon, recording the new state in orientation.
        standardPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    standardPlayer.fullscreenButton.setImageResource(R.drawable.jc_shrink);
                }else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    standardPlayer.fullscreenButton.setImageResource(R.drawable.jc_enlarge);
                }
            }
        });


        // Routes the player's back button through onBackPressed so the same orientation check and
        // release step apply.
        standardPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Tapping the background behind the player behaves like back.
     */
    @OnClick(R.id.standard_player_bg)
    public void onClick() {
        onBackPressed();
    }


    private boolean ignorePause;
    private boolean ignoreResume;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen goes to the background, unless entering fullscreen just
        // set the flag; in that case the flag is consumed and playback continues.
        if (!ignorePause) {
            standardPlayer.pause();
        } else {
            ignorePause = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume performs no player action; the flag is only consumed.
        if (ignoreResume) {
            ignoreResume = false;
        }
    }

    /** Set once onBackPressed has cleared the listener and players, so onDestroy does not. */
    private boolean released;

    @Override
    protected void onDestroy() {
        // After a back press the screen below may already have set its own listener again in its
        // onResume, which runs before this.
        if (!released) {
            JCVideoPlayerStandardFresco.setJcBuriedPointStandard(null);
            JCVideoPlayer.releaseAllVideos();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // In landscape, back simulates the fullscreen button to return to portrait and stays on
        // this screen.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            standardPlayer.fullscreenButton.performClick();
        }else {
            JCVideoPlayerStandardFresco.setJcBuriedPointStandard(null);
            jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
            released = true;
            // super.onBackPressed lets the framework run the return transition set in
            // setupTransition; the other path finishes with the fade animations.
            if (firstEnter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }

    /**
     * Postpones the enter transition until both Drawee transitions (CENTER_CROP to FIT_CENTER on
     * enter, reversed on return) and the "IMG_TRANSITION" name are set, then releases it. The
     * video starts when that transition ends, or at once when no transition is used.
     */
    private void setupTransition() {
        if (firstEnter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();

            getWindow().setSharedElementEnterTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet
                    (com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP,
                            com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER));
            getWindow().setSharedElementReturnTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet
                    (com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER,
                            com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP));
            //noinspection ResourceType
            ViewCompat.setTransitionName(standardPlayer, "IMG_TRANSITION");
            addEnterTransitionListener();
            startPostponedEnterTransition();
        } else {
            standardPlayer.startVideo();
        }
    }

    /**
     * The listener starts the video when the shared-element transition ends and then removes
     * itself, so it fires only once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addEnterTransitionListener() {

        Transition transition = getWindow().getSharedElementEnterTransition();

        if (transition != null) {
            transition.addListener(new TransitionEndListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    standardPlayer.startVideo();
                    transition.removeListener(this);
                }
            });
            return true;
        }

        return false;
    }

}
