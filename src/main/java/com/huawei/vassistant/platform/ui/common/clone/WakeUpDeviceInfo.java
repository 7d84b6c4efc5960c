/*
 * Constants for querying the clone content provider: deviceInfoUri appends device_info to the base
 * authority, and columns names its two fields.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.net.Uri;

public class WakeUpDeviceInfo {
    public static final String className = WakeUpDeviceInfo.class.getSimpleName();
    public static final Uri baseUri = Uri.parse("content://com.huawei.ziri.provider.clone");
    public static final Uri deviceInfoUri = Uri.withAppendedPath(baseUri, "device_info");
    public static final String[] columns = {"device_name", "device_value"};
}
