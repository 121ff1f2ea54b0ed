/*
 * Records the screen into an mp4 through a chain of grants. startRecord checks the API level and
 * the microphone permission, requestCapture asks for the capture consent, and onActivityResult
 * then calls beginRecord. beginRecord prepares a MediaRecorder and mirrors the screen onto its
 * input surface through a virtual display. stopRecord ends the recording and frees the recorder,
 * display and projection. The running flag and the recorder, display and projection fields are
 * shared by these methods, and onDestroy ends any recording still running.
 */
package com.bravevel.patie.utils.screenrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.imagepicker.util.PublishStorage;

import java.io.File;
import java.io.IOException;

/**
 * A fragment that can record the screen into an mp4 (API 21+): the system asks the user for the
 * capture grant, then a MediaRecorder takes the screen through a virtual display, with the
 * microphone. Subclasses react to each stage.
 */
public abstract class ScreenRecordFragment extends BaseFragment {
    /**
     * Serves as both the permission request code and the activity request code; each is checked in
     * its own callback.
     */
    public static final int REQUEST_SCREEN_CAPTURE = 1385;
    /**
     * 900 kbit/s for the H.264 track.
     */
    private static final int VIDEO_BIT_RATE = 900 * 1000;
    private static final int VIDEO_FRAME_RATE = 15;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private String saveFile;
    /**
     * True only between a successful mediaRecorder.start() and stopRecord; stopRecord checks it so
     * a second stop, or a stop with no recording, does nothing.
     */
    private boolean running = false;

    /** The capture grant or the microphone was refused. */
    protected abstract void onGrantDenied(String str);

    /** Recording has begun. */
    protected abstract void onStartRecord();

    /** Recording has ended; saveFile is the mp4 written, or names no file when nothing playable was recorded. */
    protected abstract void onStopRecord(String saveFile);

    /** The grant was given and the recorder is about to start. */
    protected abstract void onPrepareRecord();

    /** The device cannot record its screen (below API 21). */
    protected abstract void unSupportRecordScreen();

    public boolean recordServiceRunning() {
        return running;
    }

    /**
     * Recording does not begin here; this only starts the chain of grants, and beginRecord runs
     * later from onActivityResult.
     */
    public void startRecord() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unSupportRecordScreen();
            return;
        }
        // The recorder uses the microphone as its audio source, so the permission must be held
        // first; if it is missing, the flow resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_SCREEN_CAPTURE);
            return;
        }
        requestCapture();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestCapture() {
        // Kept in a field because beginRecord needs it to turn the granted result into a
        // MediaProjection.
        projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SCREEN_CAPTURE) {
            // An empty result array, as when the request is cancelled, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCapture();
            } else {
                onGrantDenied(Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        // The user dismissed or refused the capture consent dialog.
        if (resultCode != Activity.RESULT_OK || data == null) {
            onGrantDenied("screen capture");
            return;
        }
        // beginRecord uses API 21 classes, so the call stays behind a version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            beginRecord(resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void beginRecord(int resultCode, Intent data) {
        // Runs before any setup, so it is also called when prepare fails below.
        onPrepareRecord();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Even sizes: encoders reject odd frame dimensions.
        int width = metrics.widthPixels / 2 * 2;
        // Dividing and then doubling drops an odd last pixel: a height of 1921 becomes 1920, while
        // a width of 1080 stays 1080.
        int height = metrics.heightPixels / 2 * 2;
        PublishStorage.ensureVideoDir();
        // The millisecond timestamp gives each recording its own file name.
        saveFile = PublishStorage.videoDir + "screen_" + System.currentTimeMillis() + ".mp4";
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires sources before the output format, and the format before the file,
        // size and encoders; reordering these setters makes them throw IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(saveFile);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
        mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
        try {
            // On failure the recorder is freed and the device is reported as unsupported; no
            // projection exists yet, so nothing else is held.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
            unSupportRecordScreen();
            return;
        }
        // The projection and display are created only after prepare, because the recorder's input
        // surface is valid only from that point.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // AUTO_MIRROR copies the default display onto the recorder's surface at the even-sized
        // dimensions and the screen density.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        running = true;
        onStartRecord();
    }

    public void stopRecord() {
        if (!running) {
            return;
        }
        // Cleared first, so a call made during this stop, for example from onDestroy, returns at
        // once.
        running = false;
        try {
            // stop() throws RuntimeException when the recorder received no valid data.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: the file holds nothing playable.
            e.printStackTrace();
            new File(saveFile).delete();
        }
        releaseRecorder();
        // saveFile is passed even when it was deleted above, so subclasses must check that the
        // file exists.
        onStopRecord(saveFile);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void releaseRecorder() {
        // Each resource is checked for null and then nulled, so a partial setup, as after a failed
        // prepare, or a second call is handled; reset comes before release.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        // Ensures the screen and microphone are not left captured after the fragment is gone; when
        // nothing is recording, stopRecord returns at once.
        stopRecord();
        super.onDestroy();
    }
}
