/*
 * Reports the outcome of one music command as a single event. A fixed table turns each
 * MusicResultCode into a numeric string. reportMusicResult then adds the package, result, elapsed
 * time and lock-screen state as fields of one event id, and calls reportByType for that id last.
 */
package com.huawei.vassistant.phoneaction.music;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

import java.util.Map;

/**
 * 音乐事件上报生成结果
 *
 */
public class MusicIntentionReportUtils {
    /**
     * Covers 16 of the 18 MusicResultCode constants, with values "1" to "16"; get returns null for
     * RESULT_CODE_OUT_OF_LIST and RESULT_CODE_STORAGE_REQUIRED.
     */
    public static final Map<MusicResultCode, String> RESULT_CODE_MAP = new ArrayMap<>(20);

    static {
        RESULT_CODE_MAP.put(MusicResultCode.OK, "1");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, "2");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED, "3");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED, "4");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, "5");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND, "6");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED, "7");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_NEED_TO_PAY, "8");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_RIGHT_NO_PERMISSION, "9");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET, "10");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_TIME_OUT, "11");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_UNSUPPORT, "12");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, "13");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, "14");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED, "15");
        RESULT_CODE_MAP.put(MusicResultCode.RESULT_CODE_OTHER_ERROR, "16");
    }

    /**
     * 上报结果
     *
     * @param pkg 包名.
     * @param resultCode 结果码.
     * @param consumeTime 消费时间.
     */
    public static void reportMusicResult(String pkg, MusicResultCode resultCode, long consumeTime) {
        // The pkg field is left out only for the literal "common"; any other value, null included,
        // is added as given.
        if (!"common".equals(pkg)) {
            ReportUtils.reportEvent(65997, "pkg", pkg);
        }
        ReportUtils.reportEvent(65997, "result", RESULT_CODE_MAP.get(resultCode));
        ReportUtils.reportEvent(65997, "consum_time", String.valueOf(consumeTime));
        // Screen is "1" while the keyguard is locked and "2" otherwise.
        ReportUtils.reportEvent(65997, "screen", KeyguardUtil.isLocked() ? "1" : "2");
        // Called only after every field above has been added for the same event id.
        ReportUtils.reportByType(65997);
    }
}
