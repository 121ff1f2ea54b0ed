package com.bravevel.patie.speex.recorder;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * Plays one voice file. Positions and seeks are in steps of 10 ms (the seek bars' scale); the
 * duration is in ms. The handler, when given, gets what 1 with the position (an Integer, 10 ms
 * steps) while playing, and what 0 when playback ends.
 *
 * No Speex codec is available, so the file is whatever SpeexRecorder wrote (AMR), played by
 * MediaPlayer.
 */
public class SpeexPlayer {
    private static final int PROGRESS_INTERVAL = 100;

    private final String fileName;
    private final Handler handler;
    private MediaPlayer player;
    private boolean prepared = false;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, 1, player.getCurrentPosition() / 10));
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public SpeexPlayer(String fileName, Handler handler) {
        this.fileName = fileName;
        this.handler = handler;
        player = new MediaPlayer();
        try {
            player.setDataSource(fileName);
            player.prepare();
            prepared = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Stop();
                if (SpeexPlayer.this.handler != null) {
                    SpeexPlayer.this.handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /** Length of the file in ms, 0 when it cannot be read. */
    public int getAudioDuration() {
        if (!prepared) {
            return 0;
        }
        return player.getDuration();
    }

    public void startPlay() {
        if (!prepared) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        player.seekTo(0);
        continuePlay();
    }

    public void continuePlay() {
        if (prepared && player != null && !player.isPlaying()) {
            player.start();
            if (handler != null) {
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
            }
        }
    }

    public void paused() {
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Moves to position, in steps of 10 ms. */
    public void setSeek(int position) {
        if (prepared && player != null) {
            player.seekTo(position * 10);
        }
    }

    public void Stop() {
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
        if (player != null) {
            if (prepared && player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            prepared = false;
        }
    }
}
