package com.huawei.vassistant.wakeup.engine;

/**
 * 唤醒词相关常量
 *
 */
public class PhraseConstants {
}
