package com.huawei.vassistant.common.util;

/**
 * 错误码
 *
 */
public class TranslationErrorCode {
}
