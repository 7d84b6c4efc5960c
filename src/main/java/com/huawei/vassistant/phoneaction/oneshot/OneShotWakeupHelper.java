/*
 * Lazily created singleton whose two overrides only log their own names through
 * VaLog.logIfEnabled. The holder class is loaded on the first getInstance call, so the JVM's class
 * initialisation builds the instance exactly once, even when several threads call at the same
 * time.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 * OneShot唤醒方法
 *
 */
public class OneShotWakeupHelper extends BaseOneShotWakeupHelper {
    private static class SingletonHolder {
        public static final OneShotWakeupHelper INSTANCE = new OneShotWakeupHelper();

        public SingletonHolder() {
        }

        public static OneShotWakeupHelper getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private OneShotWakeupHelper() {
    }

    public static OneShotWakeupHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void startSelfLearning() {
        // Only logs; this class runs no learning work.
        VaLog.logIfEnabled("OneShotWakeupHelper", "startSelfLearning", new Object[0]);
    }

    @Override
    public void setWakeupConfidence(List<HeaderPayload> directives) {
        // The directives list is not read; the call only logs.
        VaLog.logIfEnabled("OneShotWakeupHelper", "setWakeupConfidence", new Object[0]);
    }
}
