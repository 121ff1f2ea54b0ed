/*
 * Records short portrait MP4 clips from the device camera behind a SurfaceView preview, then
 * passes the file path to IntentNavigator.openVideoReview. surfaceCreated opens the camera. The
 * shoot button runs startRecording, which reopens the camera, unlocks it for MediaRecorder and
 * writes to a new file from createOutputFile. A Chronometer tick listener or a second press then
 * calls stopRecording. The recording flag, cameraId, cameraSide and flashType are shared by all
 * these paths, and the camera is locked while its parameters change and unlocked again so
 * MediaRecorder can use it. A RESULT_OK with request code 2341 is forwarded on the application
 * event bus as a PublishMediaEvent before the activity finishes.
 */
package com.bravevel.patie.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.imagepicker.util.PublishStorage;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.IntentNavigator;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Id passed to Camera.open, starting at 0 and changed only by switchCamera. Only id 0 gets a
     * screen-matched preview size and continuous focus, and only id 0 has its torch turned off on
     * pause or back. Id 1 gets a 270 degree orientation hint instead of 90.
     */
    int cameraId = 0;
    /**
     * True only between a successful MediaRecorder.start and stopRecording. It decides whether the
     * shoot button starts or stops, and whether back and pause end a recording.
     */
    private boolean recording = false;
    /**
     * Gate for a manual stop by the shoot button. The tick listener sets it, and it is cleared on
     * each new start and on each manual stop.
     */
    private boolean stopEnabled = false;
    /**
     * File the current recording goes to. createOutputFile sets it, and releaseRecorder deletes
     * the file and nulls this field when MediaRecorder.stop fails, so stopRecording then skips the
     * review step.
     */
    private File outputFile = null;

    private String logTag = "TAG-VideoRecorderActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_video);

        // Binding must run before showIdleControls and the listeners below, which all use the
        // bound views.
        ButterKnife.bind(this);

        screenCenter = new Point(DensityUtils.getScreenWidth(this) / 2, DensityUtils.getScreenHeight(this) / 2);

        showIdleControls();


        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        activityMainActivityVideoRotate = (ImageView) findViewById(R.id.activity_main_activity_video_rotate);
        activityMainActivityVideoRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles both ways: when idle it tries to start, and while recording
                // it stops only once stopEnabled is set.
                if (!recording) {
                    if (startRecording()) {
                        stopEnabled = false;
                        showRecordingControls();
                        activityMainActivityVideoTime.setBase(SystemClock.elapsedRealtime());
                        activityMainActivityVideoTime.start();
                        // stops automatically at 21 seconds; manual stop is allowed from 2 seconds on
                        activityMainActivityVideoTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                // The checks match the displayed mm:ss text, so each fires on the
                                // tick whose text equals it. The recording guard keeps a second
                                // stop from running when a manual stop already happened before
                                // 00:21.
                                if (chronometer.getText().equals("00:21")) {
                                    if (recording) {
                                        stopRecording();
                                    }
                                } else if (chronometer.getText().equals("00:02")) {
                                    stopEnabled = true;
                                } else if (chronometer.getText().equals("00:00")) {
                                    stopEnabled = false;
                                }
                            }
                        });
                    }
                } else if (stopEnabled) {
                    stopEnabled = false;
                    //设置拍摄时间大于2s才能点击结束
                    stopRecording();
                }
            }
        });

        // The camera is not opened here but in surfaceCreated, because the preview needs the
        // holder this callback registration supplies.
        SurfaceHolder sh = surfaceView.getHolder();
        sh.addCallback(this);
        // Push buffers is the surface type older platform versions require for a camera preview
        // surface.
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @BindView(R.id.activity_main_activity_video_flash_light)
    ImageView activityMainActivityVideoFlashLight;

    @BindView(R.id.activity_main_activity_video_bottom_one)
    RelativeLayout activityMainActivityVideoBottomOne;

    @BindView(R.id.activity_main_activity_video_topbar_one)
    RelativeLayout activityMainActivityVideoTopbarOne;

    @BindView(R.id.shoot_button)
    ImageView shootButton;

    @BindView(R.id.activity_main_activity_video_end)
    TextView activityMainActivityVideoEnd;

    @BindView(R.id.activity_main_activity_video_point)
    ImageView activityMainActivityVideoPoint;


    @BindView(R.id.activity_main_activity_video_time)
    Chronometer activityMainActivityVideoTime;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    @BindView(R.id.activity_main_activity_video_rotate)
    ImageView activityMainActivityVideoRotate;
    Point screenCenter;
    /**
     * 1 while a back-facing camera is shown and 0 for a front-facing one. switchCamera flips it,
     * and applyFlashMode hides the flash icon when it is 0.
     */
    int cameraSide = 1;

    /**
     * Restores the pre-recording layout: rotate, flash and close controls visible, recording dot
     * hidden, and the start image on the shoot button.
     */
    private void showIdleControls() {
        activityMainActivityVideoRotate.setVisibility(View.VISIBLE);
        activityMainActivityVideoFlashLight.setVisibility(View.VISIBLE);
        activityMainActivityVideoEnd.setVisibility(View.VISIBLE);
        activityMainActivityVideoPoint.setVisibility(View.GONE);
        shootButton.setBackgroundResource(R.drawable.video_start_3x);
        shootButton.setVisibility(View.VISIBLE);
        activityMainActivityVideoTopbarOne.setGravity(Gravity.NO_GRAVITY);
    }

    /**
     * Hides camera switching, flash and close while recording, so switchCamera and toggleFlash
     * cannot be reached during a recording.
     */
    private void showRecordingControls() {
        activityMainActivityVideoTime.setVisibility(View.VISIBLE);
        activityMainActivityVideoRotate.setVisibility(View.GONE);
        activityMainActivityVideoFlashLight.setVisibility(View.GONE);
        activityMainActivityVideoEnd.setVisibility(View.GONE);
        activityMainActivityVideoPoint.setVisibility(View.VISIBLE);
        shootButton.setBackgroundResource(R.drawable.video_stop_3x);
        shootButton.setVisibility(View.VISIBLE);
        activityMainActivityVideoTopbarOne.setGravity(Gravity.NO_GRAVITY);
    }

    /**
     * Clears recording before releasing, so a later caller such as the 00:21 tick finds nothing to
     * do. The camera stays open, and review opens only if releaseRecorder kept the output file.
     */
    private void stopRecording() {
        if (recording) {
            recording = false;
            releaseRecorder();
            resetRecordingUi();
            if (getOutputFile() != null) {
                IntentNavigator.openVideoReview(this, getOutputFile().getAbsolutePath(), false, false);
            }
        }
    }

    /**
     * Stopping the chronometer and setting its base to now makes it read 00:00 again for the next
     * recording.
     */
    private void resetRecordingUi() {
        activityMainActivityVideoFlashLight.setVisibility(View.VISIBLE);
        activityMainActivityVideoPoint.setVisibility(View.GONE);
        shootButton.setBackgroundResource(R.drawable.video_start_3x);
        activityMainActivityVideoRotate.setVisibility(View.VISIBLE);
        activityMainActivityVideoTime.stop();
        activityMainActivityVideoTime.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Only an active recording is stopped. Afterwards, for camera 0, the camera is
            // relocked so the flash can be set off, then unlocked again.
            if (recording) {
                stopRecording();
                if (camera != null && cameraId == 0) {
                    camera.lock();
                    applyFlashMode(camera.getParameters(), 0, true);
                    camera.unlock();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back during a recording stops it instead of leaving the screen, and turns the torch off
        // on camera 0 as onPause does.
        if (recording) {
            stopRecording();
            if (camera != null && cameraId == 0) {
                try {
                    camera.lock();
                    applyFlashMode(camera.getParameters(), 0, true);
                    camera.unlock();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Reopens the current camera with workMode true so the saved flash mode is written to it, then
     * configures MediaRecorder. It returns false after a dialog when camera permission is missing
     * or no camera is open, and true only after start succeeded.
     */
    public boolean startRecording() {

        openCamera(cameraId,true);
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // Any of these three failures releases the fresh recorder, so the next attempt builds a
        // new one.
        if (ActivityCompat.checkSelfPermission(VideoRecorderActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || camera == null || mediaRecorder == null) {
            camera = null;
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
            DialogHelper.showCameraPermissionDialog(VideoRecorderActivity.this,false);
            return false;
        }
        try {
            // The camera is locked for the flash change and unlocked before setCamera, since
            // MediaRecorder takes over an unlocked camera.
            camera.lock();
            applyFlashMode(camera.getParameters(), flashType, true);
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs its sources before the output format, and the format before
            // size, rate and encoders; reordering these calls makes them throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoFrameRate(15);//每秒15帧
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 921600 bits per second is 900 × 1024, about 0.9 Mbit/s for the 640 by 480 stream.
            mediaRecorder.setVideoEncodingBitRate(921600);
            // Tags the file so players rotate it upright: 90 degrees for camera 0 and 270 for
            // camera 1, matching the portrait preview.
            mediaRecorder.setOrientationHint(cameraId == 1 ? 270 : 90);

            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());


            // The file must exist before setOutputFile. A failure here frees the recorder and
            // returns false without showing a dialog.
            createOutputFile();
            if (outputFile == null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                return false;
            }
            if (outputFile != null) {
                mediaRecorder.setOutputFile(getOutputFile().getPath());
                // prepare has to follow setOutputFile and precede start.
                mediaRecorder.prepare();
                mediaRecorder.start();
                recording = true;
            }
        } catch (Exception e) {
            // Any exception during setup or start frees the recorder and shows a permission dialog
            // about the microphone.
            e.printStackTrace();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            DialogHelper.showPermissionDialog(this, "您现在没有麦克风权限，是否立即开启麦克风权限", false);
            return false;
        }

        return true;
    }

    /**
     * MediaRecorder.stop throws when too little data was recorded. In that case the partial file
     * is deleted and outputFile nulled, and then the recorder is reset, released and set to null
     * so startRecording creates a new one.
     */
    public void releaseRecorder() {
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (outputFile != null) {
                        outputFile.delete();
                        outputFile = null;
                    }
                }
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Creates the video directory if needed and a unique recording*.mp4 file inside it. Callers
     * read outputFile; the return value is null on both paths. On IOException, outputFile is
     * set to null.
     */
    public String createOutputFile() {
        // If mkdirs fails, createTempFile throws an IOException and the catch leaves outputFile
        // null.
        File sampleDir = new File(PublishStorage.videoDir);

        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        File vecordDir = sampleDir;
        try {
            outputFile = File.createTempFile("recording", ".mp4", vecordDir);
        } catch (IOException e) {
            outputFile = null;
            return null;
        }
        return null;
    }


    /**
     * Releases any open camera, opens id, sets preview size and flash, starts the preview on
     * surfaceHolder and unlocks. It expects surfaceCreated to have set surfaceHolder. workMode
     * becomes applyFlashMode's apply, so false only updates the icon. Any exception releases the
     * camera.
     */
    private void openCamera(int id, boolean workMode) {
        if (camera != null) {
            releaseCamera();
        }
        try {
            camera = Camera.open(id);
            if (camera != null) {
                camera.lock();
                onCameraOpened();

                Point screenResolution = new Point(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
                Point size = findPreviewSize(camera.getParameters(), screenResolution);

                Camera.Parameters params = camera.getParameters();
                // Only camera 0 gets the screen-matched preview size and continuous focus; other
                // ids keep their defaults.
                if (id == 0) {
                    params.setPreviewSize(size.x, size.y);
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.cancelAutoFocus();
                }
                camera.setParameters(params);
                applyFlashMode(camera.getParameters(), flashType, workMode);
                // Rotates the preview 90 degrees to fit the portrait screen.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                camera.unlock();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            releaseCamera();
        }
    }

    /**
     * Picks the supported size whose height/width is closest to the screen's width/height.
     * Example: a 1080 by 1920 screen gives 0.5625, so 1280 by 720 (720/1280 = 0.5625, difference
     * 0) beats 640 by 480 (0.75, difference 0.1875). On equal differences the earlier size stays,
     * because the comparison is strict.
     */
    private Point findPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        float minDiff = 100f;
        float xDy = (float) screenResolution.x / (float) screenResolution.y;
        Camera.Size best = null;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

        for (Camera.Size size : supportedPreviewSizes) {
            float curDiff = Math.abs(((float) size.height / (float) size.width) - xDy);

            if (curDiff < minDiff) {
                minDiff = curDiff;
                best = size;
            }
        }

        return new Point(best.width, best.height);
    }

    private void onCameraOpened() {

    }

    /**
     * Detaches the preview callback and stops the preview, then locks before release, because the
     * camera may have been left unlocked for MediaRecorder. Errors are printed and swallowed.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Finds the first camera facing the other way from cameraSide, releases the recorder and
     * current camera, and opens that camera with a portrait preview and flash off. cameraSide is
     * set before applyFlashMode, so the icon hides for the front camera. If no camera faces the
     * other way, nothing changes.
     */
    public void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();

        try {
            for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.getCameraInfo(cameraId, cameraInfo);

                if (cameraSide == 1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (camera != null) {
                        camera.lock();
                    }
                    releaseRecorder();
                    releaseCamera();

                    camera = Camera.open(cameraId);
                    try {
                        camera.setDisplayOrientation(90);
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    cameraSide = 0;
                    applyFlashMode(camera.getParameters(), 0, false);
                    camera.startPreview();

                    // The loop variable shadows the field, so this. is needed for startRecording
                    // to reopen the new camera.
                    this.cameraId = cameraId;
                    camera.unlock();
                    break;
                } else if (cameraSide == 0 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (camera != null) {
                        camera.lock();
                    }
                    releaseRecorder();
                    releaseCamera();
                    camera = Camera.open(cameraId);
                    try {
                        camera.setDisplayOrientation(90);

                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    cameraSide = 1;
                    applyFlashMode(camera.getParameters(), 0, false);
                    camera.startPreview();

                    this.cameraId = cameraId;
                    camera.unlock();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        openCamera(cameraId,false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The recorder is released before the camera it uses, and the next surfaceCreated reopens
        // the camera.
        releaseRecorder();
        releaseCamera();
    }


    /**
     * Flips flashType between 0 and 1 and swaps the icon only. Because apply is false, the torch
     * reaches the camera later, when startRecording passes flashType with apply true.
     */
    public void toggleFlash() {
        if (camera != null) {
            camera.lock();

            Camera.Parameters params = camera.getParameters();
            if (flashType == 0) {
                applyFlashMode(params, 1, false);
            } else {
                applyFlashMode(params, 0, false);
            }
            camera.unlock();
        }
    }

    /**
     * 0 means flash off and any other value means torch; startRecording and openCamera read it.
     */
    private int flashType;

    /**
     * Always stores type in flashType and sets the icon. Only when apply is true does it write the
     * flash mode through camera.setParameters, and callers pass true only while holding the camera
     * lock.
     */
    private void applyFlashMode(Camera.Parameters params, int type, boolean apply) {
        flashType = type;
        if (type == 0) {
            if (apply) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
            activityMainActivityVideoFlashLight.setBackgroundResource(R.drawable.camera_light_close_3x);
        } else {
            if (apply) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
            activityMainActivityVideoFlashLight.setBackgroundResource(R.drawable.camera_light_open_3x);
        }

        if (cameraSide == 0) {
            activityMainActivityVideoFlashLight.setVisibility(View.GONE);
        } else {
            activityMainActivityVideoFlashLight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flash button toggles the flash choice; the close button finishes the activity.
     */
    @OnClick({
            R.id.activity_main_activity_video_flash_light,
            R.id.activity_main_activity_video_end
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_main_activity_video_flash_light:
                toggleFlash();
                break;
            case R.id.activity_main_activity_video_end:
                finish();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 2341 posts a PublishMediaEvent with the returned image
        // and video paths and finishes the activity.
        if (requestCode == 2341 && resultCode == Activity.RESULT_OK) {

            String from = getIntent().getStringExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name());

            // When the launching intent's type extra is 10002, the event also carries from "1";
            // otherwise from is left unset.
            if ("10002".equals(from)) {
                PublishPostActivity.PublishMediaEvent event = new PublishPostActivity.PublishMediaEvent();
                event.setImagePath(data.getStringExtra("imagePath"));
                event.setVideoPath(data.getStringExtra("videoPath"));
                event.setFrom("1");
                YHApplication.getInstance().getEventBus().post(event);
                finish();
            } else {
                PublishPostActivity.PublishMediaEvent event = new PublishPostActivity.PublishMediaEvent();
                event.setImagePath(data.getStringExtra("imagePath"));
                event.setVideoPath(data.getStringExtra("videoPath"));
                YHApplication.getInstance().getEventBus().post(event);
                finish();
            }
        }
        // Runs for every result, so returning from review without RESULT_OK brings back the idle
        // controls.
        showIdleControls();
    }
}
