package com.huawei.vassistant.phonebase.wakeup;

/**
 * 唤醒相关常量
 *
 */

public class NuanceConstants {


}
