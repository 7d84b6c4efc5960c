package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;

/**
 * 字符串操作工具类
 */
public class StringUtils {
    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isBlank(String str) {
        //如果字符串为null或者仅仅包含空格，则此字符串为空
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }
}
