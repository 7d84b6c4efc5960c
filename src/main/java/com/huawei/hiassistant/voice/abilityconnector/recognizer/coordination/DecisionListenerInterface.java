package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

/**
 * 识别引擎决策接口
 *
 */
public interface DecisionListenerInterface {
    /**
     * 识别引擎出错回调接口
     *
     * @param abilityType 能力类型
     */
    void onError(int abilityType);

    /**
     * 识别引擎初始化完成的回调接口
     *
     * @param abilityType 能力类型
     */
    void onInit(int abilityType);
}
