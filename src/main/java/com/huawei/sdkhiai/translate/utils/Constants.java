/*
 * Shared constant values: empty and invalid string markers, a -1 unknown marker, the UTF-8 name
 * and the SDK version.
 */
package com.huawei.sdkhiai.translate.utils;

/**
 * constant params
 */
public class Constants {
    public static final String EMPTY_STRING = "";

    public static final int UNKNOWN = -1;

    public static final String UTF8_CHARSET = "UTF-8";

    public static final String INVALID_STRING = "";

    public static final String SDK_VERSION = "1.0.0.11";
}
