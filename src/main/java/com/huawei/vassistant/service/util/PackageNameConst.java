/*
 * Decides, once when the class loads, which clock app package the clock features send their
 * intents to.
 */
package com.huawei.vassistant.service.util;

import android.os.Build;

import com.huawei.vassistant.base.util.PackageUtil;

/**
 * Clock related constant definitions
 *
 **/
public final class PackageNameConst {
    private static final String HONOR = "honor";
    private static final String HONOR_DESK_CLOCK_PKG = "com.hihonor.deskclock";
    private static final String DESK_CLOCK_PKG = "com.huawei.deskclock";
    private static final String ANDROID_DESK_CLOCK_PKG = "com.android.deskclock";

    /**
     * Honor devices, matched by manufacturer ignoring case, use the Honor clock package, and all
     * other devices use the Huawei one.
     */
    public static final String vendorDeskclockPackage = HONOR.equalsIgnoreCase(Build.MANUFACTURER)
            ? HONOR_DESK_CLOCK_PKG : DESK_CLOCK_PKG;

    /**
     * Falls back to the stock Android clock package when the vendor package is not available. This
     * field must stay below vendorDeskclockPackage, because static fields initialize in textual
     * order. The result is fixed for the life of the process.
     */
    public static final String deskclockPackage = PackageUtil.isPackageAvailable(vendorDeskclockPackage, false)
            ? vendorDeskclockPackage : ANDROID_DESK_CLOCK_PKG;
}
