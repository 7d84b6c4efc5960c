/*
 * Downloads an MPEG audio stream from an OkHttp response and then does one of two things: feeds it
 * to an asynchronous MediaCodec decoder, or hands the raw stream back. onServerConnected replaces
 * the InputStreamWrapper and the decoder for each new request. The codec then pulls its input
 * through CodecCallback, which calls readSampleData to move bytes from the wrapper into a
 * 1024-byte staging buffer and then into codec input buffers. Decoded chunks and state changes go
 * to the Handler as integer-coded messages, and codec errors go to the IHwTtsCallbackInner. The
 * setup methods and the codec callbacks share the staging buffer, the byte count and the
 * inputEnded flag, and release tears all of it down.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.Response;

/**
 * 对服务器获取的在线音频进行解码及临时存储
 *
 */
public class Mp3Decode {
    /**
     * 调试时临时存储的音频文件名
     */
    public String mp3FileName;

    /**
     * Set on each connect and passed to the error callback when the codec fails, so errors are
     * tied to the current request.
     */
    public String requestId;

    public static String logTag = "Mp3Decode";

    /**
     * One callback instance is reused by every codec that onServerConnected creates.
     */
    public CodecCallback codecCallback;

    /**
     * Staging buffer that stays in write mode between calls; its position is the count of
     * downloaded bytes not yet passed to the codec.
     */
    public ByteBuffer byteBuffer;

    /**
     * Null whenever no decoder is running; the buffer and format callbacks test this so they can
     * ignore late events.
     */
    public MediaCodec codec;

    public MediaFormat inputFormat;

    /**
     * Filled by onOutputFormatChanged; within this class it is only logged.
     */
    public MediaFormat outputFormat;

    /**
     * Receives message 203 with the input format after start, 204 with each decoded chunk, 205
     * when the decoder cannot be created, and 206 at end of stream.
     */
    public Handler handler;

    public InputStreamWrapper inputStreamWrapper;

    public Context context;

    public IHwTtsCallbackInner callback;

    /**
     * Running total of bytes handed to the codec for the current request and the write offset into
     * the debug file; onServerConnected resets it only when debugging is enabled, while release
     * always resets it.
     */
    public int decodedByteCount = 0;

    /**
     * Set once the end-of-stream input buffer is queued; no more input is queued after it.
     */
    public boolean inputEnded = false;

    public static String getLogTag() {
        return logTag;
    }

    /**
     * These static accessors take the instance explicitly; CodecCallback uses them to reach the
     * outer object's state.
     */
    public static Handler getHandler(Mp3Decode mp3Decode) {
        return mp3Decode.handler;
    }

    public static IHwTtsCallbackInner getCallback(Mp3Decode mp3Decode) {
        return mp3Decode.callback;
    }

    public static String getRequestId(Mp3Decode mp3Decode) {
        return mp3Decode.requestId;
    }

    public static MediaFormat getOutputFormat(Mp3Decode mp3Decode) {
        return mp3Decode.outputFormat;
    }

    public static MediaCodec getCodec(Mp3Decode mp3Decode) {
        return mp3Decode.codec;
    }

    /**
     * Delegates to the instance method so the callback can fill a codec input buffer.
     */
    public static int readSampleData(Mp3Decode mp3Decode, ByteBuffer outBuffer) {
        return mp3Decode.readSampleData(outBuffer);
    }

    public static MediaFormat setOutputFormat(Mp3Decode mp3Decode, MediaFormat outputFormat) {
        mp3Decode.outputFormat = outputFormat;
        return outputFormat;
    }

    /**
     * Only prepares the input format and the staging buffer; no decoder exists until
     * onServerConnected runs.
     */
    public Mp3Decode(Context context, Handler handler, IHwTtsCallbackInner callback) {
        codecCallback = new CodecCallback();
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        initFormat();
    }

