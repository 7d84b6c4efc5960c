package com.huawei.vassistant.platform.ui.common.util;

/**
 * 主题工具类
 *
 */
public class VassistantThemeUtils {
}
