/*
 * Base screen for live QR scanning: a subclass hands over its viewfinder and preview surface
 * through initViews, and the lifecycle then opens the camera through CameraManager and builds a
 * CaptureActivityHandler once the surface exists. Decoded frames come back through handleDecode,
 * which resets the inactivity timer, gives beep and vibration feedback, and passes the text to the
 * onScanResult hook. Camera failures go to showCameraError. initViews must run before onResume,
 * because onResume reads surfaceView and initCamera relies on CameraManager having been
 * initialised. decodeQrCode separately decodes a still Bitmap.
 */
package com.bravevel.patie.activity.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.bravevel.patie.R;
import com.bravevel.patie.utils.zxing.BitmapLuminanceSource;
import com.bravevel.patie.utils.zxing.camera.CameraManager;
import com.bravevel.patie.utils.zxing.decoding.CaptureActivityHandler;
import com.bravevel.patie.utils.zxing.decoding.InactivityTimer;
import com.bravevel.patie.utils.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;

	private SurfaceView surfaceView;

	private ViewfinderView viewfinderView;

	/**
	 * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
	 * it; onResume reads it to decide whether to open the camera now or wait for the callback.
	 */
	private boolean hasSurface;

	/**
	 * Handed to each new CaptureActivityHandler along with characterSet; onResume sets both to
	 * null on every resume.
	 */
	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	private boolean playBeep;

	private boolean vibrate;

	/**
	 * Rewinds the clip after each play so the next start plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must run before onResume and onDestroy. It stores the views they use, initialises
	 * CameraManager so later CameraManager.get calls have a driver, and creates the timer that
	 * onDestroy shuts down.
	 */
	public void initViews(ViewfinderView viewfinderView, SurfaceView surfaceView) {
		this.viewfinderView = viewfinderView;
		this.surfaceView = surfaceView;
		CameraManager.init(getApplicationContext());

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface already exists, the camera opens straight away; otherwise this registers
		// for surfaceCreated, which opens it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// initBeepSound and playBeepAndVibrate both act only when this flag is true; a ringer mode
		// other than normal keeps it false.
		playBeep = false;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and dropping the handler stops decoding before the camera driver is closed, so
		// the next resume builds a fresh handler through initCamera.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface. On an IOException or RuntimeException it reports the
	 * message through showCameraError and returns without creating a handler. An existing handler
	 * is kept as is.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showCameraError(ioe.getMessage());
			return;
		} catch (RuntimeException e) {
			showCameraError(e.getMessage());
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Creates the handler lazily when none exists, so callers get a non-null handler even if the
	 * camera has not been opened.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	/**
	 * Resets the inactivity timer, gives feedback, then forwards only the decoded text to
	 * onScanResult.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();

		playBeepAndVibrate();

		String resultString = result.getText();

		onScanResult(resultString);

	}
	// 扫描结果的处理
	public void onScanResult(String resultText) {

	}

	/**
	 * Hook for subclasses to report camera failures; it does nothing by default.
	 */
	public void showCameraError(String message) {

	}

	private void initBeepSound() {
		// Builds the player at most once, and only when playBeep is true. On an IOException the
		// player is set back to null, so playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.qr_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of full volume on the music stream, the same stream that
				// setVolumeControlStream ties the volume keys to above.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// Vibrates for 200 ms; onResume sets vibrate to true on every resume.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	/**
	 * Decodes a QR code from a still image and reads its content as UTF-8. Returns the text, or
	 * null when no code is found or it fails the checksum or format checks; those exceptions are
	 * printed, not rethrown.
	 */
	public String decodeQrCode(Bitmap bitmap) {
		Hashtable hints = new Hashtable();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

		BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			Result result = reader.decode(binaryBitmap, hints);

			return result.getText();

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}

		return null;
	}

}
