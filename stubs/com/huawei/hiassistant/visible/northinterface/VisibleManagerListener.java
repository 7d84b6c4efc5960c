/*
 * Stand-in for Huawei's visible-info SDK (com.huawei.hiassistant.visible), which no registry serves:
 * the listener of VisibleManager.
 */
package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;

public interface VisibleManagerListener {
    void notifyUpdated(Bundle bundle);

    void onError(int errorCode, String errorMsg);

    void onGetVisibleFullInfo(String visibleFullInfo);

    void onInit();

    void onStart();

    void onStop();

    int showExecuteUi(int index, int length, Bundle bundle);
}
