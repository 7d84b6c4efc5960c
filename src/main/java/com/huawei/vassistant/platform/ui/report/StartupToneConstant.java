package com.huawei.vassistant.platform.ui.report;

/**
 * 唤醒音参数常量区
 *
 */
public class StartupToneConstant {
}
