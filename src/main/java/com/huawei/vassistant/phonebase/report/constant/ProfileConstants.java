package com.huawei.vassistant.phonebase.report.constant;

/**
 * ProfileConstants
 *
 */
public class ProfileConstants {

}
