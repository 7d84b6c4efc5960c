/*
 * Declares the two operations a one-shot wakeup helper provides: setting wakeup confidence and
 * starting self-learning.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;

import java.util.List;

public abstract class BaseOneShotWakeupHelper {
    public abstract void setWakeupConfidence(List<HeaderPayload> list);
    public abstract void startSelfLearning();
}
