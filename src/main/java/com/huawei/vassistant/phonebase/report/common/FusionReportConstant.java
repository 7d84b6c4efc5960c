/*
 * Declares a public class that has no fields or methods.
 */
package com.huawei.vassistant.phonebase.report.common;

public class FusionReportConstant {}
