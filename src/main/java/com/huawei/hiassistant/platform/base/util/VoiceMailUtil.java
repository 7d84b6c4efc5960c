/*
 * Reads the device voicemail number through TelephonyManager and the platform's default voicemail
 * label from system resources, returning "" instead of null whenever a value is unavailable.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class VoiceMailUtil {
    public static final String TAG = "VoiceMailUtil";

    /**
     * Checks the context, then READ_PHONE_STATE, then the telephony service, and each failure
     * yields "". A null or empty number also yields "", so this method never returns null.
     */
    public static String getVoiceMailNumber(Context context) {
        String voiceMailNumber = "";
        if (context == null) {
            KitLog.warn(TAG, "context is null.");
            return voiceMailNumber;
        } else if (!PermissionUtils.checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
            KitLog.warn(TAG, "getVoiceMailNumber has no permission android.permission.READ_PHONE_STATE");
            return "";
        } else {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            if (manager == null) {
                KitLog.warn(TAG, "getVoiceMailNumber: get telephony service fail.");
                return "";
            }
            String mailNumber = manager.getVoiceMailNumber();
            KitLog.debug(TAG, "getVoiceMailNumber: voiceMailNumber: " + mailNumber);
            if (!TextUtils.isEmpty(mailNumber)) {
                voiceMailNumber = mailNumber;
            }
            return voiceMailNumber;
        }
    }

    public static String getVoiceMailTag() {
        // Resolves the id by name in the android package on each call; getIdentifier gives 0 when
        // no such resource exists.
        int resourceId = Resources.getSystem().getIdentifier("defaultVoiceMailAlphaTag", "string", "android");
        String voiceMailTag = IAssistantConfig.getInstance().getString(resourceId);
        KitLog.debug(TAG, "getVoiceMailTag: voiceMailTag: " + voiceMailTag);
        // Null or empty text is returned as "".
        return TextUtils.isEmpty(voiceMailTag) ? "" : voiceMailTag;
    }
}
