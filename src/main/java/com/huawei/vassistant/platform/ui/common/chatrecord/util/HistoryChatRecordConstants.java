/*
 * Declares an empty class with no constants, fields or methods.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

public class HistoryChatRecordConstants {
}
