/*
 * Stand-in for Huawei's visible-info SDK (com.huawei.hiassistant.visible), which no registry serves.
 * The real SDK reads what is shown on screen through the system's accessibility service; this plain
 * stand-in has no screen to read: it reports its state changes and an empty visible-info list.
 */
package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;

public class VisibleManager {
    private static final VisibleManager INSTANCE = new VisibleManager();

    private static final String EMPTY_VISIBLE_INFO = "[]";

    private VisibleManagerListener listener;

    public static VisibleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initVisible(Bundle params, VisibleManagerListener managerListener) {
        listener = managerListener;
        if (listener != null) {
            listener.onInit();
        }
    }

    public synchronized void getVisibleInfo() {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("visibleInfo", EMPTY_VISIBLE_INFO);
            listener.notifyUpdated(bundle);
        }
    }

    public synchronized void getVisibleFullInfo(Bundle params) {
        if (listener != null) {
            listener.onGetVisibleFullInfo(EMPTY_VISIBLE_INFO);
        }
    }

    public synchronized void execute(Bundle params) {
        if (listener != null) {
            listener.onError(-1, "no visible element to execute");
        }
    }

    public synchronized void startVisible() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public synchronized void stopVisible() {
        if (listener != null) {
            listener.onStop();
        }
    }

    public synchronized void release() {
        listener = null;
    }
}
