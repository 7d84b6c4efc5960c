/*
 * Wraps an AbsCallImpl and runs it on demand; execute is the single entry point and passes the
 * call's result through unchanged.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;

import java.util.Optional;

/**
 * IDS 通用操作：执行构造好的调用
 */
public class BaseOperation {
    public AbsCallImpl mCallImpl;

    public BaseOperation(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }

    /**
     * 执行请求
     *
     * @param context 上下文
     * @return 应答，调用失败时为空
     */
    public Optional<IdsCommonResponseData> execute(Context context) {
        // With no implementation, report an empty result rather than throw.
        if (mCallImpl == null) {
            return Optional.empty();
        }
        return mCallImpl.call(context);
    }
}
