package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.ComponentName;

/**
 * Told when an activity of the device is resumed or paused.
 */
public interface ActivityListener {
    void activityResumed(ComponentName componentName);

    void activityPaused(ComponentName componentName);
}
