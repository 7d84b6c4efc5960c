package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;

import java.util.Optional;

/**
 * Result of an asynchronous HUAWEI ID access request.
 */
public interface HmsListener {
    /**
     * 获取成功
     *
     * @param authHuaweiId access token and uid, empty when none
     */
    void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiId);

    /**
     * 获取失败
     */
    void onFail();
}
