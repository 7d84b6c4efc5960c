package com.huawei.hisi.wakeup.audiosource;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PCM input of the wake-up engine: reads 16 kHz mono 16-bit audio on its own thread and hands each
 * buffer to the listener. Error codes given to the listener: -2 audio busy, -3 PCM file not
 * found, -5 read failure.
 */
public abstract class AudioSource {
    public static final int ERROR_AUDIO_CONFLICT = -2;

    public static final int ERROR_FILE_NOT_FOUND = -3;

    public static final int ERROR_READ_AUDIO = -5;

    public static final int SAMPLE_RATE = 16000;

    /**
     * 20 ms of audio.
     */
    public static final int DEFAULT_BUFFER_SIZE = SAMPLE_RATE * 2 / 50;

    protected static final Logger LOGGER = Logger.getLogger("AudioSource");

    protected volatile boolean isRunning = false;

    protected AudioSourceListener listener;

    private Thread thread;

    /**
     * Receives what the source reads.
     */
    public interface AudioSourceListener {
        void onBuffer(byte[] buffer, boolean lastBuffer);

        void onError(int code);

        void onStart();

        void onStop();
    }

    public void setListener(AudioSourceListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the input and reports the start before it returns, then reads on a new thread; a
     * running source is left as it is.
     */
    public synchronized void start() {
        Thread previous = thread;
        if (!isRunning && previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (isRunning || !open()) {
            return;
        }
        isRunning = true;
        if (listener != null) {
            listener.onStart();
        }
        thread = new Thread(this::run, getClass().getSimpleName());
        thread.start();
    }

    /**
     * Asks the reading thread to end; it reports onStop when it has.
     */
    public void stop() {
        isRunning = false;
    }

    /**
     * Stops reading and frees what the source holds.
     */
    public void release() {
        isRunning = false;
        Thread current = thread;
        thread = null;
        if (current != null && current != Thread.currentThread()) {
            current.interrupt();
        }
    }

    private void run() {
        try {
            while (isRunning) {
                byte[] buffer = read();
                if (buffer == null) {
                    break;
                }
                if (listener != null) {
                    listener.onBuffer(buffer, false);
                }
            }
        } finally {
            close();
            isRunning = false;
            LOGGER.log(Level.INFO, "audio source ended");
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /**
     * Opens the input; on failure reports the error and returns false.
     */
    protected abstract boolean open();

    /**
     * Reads the next buffer; null ends the stream (after reporting an error where one occurred).
     */
    protected abstract byte[] read();

    protected abstract void close();

    protected void reportError(int code) {
        LOGGER.log(Level.WARNING, "audio source error " + code);
        if (listener != null) {
            listener.onError(code);
        }
    }
}
