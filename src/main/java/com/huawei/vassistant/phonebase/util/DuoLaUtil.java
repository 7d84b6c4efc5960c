package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;

/**
 * State of a DuoLa dialogue: the assistant started in DuoLa mode (start mode 27, "duola" in the
 * dialog context), which speaks its answers without showing cards.
 */
public class DuoLaUtil {
    private static final String TAG = "DuoLaUtil";

    private static final int START_MODE_DUOLA = 27;

    private static final int NO_INTERACTION = -1;

    private static volatile int lastInteractionId = NO_INTERACTION;

    private DuoLaUtil() {
    }

    public static boolean isDuoLaMode() {
        return VoiceDialog.getStartMode() == START_MODE_DUOLA;
    }

    public static int getLastInteractionId() {
        return lastInteractionId;
    }

    public static void setLastInteractionId(int interactionId) {
        lastInteractionId = interactionId;
    }

    /**
     * A new interaction of the dialogue speaks its answer again.
     */
    public static void startTtsPlayback() {
        VaLog.debug(TAG, "startTtsPlayback");
        BusinessDialog.setNeedTts(true);
    }

    public static void clearDuoLaState() {
        lastInteractionId = NO_INTERACTION;
    }
}
