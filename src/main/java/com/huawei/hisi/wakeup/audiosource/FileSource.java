/*
 * Streams a raw PCM file chunk by chunk. open opens the path, each read returns the next block of
 * up to DEFAULT_BUFFER_SIZE bytes, and close ends it. read uses the stream without a null check,
 * so it expects open to have returned true first.
 */
package com.huawei.hisi.wakeup.audiosource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * PCM file input (16 kHz mono 16-bit, no header), used to run the engine over recorded audio;
 * the file's end ends the stream.
 */
public class FileSource extends AudioSource {
    private final String path;

    private InputStream inputStream;

    public FileSource(String path) {
        this.path = path;
    }

    @Override
    protected boolean open() {
        try {
            // A missing or unreadable file throws FileNotFoundException, an IOException, and is
            // reported as ERROR_FILE_NOT_FOUND.
            inputStream = new FileInputStream(path);
            return true;
        } catch (IOException e) {
            reportError(ERROR_FILE_NOT_FOUND);
            return false;
        }
    }

    @Override
    protected byte[] read() {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try {
            int length = inputStream.read(buffer);
            // -1 marks the end of the file, which gives null without any error report, unlike the
            // IOException path below.
            if (length < 0) {
                return null;
            }
            // Only the final partial block is trimmed to its real length.
            return length == buffer.length ? buffer : Arrays.copyOf(buffer, length);
        } catch (IOException e) {
            reportError(ERROR_READ_AUDIO);
            return null;
        }
    }

    @Override
    protected void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LOGGER.warning("close pcm file failed");
            }
            // Cleared even when closing fails, so a second close does nothing.
            inputStream = null;
        }
    }
}
