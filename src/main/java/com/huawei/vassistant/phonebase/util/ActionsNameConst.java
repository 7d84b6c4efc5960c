package com.huawei.vassistant.phonebase.util;

/**
 * 动作名称常量类
 */
public class ActionsNameConst {
}
