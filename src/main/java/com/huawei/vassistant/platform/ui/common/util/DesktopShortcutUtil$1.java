package com.huawei.vassistant.platform.ui.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives, but DesktopShortcutUtil acts only on LOCALE_CHANGED.
 */
public final class DesktopShortcutUtil$1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DesktopShortcutUtil.onReceiveIntent(intent);
    }
}
