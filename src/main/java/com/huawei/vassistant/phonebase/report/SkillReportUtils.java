/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.vassistant.phonebase.report;

public class SkillReportUtils {
}
