package com.huawei.vassistant.wakeup.engine;

/**
 * 唤醒引擎接口
 *
 */
public interface WakeupEngineInterface extends BaseWakeupEngineInterface {
    /**
     * 设置唤醒敏感度参数
     *
     * @param sensitivity 唤醒敏感度参数
     */
    void setSensitivityParameter(String sensitivity);

    /**
     * 停止Oneshot
     */
    void stopOneshot();

    /**
     * 检测是否支持国家模型
     *
     * @param phrase 唤醒词
     * @return true - 支持国家模型
     */
    boolean isSupportCountryModel(String phrase);
}
