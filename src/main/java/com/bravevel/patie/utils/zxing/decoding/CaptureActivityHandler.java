/*
 * Runs the scan loop from the main thread. A one-shot preview callback sends a frame to
 * decodeHandler on the "decode" thread, where decode runs. decode posts back either
 * DECODE_SUCCEEDED or DECODE_FAILED, and a failure requests the next frame, so at most one frame
 * is in flight at a time. The state field gates every main-thread message, so after the first
 * result or after quit, late focus and decode messages do nothing.
 */
package com.bravevel.patie.utils.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.bravevel.patie.activity.base.CaptureActivity;
import com.bravevel.patie.utils.zxing.camera.CameraManager;
import com.bravevel.patie.utils.zxing.view.ViewfinderResultPointCallback;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan loop of a CaptureActivity: preview frames are decoded one at a time on a
 * background thread; a frame without a code asks for the next one, and the first code found goes
 * to activity.handleDecode. Auto focus repeats while scanning.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * DECODE is handled on the decode thread; the other codes are handled here on the main thread.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;

    /**
     * PREVIEW means scanning. SUCCESS is set before the first start and after a code is found.
     * DONE is set after quit.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // A null or empty format list falls back to QR codes only.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (activity.getViewfinderView() != null) {
            // Lets the viewfinder draw the candidate points the reader finds while decoding.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Decoding on its own looper keeps the work off the UI thread.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starting in SUCCESS lets restartPreviewAndDecode pass its guard and switch to PREVIEW.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Runs after every frame, found or not, to clear the state decodeWithState keeps
            // between calls.
            reader.reset();
        }
        if (result != null) {
            Message.obtain(this, DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(this, DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // The focus cycle repeats only while scanning; a delayed AUTO_FOCUS that arrives
                // after success or quit is dropped.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // The state check ensures only the first result reaches the activity, and none
                // arrives after quit.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    // Requests exactly one more frame, which keeps the cycle of frame, decode,
                    // fail and next frame going.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void quit() {
        // Set first, so messages already in flight are ignored. decodeThread.quit drops pending
        // DECODE work, and removeMessages clears what is queued on the main thread.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS; it requests the first frame and the first focus, and redraws the
        // viewfinder.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
