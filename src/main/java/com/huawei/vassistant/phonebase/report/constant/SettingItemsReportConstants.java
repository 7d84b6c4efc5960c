package com.huawei.vassistant.phonebase.report.constant;

/**
 * SettingItemsReportConstants
 */

public class SettingItemsReportConstants {

}
