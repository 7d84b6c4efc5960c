/*
 * Compares resource version strings of the form "0x" followed by eight hex digits, treating the
 * first four digits as the high part and the last four as the low part. getVersionCompareResult
 * strips the prefix with filterHexStr, splits the rest with getHighAndLowVersion, and then
 * compares the halves. A mismatch in the high part is reported separately, and the low parts are
 * compared numerically only when the high parts agree. checkHigherVersionEqual checks just the
 * high part, and isNewSubResource compares IDs and versions as plain strings.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 资源版本工具类
 *
 */
public class ResourceVersionUtil
{
    public static final String TAG = "ResourceVersionUtil";

    /**
     * 十六进制字符串高四位
     */
    public static final int HEX_TOP_FOUR = 4;

    /**
     * Index range 2 to 6 of a ten-character "0x"-prefixed string selects its first four hex
     * digits; the start index also serves as the prefix length in filterHexStr.
     */
    public static final int HIGHER_VERSION_START_INDEX = 2;

    public static final int HIGHER_VERSION_END_INDEX = 6;

    public static final int ZERO_INDEX = 0;

    public static final int FIRST_INDEX = 1;

    public static final int CHAR_NOT_FOUND = -1;

    //十六进制总长度
    public static final int HEX_TOTAL_LENGTH = 8;

    public static final int HEXADECIMAL = 16;

    public static final String HEX_PREFIX = "0x";

    public static final int HEX_TOP_TWO = 2;

    /**
     * 判断资源,默认取前2位后4位
     *
     * @param currentVersionStr 现有版本
     * @param oldVersionStr 老版本
     * @return 判断资源
     */
    public static boolean checkHigherVersionEqual(String currentVersionStr, String oldVersionStr)
    {
        // Both strings must be exactly ten characters matching 0x plus hex digits, as in
        // "0x12340001" and "0x12349999", which share the high part "1234". This comparison is
        // case-sensitive, unlike the high-part check in getVersionCompareResult.
        if (ParamCheckUtil.checkHexStrValid(currentVersionStr) && ParamCheckUtil.checkHexStrValid(oldVersionStr))
        {
            return currentVersionStr.substring(HIGHER_VERSION_START_INDEX, HIGHER_VERSION_END_INDEX)
                    .equals(oldVersionStr.substring(HIGHER_VERSION_START_INDEX, HIGHER_VERSION_END_INDEX));
        }
        return false;
    }

    /**
     * @param numbericStr in param
     * @return Optional<String> 出参
     */
    public static Optional<String> filterHexStr(String numbericStr)
    {
        IdsLog.i(TAG, "numberStrToHexStr called");
        if (TextUtils.isEmpty(numbericStr))
        {
            IdsLog.e(TAG, "numbericStr is null or empty");
            return Optional.empty();
        }

        // 去除头部0x
        if (numbericStr.toLowerCase(Locale.ENGLISH).contains(HEX_PREFIX))
        {
            // A bare "0x" leaves nothing after the prefix and is rejected.
            return numbericStr.length() <= HIGHER_VERSION_START_INDEX
                    ? Optional.empty()
                    : Optional.of(numbericStr.substring(HIGHER_VERSION_START_INDEX));
        }
        return Optional.empty();
    }

    /**
     * @param hexStr in param
     * @return Optional<List < String>> 出参
     */
    public static Optional<List<String>> getHighAndLowVersion(String hexStr)
    {
        IdsLog.i(TAG, "getSplitHex called");
        String filterHex = filterHexStr(hexStr).orElse(null);
        if (TextUtils.isEmpty(filterHex))
        {
            IdsLog.e(TAG, "hexStr is null or empty");
            return Optional.empty();
        }
        // After the prefix, exactly eight digits are required, so that each half is four digits
        // long.
        if (filterHex.length() != HEX_TOTAL_LENGTH)
        {
            IdsLog.e(TAG, "hexStr length invalid");
            return Optional.empty();
        }
        List<String> highAnLowVersion = new ArrayList<>();
        // For example, "0x1234ABCD" splits into ["1234", "ABCD"]; index 0 holds the high part and
        // index 1 the low part, which the list overload relies on.
        highAnLowVersion.add(filterHex.substring(ZERO_INDEX, HEX_TOP_FOUR));
        highAnLowVersion.add(filterHex.substring(HEX_TOP_FOUR));
        return Optional.of(highAnLowVersion);
    }

