package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for receivers of HTTP results. Subclasses must supply onError and onParseData. The
 * parse lifecycle hooks default to doing nothing, and onResponse only logs the status code.
 * BACK_DEFAULT_CALLBACK is a shared instance whose two required methods are empty.
 */
public abstract class HttpRspCallback {
    public static final String TAG = "HttpRspCallback";

    public abstract void onError(Submit<ResponseBody> submit, Exception reason, int what,
                                 String event, Bundle params);

    public abstract void onParseData(Map map, JSONObject json, String event, Bundle params);

    public void onParseBegin(HttpResponse response, Bundle params) {
    }

    public void onParseCompleted(String event, Bundle params) {
    }

    public void onWebsocketParseFailed(String event, Bundle params) {

    }

    public void onParseFailed(HttpResponse response, String event, Bundle params) {

    }

    /**
     * A null holder is ignored, but the wrapped response is dereferenced, so it must already be
     * set. The success flag only picks the log level: debug for a successful code, error
     * otherwise.
     */
    public void onResponse(HttpResponse response, int what, String event, Bundle params) {
        if (response == null) {
            return;
        }
        if (response.get().isSuccessful()) {
            KitLog.debug(TAG, "onResponse:" + response.get().getCode());
        } else {
            KitLog.error(TAG, "onResponse error:" + response.get().getCode());
        }
    }

    /**
     * Handy where a callback is required but its results are not needed; it inherits the logging
     * onResponse.
     */
    public static final HttpRspCallback BACK_DEFAULT_CALLBACK = new HttpRspCallback() {
        @Override
        public void onError(Submit<ResponseBody> submit, Exception reason, int what,
                            String event, Bundle params) {
        }

        @Override
        public void onParseData(Map map, JSONObject json, String event, Bundle params) {
        }
    };
}
