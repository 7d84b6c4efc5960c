package com.huawei.vassistant.wakeup.util;

import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * WakeUpConstants
 *
 */
public class WakeUpConstants {
    /**
     * BASE_DIR
     */
    public static final String BASE_DIR = IaUtils.findAsrResourcePath("/hw_voice/wakeup", false);

    /**
     * AP_EVAL_DIR
     */
    public static final String AP_EVAL_DIR = BASE_DIR + "/ap/eval/";

    /**
     * AP_CONDICT_DIR
     */
    public static final String AP_CONDICT_DIR = BASE_DIR + "/ap/condict/";

    /**
     * dsp.
     */
    public static final String DSP_DIR = BASE_DIR + "/dsp/";

    /**
     * DSP_CONDICT_DIR
     */
    public static final String DSP_CONDICT_DIR = BASE_DIR + "/dsp/condict/";

    /**
     * AP_ACOUSTIC_MODEL_PATH
     */
    public static final String AP_ACOUSTIC_MODEL_PATH = BASE_DIR + "/ap/acoustic.mdl";

    /**
     * VPR_DIR
     */
    public static final String VPR_DIR = BASE_DIR + "/vpr/";

    /**
     * SoundTriggerType
     *
     */
    public static final class SoundTriggerType {
    }

    /**
     * EnrollErrorCode
     *
     */
    public static final class EnrollErrorCode {
    }

    /**
     * PhraseErrorCode
     *
     */
    public static final class PhraseErrorCode {
    }
}
