package com.huawei.vassistant.base.messagebus.api;

import androidx.annotation.NonNull;

/**
 * VA业务中需要用到的事件枚举接口
 */
public interface VaEventInterface {
    /**
     * 事件Type
     * @return type
     */
    @NonNull
    String type();
}
