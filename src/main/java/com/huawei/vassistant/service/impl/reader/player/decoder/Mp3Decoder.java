/*
 * Decodes a stream of MP3 packets into PCM with an asynchronous MediaCodec. Callers queue packets
 * with decode. start posts codec creation to a private handler thread and starts the codec at once
 * if data is waiting; otherwise it marks a pending start that the next decode call completes. The
 * codec's input callback pulls queued packets into input buffers, splitting a packet that does not
 * fit, until a packet of all -1 bytes marks end of input. Output callbacks pass PCM chunks to the
 * listener, and onEnd at end of stream, tagged with the id given to start. A static lock guards
 * codec swaps and the pending flag, and callbacks from a codec that is no longer current return
 * early.
 */
package com.huawei.vassistant.service.impl.reader.player.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.reader.player.listener.DecodeListener;
import com.huawei.vassistant.service.impl.reader.player.pseudo.PseudoDecoderListener;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * mp3 decoder.
 *
 */
public class Mp3Decoder {
    private static final String TAG = "RP_DEC";

    /**
     * Packets waiting for an input buffer. The head packet may already be partly consumed, as
     * tracked by headOffset.
     */
    private BlockingQueue<byte[]> mp3Queue = new LinkedBlockingQueue<>();

    /**
     * Set by start and passed unchanged with every listener call; callbacks read it at the time
     * they run.
     */
    private int decodeId;

    private HandlerThread decodeThread;

    private Handler decodeHandler;

    /**
     * Volatile because the wait loop in readSampleData reads it outside the lock and must see a
     * swap or a release to stop waiting.
     */
    private volatile MediaCodec codec;

    /**
     * Set only by isEndPacket and cleared by start. Once it is set, readSampleData returns -1.
     */
    private boolean endOfInput = false;

    private DecodeListener listener;

    /**
     * Either 0 or BUFFER_FLAG_END_OF_STREAM. While it holds the latter, input callbacks return at
     * once, until startDecoder resets it.
     */
    private int endFlag = 0;

    /**
     * Static, so every Mp3Decoder instance shares one lock.
     */
    private static final Object LOCK = new Object();

    /**
     * True when the start task found no queued data. The next decode call clears it and starts the
     * codec.
     */
    private boolean startPending;

    /**
     * Bytes of the head packet already written to an input buffer.
     */
    private int headOffset = 0;

    /**
     * Constructor of Mp3Decoder
     *
     * @param decoderListener listener
     */
    public Mp3Decoder(DecodeListener decoderListener) {
        this.startPending = false;
        this.decodeThread = new HandlerThread("RP_DEC");
        this.decodeThread.start();
        // getLooper waits for the started thread's looper and returns null only if the thread has
        // already quit; in that case the main looper is used.
        decodeHandler = new Handler(
            Optional.ofNullable(decodeThread.getLooper()).orElse(Looper.getMainLooper()));
        this.listener = Optional.ofNullable(decoderListener).orElse(new PseudoDecoderListener());
    }

    /**
     * Start a new decoder for the given id.
     *
     * @param id id reported with the decoded results
     */
    public void start(int id) {
        VaLog.info(TAG, "start with id:" + id);
        // These steps run on the calling thread before the posted task. Data queued between this
        // call and the task therefore survives and starts the codec right away.
        this.endOfInput = false;
        this.decodeId = id;
        clearQueueSafely();
        decodeHandler.post(() -> {
            synchronized (LOCK) {
                // A codec left from an earlier start is released before it is replaced.
                Optional.ofNullable(this.codec).ifPresent(MediaCodec::release);
                this.codec = createDecoder().orElse(null);
                if (this.codec == null) {
                    VaLog.error(TAG, "decoder is null");
                    return;
                }
                if (!mp3Queue.isEmpty()) {
                    VaLog.debug(TAG, "mp3 queue is not empty, start decoder now.");
                    startDecoder();
                } else {
                    this.startPending = true;
                    VaLog.debug(TAG, "mp3 queue is empty, pending start now.");
                }
            }
        });
    }

