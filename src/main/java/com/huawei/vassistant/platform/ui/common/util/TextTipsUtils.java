/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.vassistant.platform.ui.common.util;

public class TextTipsUtils {
}
