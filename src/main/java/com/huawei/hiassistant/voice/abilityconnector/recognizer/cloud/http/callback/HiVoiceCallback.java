package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

/**
 * callback of net work
 */
public abstract class HiVoiceCallback {
    public static final String TAG = "HiVoiceCallback";

    /**
     * if default callback is conveyed, do nothing.
     */
    public static final HiVoiceCallback BACK_DEFAULT_CALLBACK = new HiVoiceCallback() {
        @Override
        public void onError(Submit submit, Exception exception, int responseId, String event) {
        }

        @Override
        public void parseNetworkResponse(Response response, int requestId, String event)
            throws IOException {
        }

        @Override
        public void onResponse(Response mResponse, int mRequestId, String event) {
        }
    };

    /**
     * show error when connection is failed
     *
     * @param call submit of request
     * @param exception exception
     * @param responseId responseId
     * @param event event
     */
    public abstract void onError(Submit call, Exception exception, int responseId, String event);

    /**
     * Resolve response to a series of information
     *
     * @param response response of net work
     * @param responseId id of response
     * @param event event
     * @throws IOException IOE
     */
    public abstract void parseNetworkResponse(Response response, int responseId, String event)
        throws IOException;

    /**
     * on get response from remote
     *
     * @param response response from remote
     * @param responseId response id
     * @param event event
     */
    public void onResponse(Response response, int responseId, String event) {
        // By default only the status code is logged at debug level. A null response is ignored.
        if (response != null) {
            KitLog.debug(TAG, "onResponse:" + response.getCode());
        }
    }
}
