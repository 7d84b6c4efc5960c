package com.huawei.vassistant.platform.ui.common.util;

/**
 * 语音指令常量池
 *
 */
public class VaPhraseConstants {
}
