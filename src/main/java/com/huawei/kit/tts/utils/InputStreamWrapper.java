/*
 * Downloads synthesized audio from an HTTP multipart response on a pool thread and passes it on.
 * openStream reads the JSON result part and either returns the audio stream or posts an error
 * message to the handler. download then reads that stream either as raw MP3 bytes or as serialized
 * byte arrays, each followed by a UTF phoneme string, depending on mediaType. Every chunk goes to
 * callback.onProgress. In MP3 mode without onlyBackStream, chunks also go into pendingChunks,
 * which readBuffered drains into a 4096-byte buffer under lock. The volatile running and finished
 * flags link the download thread, readers and release.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InputStreamWrapper {

    private static final String TAG = "InputStreamWrapper";

    public Context context;

    public IHwTtsCallbackInner callback;

    public Response response;

    public String requestId;

    public int mediaType;

    public Handler handler;

    /**
     * Cleared by release so the read loops stop at their next check; a read already blocked on the
     * socket is not interrupted.
     */
    public volatile boolean running = true;

    /**
     * Staging area kept in write mode between readBuffered calls: position is the count of bytes
     * held.
     */
    public ByteBuffer buffer;

    /**
     * Set in the finally blocks of both download methods, so it becomes true even after an I/O
     * error.
     */
    public volatile boolean finished;

    /**
     * Downloaded chunks waiting to be copied into {@link #buffer}; bounded to 1000 entries.
     */
    public List<byte[]> pendingChunks;

    /**
     * Guards pendingChunks and serves as the monitor the download thread waits on when the queue
     * is full.
     */
    public final Object lock;

    /**
     * Total bytes received, reported through setSizeDownload when the stream ends normally.
     */
    public long downloadedBytes;

    /**
     * When true, MP3 chunks go only to the callback and are not queued. End and error are then
     * signaled through handler codes 208 and 202.
     */
    public boolean onlyBackStream;

    public InputStreamWrapper(Response response, IHwTtsCallbackInner callback, String requestId,
            Context context, Handler handler) {
        finished = false;
        buffer = ByteBuffer.allocate(4096);
        pendingChunks = new ArrayList<>(1000);
        lock = new Object();
        onlyBackStream = false;
        TLog.logDebug(TAG, "InputStreamWrapper create");
        downloadedBytes = 0;
        this.callback = callback;
        this.requestId = requestId;
        this.context = context;
        this.handler = handler;
        this.response = response;
    }

    public void startDownload() {
        // Returns at once; the download runs on a TtsSdkThreadPool thread.
        TtsSdkThreadPool.getInstance().execute(() -> download(response, handler));
    }

    /**
     * Returns the bytes copied into buff. It returns 0 when buff is empty or nothing has arrived
     * yet, and -1 once the download is finished and nothing is left. Only whole chunks move into
     * buffer. MP3 chunks are at most 1024 bytes, so a chunk always fits once the buffer has been
     * read down far enough.
     */
    public int readBuffered(byte[] buff) {
        if (buff != null && buff.length != 0) {
            // Read before the queue is drained: once finished is set every chunk is queued, so an
            // empty buffer below means the stream has really ended.
            boolean downloadFinished = finished;
            synchronized (this.lock) {
                while (!pendingChunks.isEmpty()) {
                    int canCopyLen = buffer.remaining();
                    byte[] chunk = pendingChunks.get(0);
                    // Example: with 3000 bytes held, a 1024-byte chunk fits, leaving 72 bytes
                    // free. The next 1024-byte chunk does not fit, so the loop stops and leaves it
                    // queued.
                    if (canCopyLen < chunk.length) {
                        break;
                    }

                    pendingChunks.remove(chunk);
                    // Wakes a download thread waiting in downloadMp3 for the queue to drop below
                    // 1000.
                    lock.notifyAll();
                    buffer.put(chunk, 0, chunk.length);
                }
            }

            if (buffer.position() == 0) {
                return downloadFinished ? -1 : 0;
            } else {
                // capacity minus remaining equals the bytes held. In the example above, 4024 are
                // held, so a 2048-byte buff gets 2048 bytes and compact keeps the other 1976. The
                // cast below binds flip to Buffer, whose method exists on every runtime.
                int readLen = Math.min(buff.length, buffer.capacity() - buffer.remaining());
                ((Buffer) buffer).flip();
                buffer.get(buff, 0, readLen);
                // Moves the unread bytes to the front and returns the buffer to write mode for the
                // next fill.
                buffer.compact();
                return readLen;
            }
        } else {
            return 0;
        }
    }

    /**
     * Reads 1024-byte blocks until end of stream or until running is cleared.
     */
    public final void downloadMp3(InputStream in) {
        TLog.logDebug(TAG, "download mimeType is mp3");
        long startDownTime = System.currentTimeMillis();
        byte[] buff = new byte[1024];

        int readLen;
        try {
            while (running) {
                readLen = in.read(buff, 0, buff.length);
                // End of stream is reported only when a callback is set; with none, only finished
                // marks the end.
                if (readLen == -1) {
                    TLog.logDebug(TAG, "reach the end of the http input stream");
                    if (callback != null) {
                        callback.setSizeDownload(downloadedBytes);
                        if (onlyBackStream) {
                            handler.sendEmptyMessage(208);
                        } else {
                            callback.onFinish(requestId);
                        }
                    }
                    break;
                }
                if (readLen > 0) {
                    downloadedBytes += readLen;
                    // A fresh copy is needed because buff is reused on the next read while the
                    // chunk is still held by the callback, the debug writer and the queue.
                    byte[] chunk = new byte[readLen];
                    System.arraycopy(buff, 0, chunk, 0, readLen);
                    if (callback != null) {
                        callback.onProgress(requestId, chunk, 1);
                        // Debug copies are appended on AsyncTask's serial executor, so file
                        // appends keep chunk order without blocking the download.
                        if (ConfigConstants.isEnabled() && context != null) {
                            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                                String debugFileName = TFileUtil.mp3FileName(requestId);
                                TFileUtil.appendBytes(context, "ttsdebug/cloud", debugFileName, chunk);
                            });
                        }
                    }

                    if (!onlyBackStream) {
                        synchronized (lock) {
                            // Block the download while the queue is full.
                            while (pendingChunks.size() == 1000) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    TLog.logWarn(TAG, "mLock wait InterruptedException");
                                }
                            }
                            pendingChunks.add(chunk);
                        }
                    }
                }
            }
        } catch (IOException e) {
            TLog.logWarn(TAG, "IOException while read from http inputstream");
            // Outside onlyBackStream nothing is posted here; readers get -1 once finished is set
            // and the queue is drained.
            if (onlyBackStream) {
                handler.sendEmptyMessage(202);
            }
        } finally {
            TFileUtil.closeQuietly(in);
            finished = true;
        }

        TLog.logDebug(TAG, "read all from server length=" + downloadedBytes + " cost " + (System.currentTimeMillis() - startDownTime));
    }

    /**
     * The stream is a sequence of serialized byte arrays, each followed by a UTF phoneme string,
     * ending with a null object. resolveClass accepts only the byte-array class and
     * resolveProxyClass rejects every proxy. Any other class raises InvalidClassException, which
     * the catch below reports as message 202. Chunks here are not queued for readBuffered.
     */
    public final void downloadOctetStream(InputStream in) {
        long startDownTime = System.currentTimeMillis();
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!byte[].class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in audio stream");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in audio stream");
                }
            };

            while (running) {
                Object dataObject = ois.readObject();
                if (dataObject == null) {
                    TLog.logDebug(TAG, "reach the end of the http input stream");
                    if (callback != null) {
                        callback.setSizeDownload(downloadedBytes);
                        callback.onFinish(requestId);
                        callback.onPhonemeFinish(requestId, "");
                    }
                    break;
                }
                // A non-null object that is not a byte array ends the loop without calling
                // onFinish.
                byte[] data = dataObject instanceof byte[] ? (byte[]) dataObject : null;
                if (data != null) {
                    String json = ois.readUTF();
                    int readLen = data.length;
                    downloadedBytes = downloadedBytes + readLen;
                    byte[] chunk = new byte[readLen];
                    System.arraycopy(data, 0, chunk, 0, readLen);
                    if (callback != null) {
                        callback.onProgress(requestId, chunk, 1);
                        callback.onPhonemeProgress(requestId, json, 0, "");
                        if (ConfigConstants.isEnabled() && context != null) {
                            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                                String debugFileName = TFileUtil.mp3FileName(requestId);
                                TFileUtil.appendBytes(context, "ttsdebug/cloud", debugFileName, chunk);
                            });
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            TLog.logWarn(TAG, "IOException while read from http inputstream");
            // Unlike the MP3 path, any read failure here posts 202 whatever onlyBackStream is.
            handler.sendEmptyMessage(202);
        } finally {
            TFileUtil.closeQuietly(ois);
            TFileUtil.closeQuietly(in);
            finished = true;
        }

        TLog.logDebug(TAG, "read all from server length=" + downloadedBytes + " cost " + (System.currentTimeMillis() - startDownTime));
    }

    /**
     * Stops the read loops, empties the queue and wakes a download thread blocked on a full queue.
     * That thread still queues the chunk it holds and then exits at its next running check.
     */
    public void release() {
        TLog.logDebug(TAG, "release begin");
        long startTimeStamp = System.currentTimeMillis();
        running = false;
        synchronized (lock) {
            pendingChunks.clear();
            lock.notifyAll();
        }

        TLog.logDebug(TAG, "release end, cost " + (System.currentTimeMillis() - startTimeStamp));
    }

    /**
     * Returns the audio part only when the JSON errorCode is 0, and returns null otherwise after
     * posting an error. Code 40002 posts message 210 with no object; other failures post 202 with
     * "code:message". For example, a stream with no result part keeps code -1 and message null,
     * which posts "-1:null".
     */
    public final InputStream openStream(Response response, Handler msg) {
        int statusCode = -1;
        String statusMsg = null;
        if (null == response) {
            statusCode = 10004;
            statusMsg = "response null";
        } else {
            AsMultipartStream multipartStream = AsResponseUtils.createMultipartStream(response);
            if (multipartStream == null) {
                statusCode = 10005;
                statusMsg = "stream null";
            } else {
                String value = AsResponseUtils.getResultPart(multipartStream);
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // A missing or non-integer errorCode throws JSONException, which turns the
                        // report into 10006.
                        statusCode = jsonObject.getInt("errorCode");
                        if (callback != null) {
                            // The server URL is recorded before the code check, so it is set for
                            // error responses as well.
                            callback.setTtsServerUrl(response.request().url().toString());
                        }

                        if (!shouldSendError(statusCode)) {
                            return AsResponseUtils.getAudioStream(multipartStream);
                        }

                        // A missing errorMsg also throws JSONException, and the code read above is
                        // then replaced by 10006.
                        statusMsg = jsonObject.getString("errorMsg");
                    } catch (JSONException e) {
                        TLog.logError(TAG, "JSONException");
                        statusCode = 10006;
                        statusMsg = "json exception";
                    }
                }
            }
        }
        if (msg != null) {
            TLog.logInfo(TAG, "send download error message");
            if (statusCode == 40002) {
                msg.sendMessage(msg.obtainMessage(210));
            } else {
                msg.sendMessage(msg.obtainMessage(202, statusCode + ":" + statusMsg));
            }
        }

        return null;
    }

    /**
     * The response is closed on every path, both when no stream opens and after reading. Only the
     * read paths get the extra stream close in finally.
     */
    public final void download(Response httpResponse, Handler msg) {
        InputStream in = openStream(httpResponse, msg);
        if (null == in) {
            if (httpResponse != null) {
                TLog.logInfo(TAG, "close response");
                httpResponse.close();
            }
            return ;
        } else {
            try {
                // mediaType is read once here, so setMediaType must be called before the download
                // thread reaches this point; any value other than 2 is read as MP3.
                if (mediaType == 2) {
                    TLog.logDebug(TAG, "download mimeType is octet-stream");
                    downloadOctetStream(in);
                } else {
                    TLog.logDebug(TAG, "download mimeType is audio/mp3");
                    downloadMp3(in);
                }

                return ;
            } finally {
                if (httpResponse != null) {
                    TLog.logInfo(TAG, "close response");
                    httpResponse.close();
                }
                TFileUtil.closeQuietly(in);
            }
        }
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    /**
     * Only 0 counts as success; every other code, negatives included, is an error.
     */
    public final boolean shouldSendError(int code) {
        TLog.logInfo(TAG, "ifNeedSendErrorMsg");
        if (code == 0) {
            TLog.logInfo(TAG, "connect success!");
            return false;
        } else {
            return true;
        }
    }

    public void setOnlyBackStream(boolean onlyBackStream) {
        TLog.logDebug(TAG, "isOnlyBackStream = " + onlyBackStream);
        this.onlyBackStream = onlyBackStream;
    }
}
