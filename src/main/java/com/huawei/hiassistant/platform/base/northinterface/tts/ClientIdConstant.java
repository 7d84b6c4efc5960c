/*
 * Groups four string client identifiers; DS_INTERFACE_TTS_SDK holds the text
 * NORTH_INTERFACE_TTS_SDK, so its value does not match its name.
 */
package com.huawei.hiassistant.platform.base.northinterface.tts;

/**
 * uid常量标识
 */
public final class ClientIdConstant {
    public static final String NORTH_INTERFACE = "NORTH_INTERFACE";
    public static final String DS_INTERFACE_TTS_SDK = "NORTH_INTERFACE_TTS_SDK";
    public static final String NORTH_INTERFACE_TTS_SDK_CLOUD = "NORTH_INTERFACE_TTS_SDK_CLOUD";
    public static final String INTENTION_EXECUTOR = "INTENTION_EXECUTOR";
}
