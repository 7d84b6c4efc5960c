package com.huawei.vassistant.base.util;

/**
 * 色彩工具
 *
 */
public class ColorUtil {
}
