/*
 * Wraps one Android MediaPlayer and reports its state as Handler messages: what 2 with the
 * duration once prepared, 1 with the current position while playing, 0 on completion and -28 on
 * error. prepare starts asynchronous preparation and a timer, and onPrepared then begins playback
 * by itself. release stops the timer and frees the player; it is synchronized with the timer task,
 * so the task never sees a half-released player. getFileDuration is a separate static helper that
 * opens a local file only to read its length.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Null after release(); among the instance methods, only seekTo and release check for that.
     */
    public MediaPlayer mediaPlayer;
    private Timer progressTimer;
    private TimerTask progressTask;

    private Handler mHandler;

    /**
     * Registers this object for all four player callbacks, so every event from this player comes
     * back to the methods below.
     */
    public MediaPlayerWrapper(Handler handler) {
        mHandler = handler;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    /**
     * Returns -1 if the source cannot be set, or 100 once preparation has been requested. The 100
     * is a status, not a duration; the duration arrives later through onPrepared.
     */
    public int prepare(String path) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        } catch (SecurityException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        // The task fires every 10 ms from the start, but posts only while isPlaying is true, so
        // nothing is sent during preparation or while paused.
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (MediaPlayerWrapper.this) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Message msg = new Message();
                        msg.obj = mediaPlayer.getCurrentPosition();
                        // progress message
                        msg.what = 1;
                        // Queued behind anything already queued on the handler.
                        mHandler.sendMessage(msg);
                    }
                }
            }
        };
        progressTimer.schedule(progressTask, 0, 10);

        return 100;
    }

    public void pause() {
        // Also called on the way to release() after a playback error, where pause() throws.
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is cancelled first, and the lock keeps a running task from reading mediaPlayer
     * while it is released and nulled.
     */
    public synchronized void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            // stop() throws in the idle and error states (a failed prepare, a playback error);
            // the player is released all the same.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
            mediaPlayer.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = mediaPlayer.getDuration();
            // total duration message
            msg.what = 2;
            // An uptime of 0 puts the message at the head of the queue, so the duration reaches
            // the handler ahead of any progress messages already queued.
            mHandler.sendMessageAtTime(msg, 0);
        }
        // Playback begins as soon as preparation ends, so callers do not call start() for the
        // first play.
        arg0.start();
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        if (mHandler != null) {
            Message msg = new Message();
            // finished message
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = new Message();
            // error message
            msg.what = -28;
            mHandler.sendMessageAtTime(msg, 0);
        }
        // Returning false makes MediaPlayer call onCompletion next, so each error message is
        // followed by a what 0 message.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
    }

    /**
     * MediaPlayer.create prepares the player synchronously and returns null on failure, which maps
     * to 0. Otherwise the duration is in milliseconds, and the temporary player is released before
     * returning.
     */
    public static long getFileDuration(Context context, String path) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(path)));

        if (mediaPlayer != null) {
            long duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            return duration;
        }

        return 0;
    }
}
