package com.huawei.vassistant.phonebase.util;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Safe area beside the display cutout (notch), kept from the latest window insets. Lazy singleton
 * like RingDeviceFit.
 */
public class CutoutFit {
    public final Object lock = new Object();

    /**
     * Null until insets with a cutout arrive.
     */
    public Rect safeRect = null;

    private CutoutFit() {
    }

    public static CutoutFit getInstance() {
        return Holder.INSTANCE;
    }

    public void updateSafeRect(WindowInsets insets) {
        synchronized (lock) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                VaLog.logIfEnabled("CutoutFit", "no display cutout");
                return;
            }
            safeRect = new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            VaLog.logIfEnabled("CutoutFit", "safeRect :{}", safeRect);
        }
    }

    private static class Holder {
        private static final CutoutFit INSTANCE = new CutoutFit();
    }
}
