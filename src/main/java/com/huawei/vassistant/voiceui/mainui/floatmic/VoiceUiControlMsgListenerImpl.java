/*
 * Concrete listener that uses the base control handling unchanged and overrides none of its hooks.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

public class VoiceUiControlMsgListenerImpl extends VoiceUiControlMsgListenerBase {}
