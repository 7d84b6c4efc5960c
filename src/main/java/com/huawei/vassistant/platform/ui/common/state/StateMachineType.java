/*
 * Maps a system state name to a numeric code and returns it as an Optional. The five known names
 * map to 1 through 5. Null, empty and unknown names all give an empty result, and only the unknown
 * case logs a warning.
 */
package com.huawei.vassistant.platform.ui.common.state;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public final class StateMachineType {

    private static final String TAG = "StateMachineType";

    /**
     * 将系统状态转换为状态码
     *
     * @param state 系统状态
     * @return 状态码，无法识别时为空
     */
    public static Optional<Integer> parseStateCode(String state) {
        // A null or empty name returns early, so it never reaches the switch and never logs.
        if (TextUtils.isEmpty(state)) {
            return Optional.empty();
        }
        Integer code = null;
        switch (state) {
            /**
             * READYING 准备
             */
            case "READYING":
                code = 1;
                break;
            /**
             * DATA_ACQUISITION 数据采集
             */
            case "DATA_ACQUISITION":
                code = 2;
                break;
            /**
             * DATA_PROCESS 数据处理
             */
            case "DATA_PROCESS":
                code = 3;
                break;
            /**
             * INTENTION_UNDERSTAND 意图理解
             */
            case "INTENTION_UNDERSTAND":
                code = 4;
                break;
            /**
             * INTENTION_HANDLE 意图处理
             */
            case "INTENTION_HANDLE":
                code = 5;
                break;
            // Any other name falls through with code still null and is logged. For example, "IDLE"
            // gives a warning and no code.
            default:
                VaLog.logWarning(TAG, "unexpected sys state -> " + state);
        }
        // ofNullable turns the null left by the default branch into Optional.empty().
        return Optional.ofNullable(code);
    }
}