    /**
     * Decode the mp3 stream
     *
     * @param mp3 stream
     * @param length length of the stream
     */
    public void decode(byte[] mp3, int length) {
        // Precondition: length must lie between 0 and mp3.length, or arraycopy throws. Example: a
        // 1024-byte array with length 600 queues a 600-byte copy. A length of 0 queues an empty
        // array, which isEndPacket treats as end of input.
        if (mp3 == null || mp3.length == 0) {
            VaLog.warn(TAG, "decode data is empty");
            return;
        }
        byte[] buffer = mp3;
        // Keep only the first length bytes.
        if (mp3.length != length) {
            buffer = new byte[length];
            System.arraycopy(mp3, 0, buffer, 0, length);
        }
        // No capacity is given for the queue, so offer does not block here.
        mp3Queue.offer(buffer);

        // If start decoder is pending, start it now.
        synchronized (LOCK) {
            // When a start is pending, startDecoder runs on the caller's thread, not on the decode
            // thread.
            if (startPending) {
                VaLog.info(TAG, "isStartPending is true, start decoder now");
                startPending = false;
                startDecoder();
            }
        }
    }

    /**
     * Flush the decoder.
     */
    private void flush() {
        // Called only at end of stream. If the codec is in the wrong state, the call just logs.
        synchronized (LOCK) {
            VaLog.info(TAG, "flush");
            if (this.codec == null) {
                return;
            }
            try {
                this.codec.flush();
            } catch (IllegalStateException ex) {
                VaLog.warn(TAG, "flush IllegalStateException");
            }
        }
    }

    /**
     * Release mp3 queue, decode thread and decoder.
     */
    public void release() {
        VaLog.info(TAG, "release");
        // The direct call clears the queue and releases the current codec immediately. quitSafely
        // lets messages already posted still run, so the posted call runs after any start task
        // still queued and releases a codec that task creates.
        releaseDecoder();
        decodeHandler.post(this::releaseDecoder);
        decodeThread.quitSafely();
    }

    private void startDecoder() {
        try {
            VaLog.info(TAG, "startDecoder now");
            // Clears a previous end-of-stream so that input callbacks fill buffers again.
            this.endFlag = 0;
            // Reported before the codec starts: a started codec hands its output to the listener on the
            // decode thread, while a pending start runs on the thread that queued the data.
            listener.onStart();
            Optional.ofNullable(this.codec).ifPresent(MediaCodec::start);
        } catch (IllegalStateException ex) {
            VaLog.warn(TAG, "MediaCodec::start exception:" + ex.getClass());
        }
    }

    /**
     * Stop the decoder as well as the mp3 queue.
     */
    public void releaseDecoder() {
        clearQueueSafely();
        synchronized (LOCK) {
            if (this.codec == null) {
                return;
            }
            try {
                VaLog.info(TAG, "releaseDecoder now");
                this.codec.stop();
                this.codec.release();
                this.codec = null;
            } catch (IllegalStateException ex) {
                // MediaCodec::stop or MediaCodec::release may raise IllegalStateException
                VaLog.warn(TAG, "releaseDecoder IllegalStateException");
                // After a failed stop, release is still attempted, so the reference is dropped
                // either way.
                this.codec.release();
                this.codec = null;
            }
        }
        VaLog.info(TAG, "releaseDecoder end");
    }

    private void clearQueueSafely() {
        VaLog.info(TAG, "clearQueueSafely start");
        // Reset first because the partly consumed head packet is discarded along with the queue.
        headOffset = 0;
        if (mp3Queue.isEmpty()) {
            VaLog.info(TAG, "mp3Queue is empty, return.");
            return;
        }
        try {
            this.mp3Queue.clear();
        } catch (UnsupportedOperationException ex) {
            VaLog.warn(TAG, "clearQueueSafely UnsupportedOperationException");
        }
        VaLog.info(TAG, "clearQueueSafely end");
    }

