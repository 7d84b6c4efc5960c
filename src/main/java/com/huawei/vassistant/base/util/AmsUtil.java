package com.huawei.vassistant.base.util;

/**
 * ams 工具类
 *
 */
public class AmsUtil {
}
