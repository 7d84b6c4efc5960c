// Stand-in for the device's SMS service where Robolectric has none: SmsManager.divideMessage needs
// the telephony SMS service, which Robolectric does not provide. Robolectric's own shadow keeps the
// rest (the sent messages); a text is not split here.
package com.huawei.vassistant.phoneaction.actions;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SmsManager shadow that also divides messages (into one part).
 */
@Implements(SmsManager.class)
public class ShadowSmsDivideManager extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return new ArrayList<>(Collections.singletonList(text));
    }
}
