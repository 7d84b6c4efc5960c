package com.huawei.vassistant.base.report.constant;

/**
 * BaseReportConstants
 *
 */
public class BaseReportConstants {
}
