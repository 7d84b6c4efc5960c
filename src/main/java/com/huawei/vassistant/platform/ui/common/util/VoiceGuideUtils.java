package com.huawei.vassistant.platform.ui.common.util;

/**
 * 语音引导工具类
 *
 */
@SuppressWarnings("PMD.UseUtilityClass")
public class VoiceGuideUtils {
}
