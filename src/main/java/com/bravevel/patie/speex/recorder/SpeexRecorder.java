package com.bravevel.patie.speex.recorder;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;

/**
 * Records one voice message from the microphone into fileName; run it on its own thread. While
 * recording, volumeHandler gets what 0..8 for the microphone level every 100 ms. When recording
 * ends, recordHandler gets what 0 (stopped by setRecording(false)), what 1 (the limit of maxSeconds
 * was reached) or what 3 (the microphone could not be opened).
 *
 * No Speex encoder is available: the file is AMR, which SpeexPlayer plays back.
 */
public class SpeexRecorder implements Runnable {
    private static final int LEVELS = 8;
    private static final int TICK = 100;

    private final String fileName;
    private final Handler volumeHandler;
    private final Handler recordHandler;
    private final int maxSeconds;
    private final Runnable volumeUpdater;
    private volatile boolean recording = false;
    private volatile int micVolume = 0;

    public SpeexRecorder(String fileName, Handler volumeHandler, Handler recordHandler, int maxSeconds, Runnable volumeUpdater) {
        this.fileName = fileName;
        this.volumeHandler = volumeHandler;
        this.recordHandler = recordHandler;
        this.maxSeconds = maxSeconds;
        this.volumeUpdater = volumeUpdater;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** The last microphone level, 0..8. */
    public int getMicVolume() {
        return micVolume;
    }

    @Override
    public void run() {
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            recording = false;
            recordHandler.sendEmptyMessage(3);
            return;
        }
        if (volumeUpdater != null) {
            volumeHandler.post(volumeUpdater);
        }
        long start = System.currentTimeMillis();
        boolean limitReached = false;
        while (recording) {
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
                break;
            }
            // getMaxAmplitude is 0..32767 since the last call.
            micVolume = Math.min(LEVELS, mediaRecorder.getMaxAmplitude() * (LEVELS + 1) / 32768);
            volumeHandler.sendEmptyMessage(micVolume);
            if (System.currentTimeMillis() - start >= maxSeconds * 1000L) {
                limitReached = true;
                break;
            }
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the file is left empty.
            e.printStackTrace();
        }
        mediaRecorder.release();
        recordHandler.sendEmptyMessage(limitReached ? 1 : 0);
    }
}
