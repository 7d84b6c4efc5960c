/*
 * Holds two process-wide static switches that gate operation and maintenance reporting; true means
 * reporting is allowed, as HaOperationReport requires both to be true.
 */
package com.huawei.vassistant.base.report.tool.limit;

/**
 * 上报进行运营、保活的时候使用这个检查
 *
 */
public class ReportLimit {
    /**
     * Starts false, so maintenance reporting is off until setMaintenanceLimit(true) is called.
     */
    public static boolean maintenanceLimit = false;

    /**
     * Starts false, so operation reporting is off until setOperationLimit(true) is called.
     */
    public static boolean operationLimit = false;

    /**
     * 查询是否可以上报保活数据
     * @return 是否可以上报保活数据
     */
    public static boolean getMaintenanceLimit() {
        return maintenanceLimit;
    }

    /**
     * 设置是否可以上报保活数据
     * @param value 是否可以上报保活数据
     */
    public static void setMaintenanceLimit(boolean value) {
        maintenanceLimit = value;
    }

    /**
     * 查询是否可以上报运营数据
     * @return 是否可以上报运营数据
     */
    public static boolean getOperationLimit() {
        return operationLimit;
    }

    /**
     * 设置是否可以上报运营数据
     * @param value 是否可以上报运营数据
     */
    public static void setOperationLimit(boolean value) {
        operationLimit = value;
    }
}
