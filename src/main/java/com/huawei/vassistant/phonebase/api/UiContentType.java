package com.huawei.vassistant.phonebase.api;

/**
 * UiContentType
 *
 */
public class UiContentType {
}
