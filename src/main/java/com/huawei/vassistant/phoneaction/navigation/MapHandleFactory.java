/*
 * Sets the given speech callback on the handle from HuaweiMapHandle.getInstance() and returns that
 * same handle.
 */
package com.huawei.vassistant.phoneaction.navigation;

/**
 * 地图处理类工厂
 */
public class MapHandleFactory {

    /**
     * 设置播报回调并返回地图处理实例
     */
    public static MapHandleInterface getMapHandle(CallBackContract.ExecuteTtsCallBack executeTtsCallBack, String mapType) {
        HuaweiMapHandle.getInstance().setExecuteTtsCallBack(executeTtsCallBack);
        return HuaweiMapHandle.getInstance();
    }
}
