/*
 * Reacts to the float window being added by asking the shared BaseFloatWindowManager singleton to
 * act according to the mode passed at construction. It can start work, say tips, or say tips at
 * the beginning, and mode values other than 0, 4, 5, 10 and 11 do nothing.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

public class ManualFloatWindowCallback implements FloatWindowCallbackInterface {

    private static final String TAG = "ManualFloatWindowCallback";
    public int mode;

    public ManualFloatWindowCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFloatWindowAdded() {
        VaLog.debug(TAG, "onFloatWindowAdded mode:{}", mode);
        switch (mode) {
            case 0:
            case 11:
                // Start work is requested with true unless FeatureCustUtil reports the feature
                // disabled.
                BaseFloatWindowManager.getInstance().requestStartWork(!FeatureCustUtil.isFeatureDisabled());
                break;
            case 10:
                // For mode 10, tips are requested only when hall support is reported; otherwise
                // nothing happens.
                if (PropertyUtil.isHallSupported()) {
                    BaseFloatWindowManager.getInstance().requestSayTips();
                }
                break;
            case 4:
            case 5:
                BaseFloatWindowManager.getInstance().sayTipsAtBegin();
                break;
            default:
        }
    }
}
