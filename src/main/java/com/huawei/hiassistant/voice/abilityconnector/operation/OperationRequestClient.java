/*
 * Sends one operation request asynchronously through HttpReqSender. The outcome reaches a
 * VoicekitCallback as an error code plus an "operationResponse" string. No network, transport
 * errors, a non-success HTTP status, parse failures and the end of parsing are each turned into
 * JSON error text built from ERROR_CONTENT. A parsed body is passed back unchanged together with
 * its own errorCode. When that errorCode is 40002 and the access token can be refreshed, the same
 * request bundle is sent again.
 */
package com.huawei.hiassistant.voice.abilityconnector.operation;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public class OperationRequestClient {

    private static final String ERROR_CONTENT = "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}";

    private static final String TAG = "OperationRequestClient";

    /**
     * A success here is only logged, since the payload reaches the callback through onParseData;
     * every failure is turned into an error callback through reportError.
     */
    public final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSucceed(int code, String event) {
            KitLog.info(TAG, "postRequestListener onSucceed, event=" + event);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, String event) {
            KitLog.error(TAG, "postRequestListener onFailed " + event);
            reportError(errorCode, errorMsg);
        }
    };

    public AuthRequest authRequest;

    public Context context;

    public Bundle requestBundle;

    public VoicekitCallback callback;

    public OperationRequestClient(VoicekitCallback callback, AuthRequest authRequest, Context context,
                                  Bundle requestBundle) {
        this.callback = callback;
        this.authRequest = authRequest;
        this.context = context;
        this.requestBundle = requestBundle;
    }

    public void sendRequest() {
        KitLog.info(TAG, "postEventStringRequest");
        // With no network the error -10000 "network error" is reported straight away and nothing
        // is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            HttpReqSender reqSender = new HttpReqSender();
            // Each send, including a resend after a token refresh, gets a fresh ResponseCallback
            // that shares the single responseListener.
            ResponseCallback responseCallback = new ResponseCallback(responseListener);
            reqSender.doPostEventStringAsync(responseCallback, requestBundle);
        } else {
            KitLog.warn(TAG, "Network unvalidated");
            reportError(-10000, "network error");
        }
    }

    private void reportError(int errorCode, String errorMsg) {
        // Example: reportError(802001, "server response error code:500") produces
        // {"errorCode":"802001","errorMsg":"server response error code:500"} under
        // "operationResponse".
        String response = String.format(Locale.ROOT, ERROR_CONTENT, errorCode, errorMsg);
        dispatchCallback(callback, errorCode, response);
    }

    private void dispatchCallback(VoicekitCallback callback, int errorCode, String response) {
        Bundle result = new Bundle();
        result.putString("operationResponse", response);
        VoicekitCallbackInfo voicekitCallbackInfo = new VoicekitCallbackInfo(errorCode, result);
        Optional.ofNullable(callback).ifPresent(action -> action.onCallback(voicekitCallbackInfo));
    }

    private class ResponseCallback extends HttpRspCallback {
        public ResponseListener listener;

        public ResponseCallback(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Submit<ResponseBody> request, Exception exception, int retryTimes,
                            String event, Bundle requestBundle) {
            if (listener == null) {
                return;
            }
            // Only an exception whose exact class is SSLException maps to 801009, because
            // subclasses fail the getClass() equality. An HttpException keeps its own code and
            // message, and anything else, including a null exception, maps to 802000.
            if (exception != null && exception.getClass().equals(SSLException.class)) {
                listener.onFailed(801009, "network not available", event);
            } else if (exception instanceof HttpException) {
                HttpException httpException = (HttpException) exception;
                listener.onFailed(httpException.getErrorCode(), httpException.getErrorMessage(), event);
            } else {
                listener.onFailed(802000, "response error", event);
            }
        }

        @Override
        public void onResponse(HttpResponse httpResponse, int retryTimes, String event, Bundle requestBundle) {
            if (httpResponse == null) {
                return;
            }
            // The base handler runs before the listener is told the HTTP status; a null response
            // returns before either happens.
            super.onResponse(httpResponse, retryTimes, event, requestBundle);
            if (listener != null) {
                if (httpResponse.get().isSuccessful()) {
                    listener.onSucceed(httpResponse.get().getCode(), event);
                } else {
                    // A non-success status is reported as 802001, and the message carries the HTTP
                    // code, for example "server response error code:404".
                    listener.onFailed(802001,
                            "server response error code:" + httpResponse.get().getCode(), event);
                }
            }
        }

        @Override
        public void onParseCompleted(String event, Bundle requestBundle) {
            KitLog.warn(TAG, "cmd onClose");
            // Always reports 801999 "other error" when this is invoked.
            reportError(801999, "other error");
        }

        @Override
        public void onParseData(Map headers, JSONObject responseBody, String event, Bundle requestBundle) {
            KitLog.debug(TAG, "cmd onResponseBody");
            // A null body returns without calling the callback.
            if (responseBody == null) {
                KitLog.error(TAG, "responseBody is null");
                return;
            }
            KitLog.debug(TAG, "onResponseBody {}", responseBody.toString());

            parseResponse(headers, responseBody, event);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle requestBundle) {
            KitLog.warn(TAG, "onParseFailed");
            // A null response is only logged and nothing is reported.
            if (response == null) {
                KitLog.error(TAG, "response is null");
                return;
            }
            reportError(801999, "onParseFailed");
        }
    }

    private void parseResponse(Map headers, JSONObject responseBody, String event) {
        KitLog.debug(TAG, String.format(Locale.ROOT, "parseBoundary event %s, parseBoundary %s",
                event, responseBody));
        int respondErrorCode;
        try {
            // optString returns "" for a missing key and parseInt("") throws, so a body without
            // errorCode is reported with 802000 together with its body text.
            respondErrorCode = Integer.parseInt(responseBody.optString("errorCode"));
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "error code parseInt exception");
            respondErrorCode = 802000;
        }

        switch (respondErrorCode) {
            // token失效时刷新后重发请求
            case 40002:
                KitLog.error(TAG, "parseBoundary ERROR_TOKEN_INVALID");
                // If the token refresh succeeds, the request is resent and this response is not
                // passed on. If the refresh fails, the switch breaks and the 40002 body is
                // dispatched to the callback as it is.
                if (AccessTokenManager.getInstance().updateAccessToken(authRequest, true)) {
                    sendRequest();
                    return;
                }
                break;
            default:
                break;
        }
        dispatchCallback(callback, respondErrorCode, responseBody.toString());
    }
}
