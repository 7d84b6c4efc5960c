package com.huawei.cust;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Stand-in for Huawei's customization library com.huawei.cust.HwCustUtils (not served by any
 * registry): the version region is the region property of the build.
 */
public class HwCustUtils {
    public static String getVersionRegion() {
        return SystemPropertiesEx.get("ro.product.locale.region", "");
    }
}
