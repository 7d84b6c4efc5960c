/*
 * Empty class with no fields or methods.
 */
package com.huawei.vassistant.phonebase.util;

public class BaliHelper {
}
