/*
 * Declares an empty utility class with no members.
 */
package com.huawei.kit.tts.utils;

public class TEngineUtil {
}
