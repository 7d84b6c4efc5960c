package com.huawei.vassistant.phonebase.report.faultevent;

/**
 * 故障上报常量
 *
 */
public final class FaultEventConstants {
}
