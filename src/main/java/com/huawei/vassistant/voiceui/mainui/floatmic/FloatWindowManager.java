package com.huawei.vassistant.voiceui.mainui.floatmic;

/**
 * float window manager
 */
public class FloatWindowManager extends BaseFloatWindowManager {
}
