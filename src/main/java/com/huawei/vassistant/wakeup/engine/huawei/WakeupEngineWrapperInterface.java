package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;

/**
 * 功能描述
 * 引擎Wrapper相关方法
 */
public interface WakeupEngineWrapperInterface {

    /**
     * 克隆方式引擎重录
     * @param context 上下文
     * @param keyPhrase 唤醒词
     * @param enrollListener 包含录制进度变化的相关信息
     */
    void reEnrollmentWithClone(Context context, String keyPhrase,
        ReEnrollmentListener enrollListener, String[] voiceprintIDList, String countryStr);

    /**
     * 静默引擎重录
     * @param context 上下文
     * @param keyPhrase 唤醒词
     * @param enrollListener 包含录制进度变化的相关信息
     */
    void reEnrollmentSilenced(Context context, String keyPhrase, ReEnrollmentListener enrollListener);

    /**
     * 获取唤醒引擎配置文件的版本号
     * @param context 上下文信息
     * @return 唤醒引擎配置文件的配置文件版本
     */
    String getVersion(Context context);
}
