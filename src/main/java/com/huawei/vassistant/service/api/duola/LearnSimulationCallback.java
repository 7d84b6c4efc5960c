package com.huawei.vassistant.service.api.duola;

/**
 * 回调接口，提供回调函数，用户根据不同结果执行对应的动作
 */
public interface LearnSimulationCallback {
    /**
     * 成功回调函数，返回结果详情
     *
     * @param result 结果详情
     */
    void onSuccess(String result);

    /**
     * 失败回调函数
     *
     * @param reason 失败详情
     */
    void onFail(String reason);
}
