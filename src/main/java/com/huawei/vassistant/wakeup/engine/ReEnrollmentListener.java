package com.huawei.vassistant.wakeup.engine;

import java.util.List;

/**
 * 重训结束回调接口
 *
 */
public interface ReEnrollmentListener {

    /**
     * 重训结束回调接口
     *
     * @param result 重训结果，true - 成功
     * @param newPhrases 新唤醒词列表
     * @param configPath 唤醒引擎模型文件路径（含模型文件名）
     * @param isCountryModel 是否当前为国家模型
     */
    void onFinished(boolean result,
        List<String> newPhrases, String configPath, boolean isCountryModel);
}
