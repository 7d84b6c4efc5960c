/*
 * Empty class in the report package; it declares no fields or methods.
 */
package com.huawei.vassistant.platform.ui.report;

public class HalfScreenReportConstants {
}
