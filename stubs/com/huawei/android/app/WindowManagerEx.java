package com.huawei.android.app;

import android.os.Bundle;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.WindowManagerEx (not served by
 * any registry). The window manager's privileged calls are not open to apps on plain Android: no
 * app is reported as top fullscreen, and locking the screen is left to the device.
 */
public class WindowManagerEx {
    public static boolean isTopFullscreen() {
        return false;
    }

    public static void lockNow(Bundle options) {
    }
}
