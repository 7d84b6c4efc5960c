package com.huawei.vassistant.base.util;

/**
 * 通用常量
 *
 */
public class CommConsts {
}