    /**
     * 获取版本比较结果
     *
     * @param currentVersionStr 现有版本
     * @param oldVersionStr 老版本
     * @return 获取版本比较结果 {@link VersionState}
     */
    public static VersionState getVersionCompareResult(String currentVersionStr, String oldVersionStr)
    {
        IdsLog.i(TAG, "getVersionCompareResult called");

        if (TextUtils.isEmpty(currentVersionStr) || TextUtils.isEmpty(oldVersionStr))
        {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionStr or oldVersionStr is null or empty");
            return VersionState.ERROR;
        }
        Optional<List<String>> oldOpt = getHighAndLowVersion(oldVersionStr);
        if (!oldOpt.isPresent())
        {
            IdsLog.e(TAG, "getVersionCompareResult oldVersionOptional is null");
            return VersionState.ERROR;
        }
        Optional<List<String>> currentOpt = getHighAndLowVersion(currentVersionStr);
        if (!currentOpt.isPresent())
        {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionOptional is null");
            return VersionState.ERROR;
        }
        // The list overload takes the old version first and the current one second, the reverse of
        // this method's parameters.
        return getVersionCompareResult(oldOpt.get(), currentOpt.get());
    }

    /**
     * 判断是否为最新子资源
     *
     * @param oldResId 原资源ID
     * @param oldResVersion 原资源版本
     * @param newResId 新资源ID
     * @param newResVersion 新资源版本
     * @return boolean 判断结果
     */
    public static boolean isNewSubResource(String oldResId, String oldResVersion, String newResId, String newResVersion)
    {
        if (TextUtils.isEmpty(newResId)
                || TextUtils.isEmpty(newResVersion)
                || TextUtils.isEmpty(oldResId)
                || TextUtils.isEmpty(oldResVersion))
        {
            return false;
        }
        // Only an identical ID-and-version pair counts as not new; a change in either value makes
        // the resource new.
        if (newResId.equals(oldResId) && oldResVersion.equals(newResVersion))
        {
            return false;
        }

        return true;
    }

    /**
     * Takes two-element lists, old version first. The high parts must match ignoring case; then
     * the low parts are parsed as base-16 ints, and four-digit parts as built by
     * getHighAndLowVersion top out at 0xFFFF. For example, old low "0001" and current low "000a"
     * give 1 and 10, so the result is HIGHER_VERSION, while equal values give EQUAL_OR_LOWER.
     */
    public static VersionState getVersionCompareResult(List<String> oldVersionList, List<String> currentVersionList)
    {
        String oldVersionTop = oldVersionList.get(ZERO_INDEX);
        String currentVersionTop = currentVersionList.get(ZERO_INDEX);
        String oldVersionHex = oldVersionList.get(FIRST_INDEX);
        String currentVersionHex = currentVersionList.get(FIRST_INDEX);
        // 高位版本不相等时不比较低位
        if (!oldVersionTop.equalsIgnoreCase(currentVersionTop))
        {
            return VersionState.TOP_VERSION_NOT_EQUAL;
        }
        IdsLog.d(TAG, "top equals");
        int oldVersionValue;
        try
        {
            // A non-hex digit, e.g. in "12G4", throws NumberFormatException, and the comparison
            // then reports ERROR.
            oldVersionValue = Integer.parseInt(oldVersionHex, HEXADECIMAL);
        }
        catch (NumberFormatException e)
        {
            IdsLog.e(TAG, "getVersionCompareResult oldVersionValue:NumberFormatException");
            return VersionState.ERROR;
        }
        int currentVersionValue;
        try
        {
            currentVersionValue = Integer.parseInt(currentVersionHex, HEXADECIMAL);
        }
        catch (NumberFormatException e)
        {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionValue:NumberFormatException");
            return VersionState.ERROR;
        }
        if (currentVersionValue > oldVersionValue)
        {
            IdsLog.i(TAG, "getVersionCompareResult currentVersionValue > oldVersionValue");
            return VersionState.HIGHER_VERSION;
        }
        return VersionState.EQUAL_OR_LOWER;
    }

    /**
     * 版本信息描述枚举
     */
    public enum VersionState
    {
        /**
         * 状态描述更高版本
         */
        HIGHER_VERSION,

        /**
         * 状态描述头版本不等
         */
        TOP_VERSION_NOT_EQUAL,

        /**
         * 状态描述版本相等或更低
         */
        EQUAL_OR_LOWER,

        /**
         * 状态描述异常
         */
        ERROR
    }
}
