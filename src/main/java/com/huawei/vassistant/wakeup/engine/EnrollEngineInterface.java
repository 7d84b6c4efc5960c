package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

/**
 * 唤醒引擎接口
 *
 */
public interface EnrollEngineInterface extends BaseEnrollEngineInterface {
    /**
     * 设置唤醒敏感度参数
     *
     * @param sensitivity 唤醒敏感度参数
     */
    void setSensitivityParameter(String sensitivity);

    /**
     * 获取本地唤醒引擎配置文件的版本号
     *
     * @param context 应用程序上下文环境
     * @return 配置文件版本号
     */
    public String getEngineConfigVersion(Context context);

    /**
     * 保存唤醒引擎配置文件版本号
     *
     * @param context 应用程序上下文环境
     */
    public void saveEngineConfigVersion(Context context);

    /**
     * 设置模型验证状态
     *
     * @param context    应用程序上下文环境
     * @param vprEnabled 模型验证状态
     */
    public void setVprStatus(Context context, boolean vprEnabled);
}
