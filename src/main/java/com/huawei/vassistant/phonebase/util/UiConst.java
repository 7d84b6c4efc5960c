/*
 * Declares the UiConst class, which has no members.
 */
package com.huawei.vassistant.phonebase.util;

public class UiConst {
}
