/*
 * Voice kit init listener that triggers a delayed voice-ball click on success when isAutoRecording
 * is set.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.util.VaLog;

public class FloatIaKitInitCallback implements VoicekitInitListener {
    /**
     * False by default, so success then only logs.
     */
    public boolean isAutoRecording;

    @Override
    public void onKitFrameSuccess() {
        VaLog.logI("FloatIaKitInitCallback", "onSuccess, isAutoRecording: " + isAutoRecording);
        if (isAutoRecording) {
            BaseFloatWindowManager.getInstance().clickVoiceBallDelayed(true);
        }
    }

    @Override
    public void onFail() {

    }
}
