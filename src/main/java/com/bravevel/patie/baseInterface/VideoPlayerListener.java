/*
 * Implements the JCBuriedPointStandard player event hooks with empty bodies, covering start, stop,
 * resume, seek, completion, fullscreen and blank-area taps. Each hook ignores what it receives, so
 * a subclass can override only the events it needs and inherit no-ops for the rest.
 */
package com.bravevel.patie.baseInterface;

public class VideoPlayerListener implements jcvideoplayer_lib.JCBuriedPointStandard {
    /**
     * Every hook receives the video URL plus any extra arguments the player passes; this class
     * uses neither.
     */
    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onAutoCompleteFullscreen(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    /**
     * Entering and leaving fullscreen get their own hooks, and most other events come in normal
     * and Fullscreen pairs.
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }
}
