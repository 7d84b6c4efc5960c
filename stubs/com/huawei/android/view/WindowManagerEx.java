package com.huawei.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.view.WindowManagerEx (not served
 * by any registry). Plain Android has no window blur feature of this kind and no curved display
 * sides; the safe insets are those of the display cutout.
 */
public class WindowManagerEx {
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    /**
     * Window layout parameters with the side-region settings.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static Rect getDisplaySafeInsets(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        /**
         * The EMUI window flags and blur styles have no counterpart on plain Android: the window
         * is laid out as Android lays it out.
         */
        public void addHwFlags(int flags) {
        }

        public void setBlurStyle(int style) {
        }

        /**
         * Side modes default (0), always (1) and never (2) map to the display cutout modes.
         */
        public void setDisplaySideMode(int mode) {
            if (mode == 1) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else if (mode == 2) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
        }
    }
}
