/*
 * Declares an empty utility class with no members.
 */
package com.huawei.vassistant.platform.ui.common.util;

public class ScrollListViewUtil {
}
