package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;

/**
 * 分布式策略抽象接口
 */
public interface DistributeStrategy {
    /**
     * 执行分发任务，响应结果由 callback进行回调
     *
     * @param request 分发任务请求对象
     * @param callback 分发结果回调实例
     */
    void distribute(RemoteRequest request, Callback callback);

    /**
     * 分发结果回调
     */
    interface Callback {
        /**
         * 分发任务结束，返回 错误码
         *
         * @param resultCode 错误码
         */
        void onDone(int resultCode);
    }
}
