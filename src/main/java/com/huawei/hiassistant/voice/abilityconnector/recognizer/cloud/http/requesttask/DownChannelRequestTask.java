/*
 * Opens the downchannel request for the event named in the Bundle, using the recognize URL and
 * access token stored there. The call gets its event URL and headers from HttpConfig, is prepared
 * with a 5000 connect timeout, and runs through doHttpRequest on the calling thread.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;

public class DownChannelRequestTask extends AbsHttpRequestTask {

    @Override
    public boolean doExecute(Bundle requestParameter, HttpReqManager httpReqManager,
                             HttpRspCallback httpRspCallback) {
        // A null Bundle still returns true, so later tasks run.
        if (requestParameter == null) {
            KitLog.error("RequestTask_Get", "doExecute bundle is null");
            return true;
        }
        KitLog.debug("RequestTask_Get", "doGetCmdAsync "
                + BusinessFlowId.getInstance().getMessageId());
        HttpConfig config = new HttpConfig();
        config.setConnectAddress(requestParameter.getString("recognizeUrl"));
        // Reads the token that AccessTokenRequestTask stores under the same key, if that step ran
        // earlier.
        config.setAccessToken(requestParameter
                .getString("accessToken"));
        String requestEvent = requestParameter.getString("requestEvent");
        try {
            HttpRequestCall requestCall = HttpReqManager.newRequestBuilder()
                    .url(config.getEventsUrl(requestEvent, requestParameter))
                    .headers(config.getRequestHeaders(requestEvent,
                            BusinessFlowId.getInstance().getMessageId(), requestParameter))
                    .tag("downchannel").event(requestEvent).build();
            // Setting only the connect timeout makes prepare use read 50000, write 40000 and no
            // retry.
            requestCall.setConnectTimeout(5000).prepare();
            doHttpRequest(requestCall, httpReqManager, httpRspCallback, requestParameter);
        } catch (IllegalArgumentException e) {
            KitLog.error("RequestTask_Get",
                    "IllegalArgumentException when doGetCmdAsync HttpManager");
            // Builder errors go straight to the callback with message id 0, bypassing the manager.
            httpRspCallback.onError(null, e, 0, requestEvent, requestParameter);
        }
        return true;
    }

}
