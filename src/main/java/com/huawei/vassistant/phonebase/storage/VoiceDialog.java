/*
 * Stores how voice input was started and whether the window closed after full-duplex listening.
 * Both values go into the shared MemoryCache under two fixed keys and read as 0 and false when
 * unset.
 */
package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.base.storage.MemoryCache;

/**
 * 语音窗信息内存缓存
 *
 */
public class VoiceDialog {
    private static final String START_MODE = "startMode";

    private static final String FULL_DUPLEX_DISMISS = "fullDuplexDismiss";

    /**
     * 设置拉起语音方式
     */
    public static void setStartMode(int mode) {
        MemoryCache.putCached(START_MODE, mode);
    }

    /**
     * 是否是全双工收音结束后的窗消失
     */
    public static boolean isFullDuplexDismiss() {
        return MemoryCache.getCached(FULL_DUPLEX_DISMISS, false);
    }

    /**
     * 获取拉起语音方式
     */
    public static int getStartMode() {
        return MemoryCache.getCached(START_MODE, 0);
    }

    /**
     * 设置是否是全双工收音结束后的窗消失。
     */
    public static void setFullDuplexDismiss(boolean isFullDuplexDismiss) {
        MemoryCache.putCached(FULL_DUPLEX_DISMISS, isFullDuplexDismiss);
    }
}
