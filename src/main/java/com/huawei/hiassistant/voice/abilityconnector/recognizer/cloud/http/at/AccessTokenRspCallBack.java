/*
 * Parses the token service's HTTP response and turns each outcome into one of two abstract calls:
 * onResultOk with the token and an absolute expiry, or onResultError with a code. isResultSend
 * makes the first outcome final and drops any later notification. onParseData handles a JSON body;
 * the network-error, parse-completed and parse-failed paths map to fixed error codes. The server's
 * expiry seconds default to 900 when missing or non-positive, may be overridden in debug logging
 * mode, and are clamped to 120..43200 before conversion to epoch milliseconds.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：cloud的回复的解析
 */
public abstract class AccessTokenRspCallBack extends HttpRspCallback {
    public static final String TAG = "AccessTokenRspCallBack";

    // 默认过期时长,如果服务器未返回过期时长，使用此默认值
    public static final int DEFAULT_LOGIN_VALID_SECONDS = 900;

    public static final int MIN_LOGIN_VALID_SECONDS = 120;

    // 最大过期时长
    public static final int MAX_LOGIN_VALID_SECONDS = 43200;

    /**
     * The flag is set before the abstract call, so the first notification wins.
     */
    public volatile boolean isResultSend;

    private void notifyError(int code, String desc) {
        if (isResultSend) {
            return;
        }
        isResultSend = true;
        onResultError(new ErrorInfo(code, desc));
    }

    private void notifyOnResult(String accessToken, long atExpireTime) {
        if (isResultSend) {
            return;
        }
        isResultSend = true;
        onResultOk(accessToken, atExpireTime);
    }

    public abstract void onResultError(ErrorInfo errorInfo);

    public abstract void onResultOk(String accessToken, long atExpireTime);

    private void onAccessTokenParsed(JSONObject jsonObject) {
        int errorCode;
        try {
            // A missing errorCode reads as "0", and a non-numeric one is also treated as 0, so the
            // response is then checked for a token.
            errorCode = Integer.parseInt(
                jsonObject.optString("errorCode", "0"));
        } catch (NumberFormatException numberFormatException) {
            errorCode = 0;
            KitLog.warn(TAG, "error code parseInt exception");
        }
        if (errorCode != 0) {
            String errorMessage = jsonObject.optString("errorMsg", "other error");
            notifyError(errorCode, errorMessage);
            return;
        }

        String accessToken = jsonObject.optString("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            KitLog.error(TAG, "accessToken isEmpty");
            // A body with no error but no token is reported as 802001.
            notifyError(802001, "accessToken is empty");
            return;
        }

        int cloudTokenExpireSeconds = 0;
        try {
            // A missing or non-numeric expireTime makes getInt throw, which leaves 0 and so falls
            // back to the default.
            cloudTokenExpireSeconds = jsonObject.getInt("expireTime");
        } catch (JSONException e) {
            KitLog.warn(TAG, "parseLong exception");
        }
        KitLog.info(TAG, "cloud expireTime = " + cloudTokenExpireSeconds);

        if (cloudTokenExpireSeconds <= 0) {
            cloudTokenExpireSeconds = DEFAULT_LOGIN_VALID_SECONDS;
        }
        int tokenExpireSeconds = cloudTokenExpireSeconds;
        // In debug logging mode a positive value from the system proxy replaces the server's
        // value.
        if (IAssistantConfig.getInstance().isLogDebug()) {
            tokenExpireSeconds =
                SystemProxyFactory.getProxy().getDebugTokenExpireSeconds();
            if (tokenExpireSeconds > 0) {
                KitLog.info(TAG, "debug expireTime =" + tokenExpireSeconds);
            } else {
                tokenExpireSeconds = cloudTokenExpireSeconds;
            }
        }
        // Examples: a server value of 60 becomes 120, 0 becomes 900, and 100000 becomes 43200.
        tokenExpireSeconds = Math.max(tokenExpireSeconds, MIN_LOGIN_VALID_SECONDS);
        tokenExpireSeconds = Math.min(tokenExpireSeconds, MAX_LOGIN_VALID_SECONDS);
        KitLog.info(TAG, "client expireTime = " + tokenExpireSeconds);
        // 1000L keeps the product in long arithmetic. Example: 900 s gives now + 900,000 ms.
        long atExpireTime = System.currentTimeMillis() + tokenExpireSeconds * 1000L;
        notifyOnResult(accessToken, atExpireTime);
    }

    @Override
    public void onError(Submit submit, Exception exception, int errorCode, String errorMsg,
        Bundle reportMap) {
        KitLog.error(TAG, "onError exception");
        notifyError(-10000, "network error");
    }

    @Override
    public void onParseCompleted(String content, Bundle reportMap) {
        // Reports 801999 unless a result was already sent.
        notifyError(801999, "other error");
    }

    @Override
    public void onParseData(Map headers, JSONObject response, String content, Bundle reportMap) {
        JSONObject responseBody = response;
        if (responseBody == null) {
            KitLog.error(TAG, "responseBody is null");
            notifyError(801999, "other error");
            return;
        }
        // 响应中包含accessToken，不输出响应内容
        KitLog.debug(TAG, "onResponse received");
        onAccessTokenParsed(responseBody);
    }

    @Override
    public void onParseFailed(HttpResponse response, String content, Bundle reportMap) {
        notifyError(801999, "other error");
    }
}
