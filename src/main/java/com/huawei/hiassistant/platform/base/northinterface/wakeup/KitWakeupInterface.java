/*
 * App-facing wake-up calls: start the engine with an Intent and listener, recycle it, and upload a
 * wake-up word from a file path.
 */
package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import android.content.Intent;

/**
 * Wake-up part of the north interface.
 */
public interface KitWakeupInterface {
    void initWakeupEngine(Intent intent, BaseWakeupListener listener);

    void recycleWakeupEngine();

    void uploadWakeupWords(String filePath, String wakeupWord);
}
