package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 入参校验工具
 *
 */
public class ParamCheckUtil
{
    /**
     * 有效的匹配规则
     */
    public static final String VALID_HEX_REGEX = "0x[0-9a-fA-F]+";

    /**
     * 默认十六进制字符串长度
     */
    public static final int DEFAULT_HEX_STR_LENGTH = 10;

    /**
     * 默认十六进制字符串判断,默认带0x长度为10
     *
     * @param hex 默认待判断十六进制字符串
     * @return 默认十六进制字符串判断,默认带0x长度为10
     */
    public static boolean checkHexStrValid(String hex)
    {
        // A length of 10 means "0x" plus eight hex digits, for example "0x0001000A".
        return checkHexStrValid(hex, DEFAULT_HEX_STR_LENGTH);
    }

    /**
     * 判空
     *
     * @param inputList 判空列表
     * @param <T> 列表任意类
     * @return boolean 判空结果
     */
    public static <T> boolean isEmpty(List<?> inputList)
    {
        return inputList == null || inputList.isEmpty();
    }

    /**
     * 十六进制校验
     *
     * @param hex 待校验十六进制字符串
     * @param length 待校验十六进制字符串长度
     * @return 十六进制校验
     */
    public static boolean checkHexStrValid(String hex, int length)
    {
        // The length includes the "0x" prefix. The regex must match the whole string, and the
        // prefix must use a lowercase x.
        if (!TextUtils.isEmpty(hex) && hex.length() == length)
        {
            return hex.matches(VALID_HEX_REGEX);
        }
        return false;
    }
}
