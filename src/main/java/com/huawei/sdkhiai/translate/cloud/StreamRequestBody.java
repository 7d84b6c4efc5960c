/*
 * Streams byte blocks into an OkHttp request body as they arrive: callers queue blocks with write,
 * OkHttp's call to writeTo drains the queue into the sink, and close ends the stream. All three
 * methods synchronize on mBufferSinkLock, which guards the queue, the byte counter and the stop
 * flag. write and close notify the lock so that a waiting writeTo wakes up. writeTo keeps waiting
 * for data until close is called, so close is what lets the request body finish.
 */
package com.huawei.sdkhiai.translate.cloud;

import com.huawei.sdkhiai.translate.service.http.HttpConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class StreamRequestBody extends RequestBody {
    public static final String TAG = "StreamRequestBody";
    /**
     * Cap on bytes queued but not yet written, which is 500 * 1024 = 512000.
     */
    public static final int MAX_BLOCK_DATA_SIZE = 500 * 1024;
    public final Object mBufferSinkLock = new Object();
    public boolean mIsStop = false;
    /**
     * Running total of queued bytes: write adds a block's length and writeTo subtracts it once the
     * block is sent.
     */
    public int mBlockDataSize = 0;

    public final LinkedBlockingDeque<byte[]> mLinkedBlockingDeque = new LinkedBlockingDeque<>();

    /**
     * Close the stream in safe way
     */
    public void close() {
        SDKNmtLog.info(TAG, "close in ");
        synchronized (mBufferSinkLock) {
            if (mIsStop) {
                return;
            }
            // Setting the flag and notifying under the lock lets a writeTo that is blocked in wait
            // leave its loop; a second close returns early.
            mIsStop = true;
            mBufferSinkLock.notifyAll();
            SDKNmtLog.info(TAG, "close exit. ");
        }
    }

    @Override
    public MediaType contentType() {
        return HttpConfig.OkHttpMediaType.MEDIA_STREAM_TYPE;
    }

    /**
     * Write data into stream
     *
     * @param block data to queue; dropped if the queued total would exceed MAX_BLOCK_DATA_SIZE
     */
    public void write(byte[] block) {
        if (block == null) {
            SDKNmtLog.err(TAG, "write input data is null.");
            return;
        }

        synchronized (mBufferSinkLock) {
            if (mIsStop) {
                SDKNmtLog.warn(TAG, "write fail, stream is close.");
                return;
            }

            // For example, with 400000 bytes queued, a 200000-byte block is dropped because 600000
            // exceeds 512000. The block is discarded whole and is not split.
            if (mBlockDataSize + block.length > MAX_BLOCK_DATA_SIZE) {
                SDKNmtLog.warn(TAG, " write data err, block data large than 512000Byte");
                return;
            }
            mBlockDataSize = mBlockDataSize + block.length;

            mLinkedBlockingDeque.add(block);
            mBufferSinkLock.notifyAll();
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        synchronized (mBufferSinkLock) {
            byte[] block = null;
            while (!mIsStop) {
                block = mLinkedBlockingDeque.pollFirst();
                if (block == null) {
                    try {
                        // wait releases the lock so that write or close can run. An interrupt is
                        // only logged, and the loop then polls again.
                        mBufferSinkLock.wait();
                    } catch (InterruptedException e) {
                        SDKNmtLog.err(TAG, "InterruptedException");
                    }
                } else {
                    mBlockDataSize = mBlockDataSize - block.length;
                    sink.write(block);
                    sink.flush();
                }
            }

            SDKNmtLog.info(TAG, "writeTo stoping");
            // Blocks accepted before close are still sent, so closing does not discard queued
            // data.
            while (!(mLinkedBlockingDeque.isEmpty())) {
                block = mLinkedBlockingDeque.pollFirst();
                if (block != null) {
                    mBlockDataSize = mBlockDataSize - block.length;
                    sink.write(block);
                    sink.flush();
                }
            }

            SDKNmtLog.info(TAG, "writeTo finish");
        }
    }

}
