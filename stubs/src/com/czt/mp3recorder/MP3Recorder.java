// Stand-in for the MP3 recorder (com.czt.mp3recorder) used with a recording wave view: records the
// microphone with the platform AudioRecord (16 kHz mono, 16 bit) on a thread, feeds one amplitude
// sample per read into the given list (keeping its last maxSize entries) and writes the sound to the
// file. There is no MP3 encoder here: the file holds the same sound as WAV (PCM) data, which the
// platform players read whatever the file is called. A microphone that cannot be opened is reported
// to the error handler as message ERROR_TYPE.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class MP3Recorder {

    public static final int ERROR_TYPE = 22;

    private static final int SAMPLE_RATE = 16000;

    private final File file;
    private List<Short> dataList;
    private int maxSize;
    private Handler errorHandler;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** The list that receives one amplitude sample per read, kept to its last maxSize entries. */
    public void setDataList(List<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording into the file. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
            return;
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        recording = true;
        thread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[buffer.length * 2];
                long dataLength = 0;
                try {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            Thread.sleep(10);
                            continue;
                        }
                        int peak = 0;
                        for (int i = 0; i < read; i++) {
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                            peak = Math.max(peak, Math.abs((int) buffer[i]));
                        }
                        out.write(bytes, 0, read * 2);
                        dataLength += read * 2;
                        addSample((short) Math.min(peak, Short.MAX_VALUE));
                    }
                    writeWavHeader(out, dataLength);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        thread.start();
    }

    /** Stops recording and waits (up to a second) for the file to be complete. */
    public void stop() {
        recording = false;
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void addSample(short sample) {
        List<Short> list = dataList;
        if (list == null) {
            return;
        }
        synchronized (list) {
            list.add(sample);
            while (maxSize > 0 && list.size() > maxSize) {
                list.remove(0);
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile out, long dataLength) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        writeIntLE(out, (int) (36 + dataLength));
        out.writeBytes("WAVEfmt ");
        writeIntLE(out, 16);
        writeShortLE(out, 1);
        writeShortLE(out, 1);
        writeIntLE(out, SAMPLE_RATE);
        writeIntLE(out, byteRate);
        writeShortLE(out, 2);
        writeShortLE(out, 16);
        out.writeBytes("data");
        writeIntLE(out, (int) dataLength);
    }

    private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShortLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }
}
