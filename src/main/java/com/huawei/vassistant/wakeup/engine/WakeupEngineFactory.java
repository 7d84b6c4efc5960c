/*
 * Returns the concrete wakeup and enrollment engines behind the package's interface types. Each
 * call builds a new, uncached instance, so two callers never share an engine object, and only the
 * enroll engine receives the caller's context when it is constructed.
 */
package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEnrollEngine;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiWakeupEngine;

/**
 * 唤醒引擎工厂类
 *
 */
public class WakeupEngineFactory extends BaseWakeupEngineFactory {

    /**
     * 工厂方法，创建唤醒引擎实例对象
     *
     * @return 唤醒引擎对象
     */
    public static WakeupEngineInterface createWakeupEngine() {
        return new HuaweiWakeupEngine();
    }

    /**
     * 工厂方法，创建唤醒注册引擎实例对象
     *
     * @param context 应用程序上下文环境
     * @return 唤醒注册引擎对象
     */
    public static EnrollEngineInterface createEnrollEngine(Context context) {
        return new HuaweiEnrollEngine(context);
    }
}
