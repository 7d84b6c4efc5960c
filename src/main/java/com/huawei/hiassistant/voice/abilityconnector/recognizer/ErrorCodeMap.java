/*
 * Translates raw error codes into a smaller set of codes through a fixed table filled once when
 * the class loads, falling back to 6 for any code not in the table.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 错误码mapping
 */
public class ErrorCodeMap {
    public static Map<Integer, Integer> errorCodeMap;

    static {
        // The entries are added by the instance initializer of an anonymous HashMap subclass,
        // which is serializable through HashMap and so declares a serialVersionUID.
        errorCodeMap = new HashMap<Integer, Integer>() {
            public static final long serialVersionUID = 4571019951635926242L;

            {
                put(801009, 99);
                put(1, 1);
                put(2, 1);
                put(-10000, 1);
                put(20002, 1);
                put(801999, 6);
                put(802001, 6);
                put(105, 6);
                put(19, 6);
                put(18, 6);
                put(17, 6);
                put(20, 6);
                put(13, 6);
                put(16, 6);
                put(10, 2);
                put(-10002, 2);
                put(3, 3);
                put(9, 4);
                put(40001, 15);
                put(503, 503);
            }
        };
    }

    /**
     * 错误码映射, 未配置的错误码映射为6
     *
     * @param errorCode 原错误码
     * @return 映射后的错误码
     */
    public static int mapErrorCode(int errorCode) {
        // For example, 17 maps to 6 and 503 maps to itself, while 12345 has no entry, so get
        // returns null and orElse yields 6.
        return Optional.ofNullable(errorCodeMap.get(errorCode)).orElse(6);
    }
}
