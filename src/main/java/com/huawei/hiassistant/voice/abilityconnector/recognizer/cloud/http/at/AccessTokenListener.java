/*
 * Receives the outcome of an access-token request: the token on success, or an ErrorInfo on
 * failure.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * 访问令牌（AT）获取结果的监听
 */
public interface AccessTokenListener {
    void onSuccess(String accessToken);

    void onFailed(ErrorInfo errorInfo);
}
