package com.huawei.hiassistant.platform.base.northinterface.visible;

import android.os.Bundle;

/**
 * 所见即可说
 *
 */
public interface VisibleInterface {
    /**
     * 初始化所见即可说服务
     *
     * @param initParam 初始化参数
     * @param visibleKitListener 结果回调
     */
    void initVisible(Bundle initParam, VisibleKitListener visibleKitListener);

    /**
     * 开始所见即可说服务
     */
    void startVisible();

    /**
     * 停止所见即可说
     */
    void stopVisible();

    /**
     * 退出所见即可说服务，释放所见即可说资源
     */
    void releaseVisible();

    /**
     * 获取所见即可说模块全量识别内容
     */
    void getVisibleFullInfo(Bundle bundle);
}
