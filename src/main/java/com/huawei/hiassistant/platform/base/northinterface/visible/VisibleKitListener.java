/*
 * Base listener whose callbacks only write log lines; callers subclass it and override the events
 * they need, and any callback left alone does nothing beyond logging.
 */
package com.huawei.hiassistant.platform.base.northinterface.visible;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * 所见即可说结果回调
 *
 */
public class VisibleKitListener {
    public static final String TAG = "VisibleKitListener";

    /**
     * 所见即可说服务初始化
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit");
    }

    /**
     * 所见即可说服务开始
     */
    public void onStart() {
        KitLog.debug(TAG, "ondStart");
    }

    /**
     * 所见即可说服务停止
     */
    public void onStop() {
        KitLog.debug(TAG, "ondStop");
    }

    /**
     * 所见即可说出错回调
     */
    public void onError(int errorCode, String info) {
        // Locale.ROOT keeps the code and text formatting the same whatever the device language.
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorCode, info));
    }

    /**
     * 获取所见即可说模块全量识别内容
     */
    public void onGetVisibleFullInfo(String info) {
        KitLog.debug(TAG, "onGetVisibleFullInfo");
    }
};
