/*
 * Opens a websocket through the shared manager from HttpReqManager.getWssManager() and sends the
 * request over it, reporting results to HttpRspCallback. doExecute creates a WssClientCallback
 * bound to this request's event and bundle. It optionally sends a terminator string, connects,
 * then either pipes a stream body to the socket on AsyncTask's thread pool or sends the bundle's
 * "requestBody" text. The callback maps websocket outcomes: exceptions go to onError, a JSON
 * object reply goes to onParseData, and unparsable text goes to onWebsocketParseFailed.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssClientCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class WssConnectRequestTask extends AbsRequestTask {

    /**
     * Replaced on every doExecute, so it holds the callback of the most recent request only.
     */
    public WssClientCallback wssCallback;

    public StreamRequestBodyProvider streamBodyProvider;

    public WssConnectRequestTask(StreamRequestBodyProvider streamBodyProvider) {
        this.streamBodyProvider = streamBodyProvider;
    }

    /**
     * 创建wss回调
     *
     * @param rspCallback HTTPListener
     * @param requestEvent 事件
     * @param bundle bundle
     * @return wss回调
     */
    private WssClientCallback createWssCallback(HttpRspCallback rspCallback, String requestEvent, Bundle bundle) {
        return new WssClientCallback() {
            @Override
            public void onInit() {
                KitLog.info("WssConnectTask", "onInit");
            }

            @Override
            public void onError(Throwable t, Response<ResponseBody> response) {
                KitLog.info("WssConnectTask", "onError");
                // Only Exception subclasses are forwarded. Any other Throwable is just logged, so
                // rspCallback receives no notice of that failure.
                if (t instanceof Exception) {
                    rspCallback.onError(null, (Exception) t, 0, requestEvent, bundle);
                } else {
                    KitLog.error("WssConnectTask", "onError\uff0cunknown throwable");
                }
            }

            @Override
            public void onResult(Map<String, String> headers, String responseBody) {
                KitLog.info("WssConnectTask", "onResult");
                try {
                    // The reply must be a JSON object; malformed text or a top-level array throws
                    // JSONException and is reported through onWebsocketParseFailed instead of
                    // onParseData.
                    JSONObject jsonData = new JSONObject(responseBody);
                    rspCallback.onParseData(headers, jsonData, requestEvent, bundle);
                } catch (JSONException e) {
                    KitLog.error("WssConnectTask", "handleJsonData JSONException");
                    rspCallback.onWebsocketParseFailed(requestEvent, bundle);
                }
            }
        };
    }

    /**
     * wss 连接
     *
     * @param bundle bundle
     * @param httpReqManager httpReqManager
     * @param rspCallback httpRspCallback 响应回调
     * @return boolean
     */
    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback rspCallback) {
        if (bundle == null) {
            KitLog.error("WssConnectTask", "doExecute bundle is null");
            return true;
        }

        KitLog.info("WssConnectTask", "doExecute ");
        String requestEvent = bundle.getString("requestEvent");
        wssCallback = createWssCallback(rspCallback, requestEvent, bundle);

        // 发送终止符
        if (bundle.containsKey("terminator")) {
            // The terminator is sent through the manager before connect is called. It is skipped
            // when the key holds null or an empty string.
            Optional.ofNullable(bundle.getString("terminator")).filter(
                            string -> !TextUtils.isEmpty(string))
                    .ifPresent(string -> HttpReqManager.getWssManager().send(string));
        }
        // wss建立
        HttpReqManager.getWssManager().connect(bundle, wssCallback);

        // By this point connect has been called. When a stream provider exists, this text is only
        // logged and never sent.
        String requestBody = bundle.getString("requestBody");
        KitLog.debug("WssConnectTask", "requestBody = {}", requestBody);
        if (streamBodyProvider != null) {
            KitLog.debug("WssConnectTask", "streamRequestBody start write to websocket");
            Optional<StreamRequestBody> streamRequestBodyOpt = streamBodyProvider.provide(bundle);
            // Piping runs on AsyncTask's shared executor, so doExecute returns true without
            // waiting. An empty Optional means nothing is sent on the socket.
            streamRequestBodyOpt
                    .ifPresent(s -> AsyncTask.THREAD_POOL_EXECUTOR.execute(
                            () -> s.pipeToWss(HttpReqManager.getWssManager())));
        } else {
            // Without a provider, the bundle's request text is sent right after connect.
            HttpReqManager.getWssManager().send(requestBody);
        }

        return true;
    }
}
