/*
 * Streams byte chunks from a producer into an HTTP request body, or through a socket manager,
 * until close is called. Producers call enqueue, which appends to chunkQueue and wakes the
 * consumer. One consumer, writeTo or pipeToWss, drains the queue under lock and waits up to 3000
 * ms whenever the queue is empty. close sets closed, wakes the consumer, and then waits up to 100
 * ms on finishQueue for the consumer to send the leftovers and signal that it is done.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * custom http stream body.
 */
public class StreamRequestBody extends RequestBody {
    /**
     * Guards closed and the consumer loop; consumers wait on it, while enqueue and close notify
     * it.
     */
    public final Object lock = new Object();

    public boolean closed = false;

    public final LinkedBlockingDeque<byte[]> chunkQueue = new LinkedBlockingDeque<byte[]>();

    /**
     * Capacity one; the consumer adds a token when draining ends, and close polls for it.
     */
    public final ArrayBlockingQueue<Object> finishQueue = new ArrayBlockingQueue<Object>(1);

    public int sentChunks;

    /**
     * time of the last flush log
     */
    public long lastFlushTime = 0;

    /**
     * Peeks without removing, so it can be called while a consumer runs.
     */
    public boolean hasPendingData() {
        return chunkQueue.peekFirst() != null;
    }

    /**
     * close method
     */
    public void close() {
        synchronized(lock) {
            KitLog.info("StreamRequestBody", "close in " + closed);

            // A repeated close returns at once, without waiting on finishQueue or resetting
            // sentChunks.
            if (closed) {
                return;
            }

            closed = true;

            // wake up both the writer and this thread
            lock.notifyAll();
        }

        // wait for the writer to finish the last chunk
        try {
            // Waits outside lock so the consumer can take it back to drain. After 100 ms close
            // goes on, whether or not the token arrived.
            finishQueue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error("StreamRequestBody", "transFinishedBlockingQueue InterruptedException");
        }

        sentChunks = 0;
        KitLog.debug("StreamRequestBody", "close out");
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String contentType() {
        return HttpConfig.HttpMediaTypes.octetStreamMediaType.toString();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if (outputStream == null) {
            return;
        }

        synchronized(lock) {
            // polling
            while (!closed) {
                byte [] chunk = chunkQueue.pollFirst();

                if (chunk != null) {
                    outputStream.write(chunk);
                    sentChunks ++;
                    continue;
                }

                // Limits this log to one line per 100 ms of SystemClock.currentThreadTimeMillis,
                // so idle wakeups do not flood the log.
                if (SystemClock.currentThreadTimeMillis() - lastFlushTime >= 100) {
                    KitLog.info("StreamRequestBody", "flush data sentChunks=" + sentChunks);
                    lastFlushTime = SystemClock.currentThreadTimeMillis();
                }

                outputStream.flush();

                try {
                    // Wakes on enqueue, on close, or after 3000 ms; an interrupt is only logged
                    // and the loop goes on.
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    KitLog.error("StreamRequestBody", "InterruptedException");
                }
            }

            // copy leftover chunks
            for (byte [] chunk = chunkQueue.pollFirst(); chunk != null; chunk = chunkQueue.pollFirst()) {
                outputStream.write(chunk);
                sentChunks ++;
                outputStream.flush();
            }

            KitLog.info("StreamRequestBody", "writeTo finish, sentChunks=" + sentChunks);

            // inform close(..)
            try {
                // If a token from an earlier run is still in finishQueue, add throws, and the
                // exception is only logged.
                finishQueue.add(new Object());
            } catch (IllegalStateException e) {
                KitLog.error("StreamRequestBody", "transFinishedBlockingQueue add IllegalStateException");
            }
        }
    }

    /**
     * data register.
     *
     * @param chunk data chunk
     */
    public void enqueue(byte[] chunk) {
        // The add needs no lock because the deque is thread-safe; lock is taken only to notify a
        // consumer blocked in wait.
        chunkQueue.add(chunk);

        synchronized(lock) {
            lock.notifyAll();
        }
    }

    @Override
    public boolean isDuplex() {
        return false;
    }

    /**
     * transport data to wss server.
     *
     * @param wssManager manager
     */
    public void pipeToWss(WssManager wssManager) {
        // Same loop as writeTo, but each chunk goes to the manager with no flush step. finishSend
        // is called after the leftovers, before close is signalled.
        if (wssManager == null) {
            return;
        }

        synchronized (lock) {
            // polling
            while (!closed) {
                byte[] chunk = chunkQueue.pollFirst();

                // if chunk is not null, send it
                if (chunk != null) {
                    wssManager.sendData(chunk);
                    sentChunks ++;
                    continue;
                }

                if (SystemClock.currentThreadTimeMillis() - lastFlushTime >= 100) {
                    KitLog.info("StreamRequestBody", "writeToWss flush data sentChunks=" + sentChunks);
                    lastFlushTime = SystemClock.currentThreadTimeMillis();
                }

                try {
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    KitLog.error("StreamRequestBody", "writeToWss InterruptedException");
                }
            }

            // copy left chunks
            for (byte[] chunk = chunkQueue.pollFirst(); chunk != null; chunk = chunkQueue.pollFirst()) {
                wssManager.sendData(chunk);
                sentChunks ++;
            }

            KitLog.info("StreamRequestBody", "writeToWss finish, sentChunks=" + sentChunks);
            wssManager.finishSend();

            try {
                finishQueue.add(new Object());
            } catch (IllegalStateException e) {
                KitLog.error("StreamRequestBody", "writeToWss transFinishedBlockingQueue add "
                        + "IllegalStateException");
            }
        }
    }
}
