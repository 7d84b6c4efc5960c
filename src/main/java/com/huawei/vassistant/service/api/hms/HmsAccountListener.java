package com.huawei.vassistant.service.api.hms;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Account status change listener
 */
public interface HmsAccountListener {
    /**
     * callback when login state changes
     *
     * @param isLogin is login or not
     */
    default void onLoginChange(boolean isLogin) {
        // Both callbacks are default methods that only log, so implementers override just the ones
        // they need.
        VaLog.info("HmsAccountListener", "onLoginChange\uFF1A" + isLogin);
    }

    /**
     * callback when accountInfo change
     *
     * @param accountBean accountInfo
     */
    default void onAccountChange(@NonNull HmsAccountBean accountBean) {
        VaLog.info("HmsAccountListener", "onAccountChange");
    }
}