    private Optional<MediaCodec> createDecoder() {
        VaLog.info(TAG, "createDecoder start");
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
        } catch (IOException | IllegalArgumentException ex) {
            VaLog.error(TAG, "createDecoder IOException");
        }
        if (mediaCodec == null) {
            VaLog.error(TAG, "mediaCodec is null");
            return Optional.empty();
        }
        // The callback is set before configure, as asynchronous MediaCodec use requires.
        mediaCodec.setCallback(new CodecCallback());
        configureCodec(mediaCodec);
        VaLog.info(TAG, "createDecoder end");
        return Optional.of(mediaCodec);
    }

    private void configureCodec(MediaCodec mediaCodec) {
        // MPEG audio at 16000 Hz, one channel, 64000 bit/s. The decoder is configured with no
        // surface, no crypto and flags 0.
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1);

        mediaFormat.setLong(MediaFormat.KEY_BIT_RATE, 64000L);

        mediaCodec.configure(mediaFormat, null, null, 0);
    }

    /**
     * Fills one input buffer from the queue head. It returns the buffer position, -1 once end of
     * input is seen, or 0 if the codec changed. Example: with 4096 bytes remaining and a 5000-byte
     * head packet, it puts 4096 bytes, sets headOffset to 4096 and returns 4096. The next buffer
     * takes the other 904 bytes, polls the packet and resets headOffset to 0.
     */
    private int readSampleData(MediaCodec mediaCodec, ByteBuffer outBuffer) throws IndexOutOfBoundsException,
        BufferOverflowException, ReadOnlyBufferException {
        // Wait for queued data unless the input has ended or the decoder has changed.
        while (mediaCodec == this.codec) {
            byte[] inputBytes = mp3Queue.peek();
            if (inputBytes == null) {
                if (!endOfInput) {
                    if (mediaCodec != this.codec) {
                        VaLog.debug(TAG, "decoder changed, return 0 now.");
                        return 0;
                    }
                    // While the queue is empty and input is still open, this spins until a packet
                    // arrives, input ends or the codec is swapped.
                    continue;
                }
                VaLog.debug(TAG, "readSampleData break::isEnd is true and inputBytes is null");
            } else {
                // Work on a copy of the queued packet.
                inputBytes = copyBytes(inputBytes);
                if (isEndPacket(inputBytes)) {
                    // isEndPacket has already set endOfInput, so -1 follows below.
                    mp3Queue.poll();
                } else {
                    synchronized (LOCK) {
                        if (mediaCodec != this.codec) {
                            return 0;
                        }
                        int len = inputBytes.length - headOffset;
                        // A packet larger than the space left stays at the head of the queue; an
                        // empty buffer takes as much of it as fits, and this call returns the
                        // current position.
                        if (outBuffer.remaining() >= len) {
                            if (mediaCodec != this.codec) {
                                return 0;
                            }
                            outBuffer.put(inputBytes, headOffset, len);
                            mp3Queue.poll();
                            headOffset = 0;
                        } else if (outBuffer.position() == 0) {
                            int part = outBuffer.remaining();
                            outBuffer.put(inputBytes, headOffset, part);
                            headOffset += part;
                        } else {
                            VaLog.info(TAG, "readSampleData break::outBuffer remaining is not enough");
                        }
                    }
                }
            }
            // -1 takes priority over the position. The caller still queues whatever bytes the
            // buffer holds, together with the end-of-stream flag.
            if (endOfInput) {
                return -1;
            }
            return outBuffer.position();
        }
        return 0;
    }

    /**
     * True when every byte is -1, which includes a zero-length array. It sets endOfInput as a side
     * effect.
     */
    private boolean isEndPacket(byte[] packet) {
        if (packet == null) {
            return false;
        }
        for (byte b : packet) {
            if (b != -1) {
                return false;
            }
        }
        endOfInput = true;
        return true;
    }

    private byte[] copyBytes(byte[] packet) {
        byte[] copy = new byte[packet.length];
        System.arraycopy(packet, 0, copy, 0, packet.length);
        return copy;
    }

    private class CodecCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
            try {
                synchronized (LOCK) {
                    // Callbacks from a released or replaced codec are ignored.
                    if (codec == null || mediaCodec != codec) {
                        VaLog.warn(TAG, "onInputBufferAvailable break::decoder is null or changed");
                        return;
                    }
                }
                if (endFlag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    VaLog.debug(TAG, "endFlag is BUFFER_FLAG_END_OF_STREAM, return.");
                    return;
                }
                ByteBuffer bufferIn = mediaCodec.getInputBuffer(index);
                if (bufferIn == null) {
                    VaLog.error(TAG, "inputBuffer is null");
                    return;
                }
                // A result of 0 means the codec changed, so the buffer is not queued. -1 queues
                // the buffer's contents with the end-of-stream flag.
                int sampleSize = readSampleData(mediaCodec, bufferIn);
                if (sampleSize == 0) {
                    VaLog.info(TAG, "sampleSize is 0, return onInputBufferAvailable");
                    return;
                } else if (sampleSize == -1) {
                    endFlag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                mediaCodec.queueInputBuffer(index, 0, bufferIn.position(), -1, endFlag);
            } catch (IllegalStateException | IndexOutOfBoundsException | BufferOverflowException
                | MediaCodec.CryptoException | ReadOnlyBufferException ex) {
                VaLog.warn(TAG, "onInputBufferAvailable exception:" + ex.getClass());
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index, @NonNull final MediaCodec.BufferInfo info) {
            synchronized (LOCK) {
                if (codec == null) {
                    VaLog.warn(TAG, "onOutputBufferAvailable break::decoder is null");
                    return;
                } else if (codec != mediaCodec) {
                    VaLog.warn(TAG, "onOutputBufferAvailable break::decoder changed");
                    return;
                }
            }
            // End of stream: data in the last buffer is delivered, then the codec is flushed and
            // onEnd is reported with the current decodeId.
            if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                VaLog.debug(TAG, "BUFFER_FLAG_END_OF_STREAM");
                deliverLastChunk(mediaCodec, index, info);
                flush();
                listener.onEnd(decodeId);
                return;
            }

            try {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                if (outputBuffer == null) {
                    return;
                }
                if (info.size > 0) {
                    byte[] pcm = new byte[info.size];
                    outputBuffer.get(pcm);
                    ((Buffer) outputBuffer).clear();
                    listener.onPartialResult(decodeId, pcm);
                }
                // After the array is used, release output buffer.
                mediaCodec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException | BufferUnderflowException ex) {
                VaLog.warn(TAG, "onOutputBufferAvailable exception: " + ex.getClass());
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
        }

        /**
         * Copies the final chunk without releasing the output buffer; the flush that follows
         * reclaims all buffers.
         */
        private void deliverLastChunk(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
            if (info.size <= 0) {
                return;
            }
            try {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                if (outputBuffer == null) {
                    return;
                }
                byte[] pcm = new byte[info.size];
                outputBuffer.get(pcm);
                listener.onPartialResult(decodeId, pcm);
            } catch (IllegalStateException | BufferUnderflowException ex) {
                VaLog.warn(TAG, "deliverLastChunk exception: " + ex.getClass());
            }
        }

        @Override
        public void onError(@NonNull MediaCodec mediaCodec, MediaCodec.CodecException ex) {
            // Recovery applies only to the current codec. An error from any other codec is still
            // logged and reported.
            Optional.ofNullable(codec)
                .filter(audioCodec -> audioCodec == mediaCodec)
                .ifPresent(audioCodec -> {
                    try {
                        // The current codec, if it reported the error, is reset and configured
                        // again but not started here; the error still reaches the listener as -1001.
                        audioCodec.reset();
                        configureCodec(audioCodec);
                    } catch (MediaCodec.CodecException codecEx) {
                        VaLog.error(TAG, "reset throws CodecException");
                    } catch (IllegalStateException stateEx) {
                        VaLog.error(TAG, "reset throws IllegalStateException");
                    }
                });

            String errCode = "CodecCallback onError:" + ex.getClass();
            VaLog.warn(TAG, errCode);
            listener.onError(-1001, errCode);
        }
    }
}
