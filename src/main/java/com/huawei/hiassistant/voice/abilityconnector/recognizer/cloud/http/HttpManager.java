/*
 * Queues HTTP commands on a static five-thread pool and posts their results and errors back to the
 * main thread. execute wraps each HttpRequestCall, its callback and the tag from the request's
 * submit into an HttpCommand for the pool to run. dispatchResponse and dispatchError hand results
 * to the callback through a main-looper Handler. cancelTag reaches commands still waiting in the
 * shared queue and, for the startVoiceRecognize tag, commands held in a per-instance cache that
 * also covers running ones. Because the pool and queue are static, any instance's cancelTag scans
 * queued commands from every HttpManager.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Kept as a field so cancelTag can scan commands that are queued but not yet taken by a
     * worker.
     */
    private static LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * Fixed at five threads with an unbounded queue, so extra commands wait in workQueue rather
     * than starting more threads.
     */
    private static final Executor executor = new ThreadPoolExecutor(
        5, 5,
        0L, TimeUnit.MILLISECONDS,
        workQueue,
        new ThreadPoolExecutor.DiscardPolicy());
    private CallbackDispatcher dispatcher;
    /**
     * Holds only commands tagged startVoiceRecognize; entries leave it only through cancelTag.
     */
    private List<HttpCommand> cachedCommands;
    private final Object cacheLock = new Object();

    public HttpManager() {
        dispatcher = new CallbackDispatcher();
        cachedCommands = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * create get request builder
     *
     * @return request builder of get
     */
    public GetRequestBuilder newRequestBuilder() {
        return new GetRequestBuilder();
    }

    /**
     * create multipart request builder
     *
     * @return request builder of multipart
     */
    public MultipartRequestBuilder newCommandBuilder() {
        return new MultipartRequestBuilder();
    }

    /**
     * execute request
     *
     * @param requestCall request call
     * @param callback    callback
     */
    public void execute(HttpRequestCall requestCall, HiVoiceCallback callback) {
        if (requestCall == null) {
            KitLog.warn(TAG, "execute requestCall is null");
            return;
        }

        // A null callback is replaced by the default, so the command is never built with a null
        // callback.
        if (callback == null) {
            callback = HiVoiceCallback.BACK_DEFAULT_CALLBACK;
        }
        if (requestCall.getOkHttpRequest() != null) {
            KitLog.debug(TAG, "id = " + requestCall.getOkHttpRequest().getId()
                + ", event: " + requestCall.getOkHttpRequest().getEvent());
        }
        Object tag = null;
        // request() may throw IOException; the error is logged and the command runs with a null
        // tag, which cancelTag can never match.
        try {
            if (requestCall.getSubmit() != null && requestCall.getSubmit().request() != null
                && requestCall.getSubmit().request().getTag() != null) {
                tag = requestCall.getSubmit().request().getTag();
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException");
        }
        HttpCommand command = new HttpCommand(this, requestCall, callback, tag);
        // The command enters the cache before it is handed to the executor, so a cancelTag issued
        // right after execute still finds it.
        synchronized (cacheLock) {
            if ("startVoiceRecognize".equals(tag)) {
                cachedCommands.add(command);
            }
        }
        executor.execute(command);
    }

    /**
     * dispatch error
     *
     * @param call      ok http call
     * @param e         exception
     * @param callback  callback
     * @param statusCode status code
     * @param errorMessage error message
     */
    public void dispatchError(Submit<ResponseBody> call, Exception e, HiVoiceCallback callback, int statusCode, String errorMessage) {
        // With a null callback the error is dropped and nothing is posted.
        if (null == callback) {
            return;
        }
        CallbackDispatcher.dispatchError(dispatcher, call, e, callback, statusCode, errorMessage);
    }

    /**
     * dispatch response
     *
     * @param response  response
     * @param callback  callback
     * @param connId    connection id
     * @param streamId  stream id
     */
    public void dispatchResponse(Response<ResponseBody> response, HiVoiceCallback callback, int connId, String streamId) {
        if (null == callback) {
            return;
        }
        CallbackDispatcher.dispatchResponse(dispatcher, response, callback, connId, streamId);
    }

    /**
     * cancel tag request
     *
     * @param tag tag
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            KitLog.warn(TAG, "cancelTag tag is null");
            return;
        }
        KitLog.debug(TAG, "cancelTag " + tag);
        // Only commands still waiting in the queue are seen here; a command a worker has taken is
        // reachable only through the cache. Iterating a LinkedBlockingQueue is weakly consistent,
        // so concurrent takes do not throw.
        for (Runnable runnable : workQueue) {
            if (!(runnable instanceof HttpCommand)) {
                continue;
            }

            HttpCommand command = (HttpCommand) runnable;
            // Matched commands are cancelled but left in the queue.
            if (tag.equals(command.getTag())) {
                KitLog.info(TAG, "cancel workQueue HttpCommand " + tag);
                command.cancel();
            }
        }
        synchronized (cacheLock) {
            Iterator<HttpCommand> iterator = cachedCommands.iterator();
            while (iterator.hasNext()) {
                HttpCommand command = iterator.next();
                if (command != null && tag.equals(command.getTag())) {
                    KitLog.info(TAG, "cancel cachedCommand " + tag);
                    command.cancel();
                    // Removed from the cache after cancelling, so a later cancelTag with the same
                    // tag does not cancel it again.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Posts callbacks to the main looper, so onResponse and onError run on the main thread after
     * the dispatching call returns, not on the worker that produced them.
     */
    private static final class CallbackDispatcher {
        private final Handler handler;

        CallbackDispatcher() {
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Static forwarders to the given dispatcher's post methods; self must not be null.
         */
        static void dispatchResponse(CallbackDispatcher self, Response<ResponseBody> response, HiVoiceCallback callback, int connId, String streamId) {
            self.postResponse(response, callback, connId, streamId);
        }

        static void dispatchError(CallbackDispatcher self, Submit<ResponseBody> call, Exception e, HiVoiceCallback callback, int statusCode, String errorMessage) {
            self.postError(call, e, callback, statusCode, errorMessage);
        }

        private void postResponse(final Response<ResponseBody> response, final HiVoiceCallback callback, final int connId, final String streamId) {
            handler.post(() -> callback.onResponse(response, connId, streamId));
        }

        private void postError(final Submit<ResponseBody> call, final Exception e, final HiVoiceCallback callback, final int statusCode, final String message) {
            handler.post(() -> callback.onError(call, e, statusCode, message));
        }
    }
}
