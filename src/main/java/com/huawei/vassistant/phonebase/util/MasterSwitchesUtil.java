/*
 * Holds the content URI of a switch data ability, parsed once into a shared constant.
 */
package com.huawei.vassistant.phonebase.util;

import android.net.Uri;

public class MasterSwitchesUtil {

    public static final Uri SWITCH_URI = Uri.parse(
            "dataability://com.huawei.ohos.suggestion.xiaoyirecommender.service.SwitchDataAbility");
}
