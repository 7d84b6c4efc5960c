package com.huawei.vassistant.phonebase.api;

/**
 * UI command type
 *
 */
public class UiCmdType {
}