    /**
     * 初始化解码格式
     */
    public final void initFormat() {
        // 1024 bytes is the most downloaded data readSampleData holds before passing it to the
        // codec.
        byteBuffer = ByteBuffer.allocate(1024);
        // Describes the incoming stream as MPEG audio at 16000 Hz, one channel, 64000 bit/s; each
        // new decoder is configured from this format.
        MediaFormat format = MediaFormat
                .createAudioFormat("audio/mpeg", 16000,
                        1);
        format.setLong(MediaFormat.KEY_BIT_RATE, 64000L);
        inputFormat = format;
    }

    /**
     * 释放资源
     */
    public void release() {
        TLog.logInfo(logTag, "release");
        // Any half-read data and the byte count are discarded, then the decoder is stopped and
        // finally the download wrapper is released.
        if (byteBuffer != null) {
            byteBuffer.clear();
        }
        decodedByteCount = 0;
        stopDecoder();
        if (inputStreamWrapper != null) {
            inputStreamWrapper.release();
        }
    }

    /**
     * 停止解码器
     */
    public void stopDecoder() {
        TLog.logInfo(logTag, "stopDecoder");
        // codec is released and set to null even when stop throws IllegalStateException. The
        // callbacks test getCodec() for null so events arriving after a stop are dropped.
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
                codec = null;
                TLog.logInfo(logTag, "stopDecoder end");
            } catch (IllegalStateException exception) {
                TLog.logError(logTag, "stopDecoder IllegalStateException");
                codec.release();
                codec = null;
            }
        }
    }

    /**
     * 开始下载数据，释放解码器资源，初始化解码器，每次连接有新音频流数据则调用
     *
     * @param requestId 合成音频流的唯一标识
     * @param response  连接服务器后的HTTP响应连接的返回结果
     */
    public void onServerConnected(final String requestId, Response response) {
        TLog.logDebug(logTag, "onServerConnected");
        if (byteBuffer != null) {
            byteBuffer.clear();
        }
        try {
            long start = System.currentTimeMillis();
            this.requestId = requestId;
            // With no response, the previous decoder and wrapper stay as they are, but requestId
            // has already been switched.
            if (response == null) {
                TLog.logDebug(logTag, "onServerConnected response null");
                return;
            }
            // The previous request's wrapper is released before it is replaced.
            if (inputStreamWrapper != null) {
                inputStreamWrapper.release();
            }
            inputStreamWrapper = new InputStreamWrapper(response, callback, requestId, context, handler);
            inputStreamWrapper.startDownload();
            // 为false将解码流，为true只回调音频流
            inputStreamWrapper.setOnlyBackStream(false);
            mp3FileName = requestId + ".mp3";
            // With debugging enabled, the count restarts and any old file with this name is
            // deleted, so writes at offset decodedByteCount rebuild the file from zero.
            if (ConfigConstants.isEnabled()) {
                decodedByteCount = 0;
                TFileUtil.deleteFile(context, "ttsdebug/cloud", mp3FileName);
            }
            // Any decoder from the previous request is stopped before a new one is created, and
            // inputEnded is cleared so the new codec accepts input.
            stopDecoder();
            // The callback is set before configure, as MediaCodec requires for asynchronous mode,
            // so the codec pulls its input through readSampleData.
            if (inputFormat != null) {
                inputEnded = false;
                codec = MediaCodec.createDecoderByType("audio/mpeg");
                codec.setCallback(codecCallback);
                codec.configure(inputFormat, null, null, 0);
            }
            if (codec != null) {
                TLog.logInfo(logTag, "start decode stream");
                codec.start();
                // The start is reported as message 203 carrying the input format.
                handler.sendMessage(handler.obtainMessage(203, inputFormat));
            }
            long cost = System.currentTimeMillis() - start;
            TLog.logDebug(logTag, "initDecoder end, cost " + cost);
        } catch (IOException exp) {
            TLog.logError(logTag, "MediaCodec init error");
            if (handler != null) {
                handler.sendEmptyMessage(205);
            }
        }
    }

    /**
     * 建立服务连接后不进行数据解码，仅回调音频流
     *
     * @param requestId 合成音频流的唯一标识
     * @param response 连接服务器后的HTTP响应，为null时直接返回
     * @param msgId 传给音频流读取对象的媒体类型
     */
    public void onServerConnectedOnlySynthesis(final String requestId, Response response, int msgId) {
        TLog.logDebug(logTag, "onServerConnectedOnlySynthesis");
        if (byteBuffer != null) {
            byteBuffer.clear();
        }
        this.requestId = requestId;
        if (response == null) {
            TLog.logDebug(logTag, "onServerConnected response null");
            return;
        }
        if (inputStreamWrapper != null) {
            inputStreamWrapper.release();
        }
        inputStreamWrapper = new InputStreamWrapper(response, callback, requestId, context, handler);
        // No decoder is involved on this path; the media type is set before the download starts,
        // and the wrapper is told to pass the stream back without decoding.
        inputStreamWrapper.setMediaType(msgId);
        inputStreamWrapper.startDownload();
        if (inputStreamWrapper != null) {
            inputStreamWrapper.setOnlyBackStream(true);
        } else {
            TLog.logError(logTag, "mInputStreamWrapper is null,synthesis is failed");
        }
    }

    /**
     * 从流传回的数据写入ByteBuffer，服务连接之后且数据未读完时被连续调用
     *
     * @param outBuffer 流中当前一段数据
     * @return int 流中所有数据读完时返回-1，否者返回当前读取的数据大小
     */
    public final int readSampleData(ByteBuffer outBuffer) {
        // Fills the staging buffer until it is full or the wrapper returns -1; a read of 0 loops
        // and reads again, so each call waits until 1024 bytes are buffered or the stream ends.
        while (true) {
            if (byteBuffer == null) {
                TLog.logDebug(logTag, "readSampleData mByteBuffer is null");
                break;
            }
            int readSize = byteBuffer.remaining();
            if (readSize == 0) {
                break;
            } else {
                byte[] bufResult = new byte[readSize];
                int readCount = inputStreamWrapper.readBuffered(bufResult);
                TLog.logDebug(logTag, "readSampleData read from stream " + readCount);
                if (readCount > 0) {
                    byteBuffer.put(bufResult, 0, readCount);
                } else if (readCount == -1) {
                    break;
                }
            }
        }
        if (byteBuffer == null) {
            TLog.logDebug(logTag, "mByteBuffer is null");
            return -1;
        } else if (byteBuffer.position() == 0) {
            // Nothing is buffered and the stream has ended, so -1 tells the callback to queue
            // end-of-stream.
            return -1;
        }
        int remaining = outBuffer.remaining();
        TLog.logDebug(logTag, "readSampleData outBuffer.remaining()=" + remaining);
        final int remainingBufferSize = 108;
        // In write mode, capacity minus remaining equals position, which is the number of bytes
        // held, and at most 108 of them go out per call. With 1024 held, 108 are copied and 916
        // kept; with 50 held, all 50 go.
        int remainCapacity = byteBuffer.capacity() - byteBuffer.remaining();
        byte[] bufResult = new byte[min(remainingBufferSize, remainCapacity)];
        // flip, get and compact hand out the oldest bytes, move the rest to the front and return
        // the buffer to write mode for the next fill.
        byteBuffer.flip();
        byteBuffer.get(bufResult);
        // The debug copy is written at the running offset, so the file holds the bytes in the
        // order the codec was fed them.
        if (ConfigConstants.isEnabled() && bufResult.length > 0) {
            TFileUtil.writeBytesAtOffset(context, "ttsdebug/cloud",
                    mp3FileName, decodedByteCount, bufResult, 0, bufResult.length);
        }
        decodedByteCount += bufResult.length;
        outBuffer.put(bufResult);
        byteBuffer.compact();
        return bufResult.length;
    }

    /**
     * Returns the smaller of the two values; for example, min(108, 50) is 50.
     */
    public final int min(int var, int minus) {
        return var > minus ? minus : var;
    }

    /**
     * Runs on the codec's callback thread. Except for onError, each handler first checks that a
     * codec is still set, so events from a stopped decoder are dropped.
     */
    private class CodecCallback extends MediaCodec.Callback {
        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException exp) {
            TLog.logErrorWithException(getLogTag(), "CodecCallback onError", exp);
            // A decoder failure reaches the caller as an error for the current requestId; the
            // codec is not stopped here.
            if (getCallback(com.huawei.kit.tts.utils.Mp3Decode.this) != null) {
                getCallback(com.huawei.kit.tts.utils.Mp3Decode.this).onError(getRequestId(com.huawei.kit.tts.utils.Mp3Decode.this), "media decode error");
            }
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
            TLog.logDebug(getLogTag(), "onInputBufferAvailable " + index);
            try {
                // Once end-of-stream has been queued, later input buffers are left unqueued.
                if (getCodec(com.huawei.kit.tts.utils.Mp3Decode.this) == null || inputEnded) {
                    return;
                }
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                int size = readSampleData(com.huawei.kit.tts.utils.Mp3Decode.this, inputBuffer);
                TLog.logDebug(getLogTag(), "readSampleData size " + size);
                if (size > 0) {
                    mediaCodec.queueInputBuffer(index, 0, size, -1,
                            0);
                } else {
                    // A -1 from readSampleData means no data is left, so an empty end-of-stream
                    // buffer is queued; inputEnded makes this happen only once per decoder.
                    mediaCodec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                    long time = System.currentTimeMillis();
                    TLog.logInfo(getLogTag(), "download end time = " + time);
                }
            } catch (IllegalStateException e) {
                TLog.logError(getLogTag(), "onInputBufferAvailable IllegalStateException");
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index,
                                            @NonNull MediaCodec.BufferInfo bufferInfo) {
            if (getCodec(com.huawei.kit.tts.utils.Mp3Decode.this) == null) {
                return;
            }
            // End-of-stream is posted as message 206 after any data in the buffer is copied.
            try {
                ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(index);
                MediaFormat bufferFormat = mediaCodec.getOutputFormat(index);
                TLog.logDebug(getLogTag(), "bufferFormat " + bufferFormat);
                // Only buffers that hold data are copied: bufferInfo.size bytes go into a new
                // array sent as message 204, so the handler gets its own copy rather than the
                // codec's buffer.
                if (bufferInfo.size > 0) {
                    byte[] byteArray = new byte[bufferInfo.size];
                    TLog.logDebug(getLogTag(),
                            "onOutputBufferAvailable size=" + bufferInfo.size + ", outBuffer.remaining="
                                    + byteBuffer.remaining());
                    byteBuffer.get(byteArray);
                    byteBuffer.clear();
                    Message msg = getHandler(com.huawei.kit.tts.utils.Mp3Decode.this)
                            .obtainMessage(204, byteArray);
                    getHandler(com.huawei.kit.tts.utils.Mp3Decode.this).sendMessage(msg);
                }
                // The buffer goes back to the codec whether or not it had data, without rendering.
                mediaCodec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                TLog.logError(getLogTag(), "onOutputBufferAvailable IllegalStateException");
            }
            // This check runs even when copying threw, so message 206 still follows the last
            // buffer.
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                getHandler(com.huawei.kit.tts.utils.Mp3Decode.this).sendEmptyMessage(206);
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec,
                                          @NonNull MediaFormat mediaFormat) {
            if (getCodec(com.huawei.kit.tts.utils.Mp3Decode.this) == null) {
                return;
            }
            // Stores the latest output format, which describes the decoded audio.
            setOutputFormat(com.huawei.kit.tts.utils.Mp3Decode.this, mediaCodec.getOutputFormat());
            TLog.logDebug(getLogTag(), "mOutputMediaFormat " + getOutputFormat(com.huawei.kit.tts.utils.Mp3Decode.this));
        }
    }
}
