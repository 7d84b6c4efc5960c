/*
 * Declares an empty utility class that has no members.
 */
package com.huawei.vassistant.platform.ui.common.util;

public class ImageFormatUtil {}
