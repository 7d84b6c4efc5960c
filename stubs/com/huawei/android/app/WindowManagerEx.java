package com.huawei.android.app;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.WindowManagerGlobal;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.WindowManagerEx (not served by
 * any registry). Locking the screen hands on to Android's own (hidden) window manager call; Android
 * has no top-fullscreen report of this kind: no app is reported as top fullscreen.
 */
public class WindowManagerEx {
    public static boolean isTopFullscreen() {
        return false;
    }

    public static void lockNow(Bundle options) {
        try {
            WindowManagerGlobal.getWindowManagerService().lockNow(options);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
