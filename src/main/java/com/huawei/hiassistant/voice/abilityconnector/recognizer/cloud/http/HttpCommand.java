/*
 * Binds one prepared HttpRequestCall to its HiVoiceCallback and the HttpManager so the call can
 * run as a Runnable. run executes the call's Submit. A response goes first to
 * manager.dispatchResponse and then to callback.parseNetworkResponse. An IOException,
 * IllegalArgumentException or IndexOutOfBoundsException goes to manager.dispatchError. cancel sets
 * the shared flag and cancels the Submit, and run checks that flag before executing, after a
 * response and on an IOException; on those paths a cancelled command only logs.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

/**
 * Runs one prepared call synchronously on whatever thread executes it. canceled is volatile so
 * that cancel from another thread is seen by run.
 */
public class HttpCommand implements Runnable {
    public HttpManager manager;
    public HttpRequestCall request;
    public HiVoiceCallback callback;
    public volatile boolean canceled;
    public Object tag;

    public HttpCommand(HttpManager manager, HttpRequestCall request, HiVoiceCallback callback, Object tag) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
        this.canceled = false;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void run() {
        if (canceled) {
            KitLog.debug("HttpCommand", "catch cancel when run start: call isCanceled");
            return;
        }
        // The request id and event name are read once and passed to every dispatch, so the
        // receiver can match a result to its request.
        int what = request.getOkHttpRequest().getId();
        String event = request.getOkHttpRequest().getEvent();
        Submit<ResponseBody> submit = request.getSubmit();
        KitLog.debug("HttpCommand", "call execute " + event);
        // URL logging has its own try because request() can throw IOException; a failure here is
        // only logged and the call still executes.
        try {
            if (submit.request() != null) {
                KitLog.debug("HttpCommand", event + " request url = " + submit.request().getUrl());
            }
        } catch (IOException e) {
            KitLog.error("HttpCommand", "IOException");
        }
        long startTime = SystemClock.elapsedRealtime();
        try (Response<ResponseBody> response = submit.execute()) {
            // Catches a cancel that arrived while execute was blocking; the try-with-resources
            // still closes the response and nothing is dispatched.
            if (canceled) {
                KitLog.warn("HttpCommand", "catch cancel when get response: call isCanceled -> " + event);
                return;
            }
            KitLog.debug("HttpCommand", event + " response url = " + response.getUrl());
            KitLog.debug("HttpCommand", event + " response code = " + response.getCode());
            KitLog.info("HttpCommand", "call execute onResponse " + event + "  time -> " + (SystemClock.elapsedRealtime() - startTime));
            manager.dispatchResponse(response, callback, what, event);
            callback.parseNetworkResponse(response, what, event);
        } catch (IOException e) {
            // Cancelling the Submit can make execute fail with IOException, so either flag turns
            // that failure into a silent return instead of an error report.
            if (submit.isCanceled() || canceled) {
                KitLog.warn("HttpCommand", "catch Exception: call isCanceled " + event);
                return;
            }
            KitLog.error("HttpCommand", "IOException->execute onFailure " + event);
            manager.dispatchError(submit, e, callback, what, event);
        } catch (IllegalArgumentException e) {
            // This exception is reported to the callback as an error.
            KitLog.error("HttpCommand", "IllegalArgumentException: " + event);
            manager.dispatchError(submit, e, callback, what, event);
        } catch (IndexOutOfBoundsException e) {
            KitLog.error("HttpCommand", "IndexOutOfBoundsException -> execute onFailure " + event);
            manager.dispatchError(submit, e, callback, what, event);
        }
    }

    /**
     * Repeat calls return at once. The flag is set before the Submit is cancelled, so run treats
     * the resulting failure or late response as a cancel.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        canceled = true;
        if (request != null && request.getSubmit() != null) {
            request.getSubmit().cancel();
        }
    }

}
