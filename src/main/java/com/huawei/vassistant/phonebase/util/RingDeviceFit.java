/*
 * Keeps a safe display rectangle and applies it to views. updateSafeRect asks the EMUI service for
 * the side region from window insets and stores it. applySafePadding widens a view's left and
 * right padding by that rectangle, and getSafeCenter returns its horizontal midpoint. One shared
 * instance is used, and update and padding take lock around the rectangle.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Optional;

public class RingDeviceFit {
    public final Object lock = new Object();
    /**
     * Null until updateSafeRect receives a region; padding then does nothing and the center is 0.
     */
    public Rect safeRect = null;

    private RingDeviceFit() {
    }

    public static RingDeviceFit getInstance() {
        return RingDeviceFit.RingDeviceClassHolder.getInstance();
    }

    /**
     * 获取安全区域中心值
     *
     * @return 中心值 int
     */
    public int getSafeCenter() {
        // Read without the lock; e.g. left 40 and right 1040 give 540.
        return safeRect == null ? 0 : (safeRect.left + safeRect.right) / 2;
    }

    public void updateSafeRect(WindowInsets insets) {
        synchronized (lock) {
            Optional<Rect> optionalSafeRect = VoiceRouter.getService(EmuiService.class)
                    .getDisplaySideRegion(insets);
            // An absent region keeps any earlier rectangle rather than clearing it.
            if (optionalSafeRect.isPresent()) {
                safeRect = optionalSafeRect.get();
                VaLog.logIfEnabled("RingDeviceFit ", "safeRect :{}", safeRect);
            } else {
                VaLog.logIfEnabled("RingDeviceFit ",
                        "getSideWidth, sideRegion is null");
            }
        }
    }

    public void applyDisplaySideMode(Activity activity) {
        VoiceRouter.getService(EmuiService.class).setDisplaySideMode(activity);
    }

    public void applySafePadding(View view) {
        synchronized (lock) {
            if (safeRect == null || view == null) {
                VaLog.logIfEnabled("RingDeviceFit ", "not view or safeRect is null");
                return;
            }
            // Adds the rectangle's left and right to the current padding, so repeated calls on one
            // view keep adding.
            view.setPadding(view.getPaddingLeft() + safeRect.left, view.getPaddingTop(),
                    view.getPaddingRight() + safeRect.right, view.getPaddingBottom());
        }
    }

    private static class RingDeviceClassHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call.
         */
        public static final RingDeviceFit INSTANCE = new RingDeviceFit();

        public RingDeviceClassHolder() {
        }

        public static RingDeviceFit getInstance() {
            return INSTANCE;
        }
    }
}
