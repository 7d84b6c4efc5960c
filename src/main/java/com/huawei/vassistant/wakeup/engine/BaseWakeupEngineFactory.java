package com.huawei.vassistant.wakeup.engine;

/**
 * 唤醒引擎工厂类
 */
public class BaseWakeupEngineFactory {
}
