/*
 * Runs chains of AbsRequestTask on a five-thread pool and delivers HTTP responses and errors to an
 * HttpRspCallback, each with the request's header Bundle. execute wraps a task in a
 * RequestTaskRunnable, which is kept in pendingTasks until the pool's afterExecute hook removes
 * it. Each task receives this manager when it executes. handleResponse posts onResponse to the
 * main thread and parses the multipart body on the calling thread, forwarding parser events with
 * the Bundle attached. cancelTag cancels each pending runnable with a matching tag, whether it is
 * queued or already running.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpReqManager {
    private static final String TAG = "HttpReqManager";
    private static final String KEY_EVENT = "requestEvent";
    /**
     * Unbounded, so while all five threads are busy new runnables wait here instead of being
     * rejected.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * Holds each runnable from execute until it finishes; guarded by lock, which cancelTag also
     * takes while iterating.
     */
    private List<RequestTaskRunnable> pendingTasks = new ArrayList<>();
    private final Object lock = new Object();
    private final Executor executor = new ThreadPoolExecutor(
        5, 5,
        0L, TimeUnit.MILLISECONDS,
        workQueue,
        new ThreadPoolExecutor.DiscardPolicy()) {
        // Runs on the worker thread after run returns or throws, so a finished runnable can no
        // longer be found by cancelTag.
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            synchronized (lock) {
                pendingTasks.remove(r);
                KitLog.debug(TAG, "afterExecute size =" + pendingTasks.size());
            }
        }
    };
    private CallbackDispatcher dispatcher = new CallbackDispatcher();

    private HttpReqManager() {
    }

    /**
     * get http request manager instance
     * @return http request manager instance
     */
    public static HttpReqManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * getGetRequestBuilder instance
     * @return GetRequestBuilder
     */
    public static GetRequestBuilder newRequestBuilder() {
        return new GetRequestBuilder();
    }

    /**
     * getMultipartRequestBuilder
     * @return MultipartRequestBuilder
     */
    public static MultipartRequestBuilder newCommandBuilder() {
        return new MultipartRequestBuilder();
    }

    public static WssManager getWssManager() {
        return WssManager.getInstance();
    }

    /**
     * execute request
     * @param requestTask request task
     * @param callback callback
     * @param header http header info
     * @param tag tag of request
     */
    public void execute(AbsRequestTask requestTask, HttpRspCallback callback, Bundle header, String tag) {
        // header is required: it is logged, passed to the task and handed to every callback.
        if (requestTask == null || header == null) {
            KitLog.error(TAG, "requestTask or bundle is null");
            return;
        }
        if (callback == null) {
            callback = HttpRspCallback.BACK_DEFAULT_CALLBACK;
        }

        KitLog.debug(TAG, "execute event: " + header.getString(KEY_EVENT));
        RequestTaskRunnable runnable = new RequestTaskRunnable(requestTask, tag, header, callback, this);
        synchronized (lock) {
            // Recorded before being submitted, so afterExecute's remove can never run ahead of
            // this add and leave a stale entry.
            pendingTasks.add(runnable);
        }
        executor.execute(runnable);
    }

    /**
     * handle response
     *
     * @param rsp      response
     * @param callback request callback
     * @param connId   connection id
     * @param streamId stream id
     * @param header http header
     */
    public void handleResponse(HttpResponse rsp, HttpRspCallback callback, int connId, String streamId, Bundle header) throws IOException {
        if (callback == null) {
            KitLog.error(TAG, "rsp callback null");
            return;
        }

        // onResponse is only posted to the main thread here, while onParseBegin and the parsing
        // run at once on the calling thread, so parse callbacks are not ordered after onResponse.
        CallbackDispatcher.dispatchResponse(dispatcher, rsp, callback, connId, streamId, header);

        callback.onParseBegin(rsp, header);
        // The adapter attaches the header Bundle to each parser callback, since the parser's
        // listener interface carries none.
        MultipartParser parser = new MultipartParser(new ParseListenerAdapter(callback, header));
        parser.parseResponse(rsp, streamId);
    }

    /**
     * Unlike handleResponse, a null callback is dropped here without logging.
     */
    public void handleError(Submit<ResponseBody> call, Exception e, HttpRspCallback callback, int statusCode, Bundle header) {
        if (null == callback) {
            return;
        }

        CallbackDispatcher.dispatchError(dispatcher, call, e, callback, statusCode, header);
    }

    /**
     * cancel tagged request
     *
     * @param tag tag
     */
    public <T> void cancelTag(T tag) {
        if (tag == null) {
            KitLog.warn(TAG, "cancelTag tag is null");
            return;
        }
        KitLog.debug(TAG, "cancelTag " + tag);
        // Covers runnables both queued and running, since entries leave pendingTasks only in
        // afterExecute or here. A cancelled queued runnable still reaches run, which returns at
        // once because its flag is set.
        synchronized (lock) {
            Iterator<RequestTaskRunnable> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                RequestTaskRunnable runnable = iterator.next();
                // tag.equals is compared against the String tag given to execute; a runnable
                // created with a null tag is never matched.
                if (runnable != null && tag.equals(runnable.getTag())) {
                    KitLog.info(TAG, "cancel cachedCommand " + tag);
                    runnable.cancel();
                    // Removing the entry here means afterExecute's later remove finds nothing,
                    // which does no harm.
                    iterator.remove();
                }
            }
        }
    }

    private static final class CallbackDispatcher {
        private final Handler handler;

        CallbackDispatcher() {
            handler = new Handler(Looper.getMainLooper());
        }

        static void dispatchResponse(CallbackDispatcher self, HttpResponse rsp, HttpRspCallback callback, int connId,
                                     String streamId, Bundle bundle) {
            self.postResponse(rsp, callback, connId, streamId, bundle);
        }

        static void dispatchError(CallbackDispatcher self, Submit<ResponseBody> call, Exception e, HttpRspCallback callback,
                                  int statusCode, Bundle bundle) {
            self.postError(call, e, callback, statusCode, bundle);
        }

        private void postResponse(final HttpResponse rsp, final HttpRspCallback callback, final int connId,
                                  final String streamId, final Bundle bundle) {
            handler.post(() -> callback.onResponse(rsp, connId, streamId, bundle));
        }

        private void postError(final Submit<ResponseBody> call, final Exception e, final HttpRspCallback callback,
                               final int statusCode, final Bundle bundle) {
            handler.post(() -> {
                // The message passed to onError is the header's requestEvent value, looked up on
                // the main thread when the post runs.
                String message = BaseUtils.getStringFromBundle(bundle, KEY_EVENT);
                callback.onError(call, e, statusCode, message, bundle);
            });
        }
    }

    /**
     * Bridges MultipartParser events to HttpRspCallback, adding the header Bundle captured at
     * construction.
     */
    private static class ParseListenerAdapter implements MultipartParser.MultipartParserListener {
        private HttpRspCallback callback;
        private Bundle bundle;
        public ParseListenerAdapter(HttpRspCallback callback, Bundle header) {
            this.callback = callback;
            this.bundle = header;
        }

        @Override
        public void onParseData(Map map, JSONObject jsonObject, String boundary) {
            callback.onParseData(map, jsonObject, boundary, bundle);
        }

        @Override
        public void onParseFailed(HttpResponse rsp, String streamId) {
            callback.onParseFailed(rsp, streamId, bundle);
        }

        @Override
        public void onParseCompleted(String streamId) {
            callback.onParseCompleted(streamId, bundle);
        }
    }

    /**
     * Holder idiom: the single HttpReqManager is created on the first getInstance call, and the
     * private constructor blocks other instances.
     */
    private static class InstanceHolder {
        private static final HttpReqManager INSTANCE = new HttpReqManager();

        public static HttpReqManager getInstance() {
            return INSTANCE;
        }
    }
}
