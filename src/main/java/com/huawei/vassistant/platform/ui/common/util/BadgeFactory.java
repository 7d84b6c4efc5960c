/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.huawei.vassistant.platform.ui.common.util;

public class BadgeFactory {
}
