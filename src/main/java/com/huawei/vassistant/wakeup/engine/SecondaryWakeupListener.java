package com.huawei.vassistant.wakeup.engine;

/**
 * 二级唤醒引擎回调接口
 *
 */
public interface SecondaryWakeupListener extends BaseSecondaryWakeupListener {

    /**
     * 二级唤醒事件回调接口
     *
     * @param isRec secondary唤醒结果，true - 二级唤醒通过，false - 二级唤醒不通过
     * @param phrase 二级唤醒词
     */
    void onWakeup(boolean isRec, String phrase);

    /**
     * 二级唤醒事件回调接口，被多个唤醒词唤醒时调用
     *
     * @param phrase 激活唤醒词
     * @param curPhrase 非激活唤醒词
     */
    void onMultiWakeup(String phrase, String curPhrase);
}
