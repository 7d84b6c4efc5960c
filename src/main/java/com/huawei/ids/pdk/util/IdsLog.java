package com.huawei.ids.pdk.util;

import android.util.Log;

/**
 * ids日志辅助工具类，日志拥有TAG
 *
 */
public class IdsLog
{
    /**
     * Returned by d and v when they are suppressed, instead of the byte count that
     * android.util.Log returns.
     */
    public static final int INVALID = -1;

    /**
     * V日志是否可打印
     */
    public static boolean sIsVLogCanPrint = false;

    /**
     * D日志是否可打印
     */
    public static boolean sIsDLogCanPrint = false;

    /**
     * Runs once, when the class loads; later property changes need a restart or a direct write to
     * the public flags. isDebugOn and isBetaType log through IdsLog.i while this class is still
     * initializing. That works only because i does not read these flags.
     */
    static
    {
        // 开机属性是否为debug且beta版本才打印d和v日志
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType())
        {
            sIsDLogCanPrint = true;
            sIsVLogCanPrint = true;
        }
    }

    /**
     * debug级别
     *
     * @param tag 标识
     * @param msg 字符串
     * @return debug级别日志
     */
    public static int d(String tag, String msg)
    {
        // Only d and v are gated; e, i and w always print.
        if (sIsDLogCanPrint)
        {
            // Every tag gets the "IDS_" prefix, so TAG "GsonUtil" logs as "IDS_GsonUtil".
            return Log.d("IDS_" + tag, msg);
        }
        else
        {
            return IdsLog.INVALID;
        }
    }

    /**
     * 错误日志
     *
     * @param tag 标识
     * @param msg 字符串
     * @return 错误日志
     */
    public static int e(String tag, String msg)
    {
        return Log.e("IDS_" + tag, msg);
    }

    /**
     * info级别
     *
     * @param tag 标识
     * @param msg 字符串
     * @return info级别日志
     */
    public static int i(String tag, String msg)
    {
        return Log.i("IDS_" + tag, msg);
    }

    /**
     * verbose级别
     *
     * @param tag 标识
     * @param msg 字符串
     * @return verbose级别日志
     */
    public static int v(String tag, String msg)
    {
        if (sIsVLogCanPrint)
        {
            return Log.v("IDS_" + tag, msg);
        }
        else
        {
            return IdsLog.INVALID;
        }
    }

    /**
     * warn级别
     *
     * @param tag 标识
     * @param msg 字符串
     * @return warn级别日志
     */
    public static int w(String tag, String msg)
    {
        return Log.w("IDS_" + tag, msg);
    }

    /**
     * 输出错误信息和堆栈信息
     *
     * @param tag 标识
     * @param msg 字符串
     * @param tr exception
     * @return 错误信息和堆栈信息
     */
    public static int e(String tag, String msg, Throwable tr)
    {
        return Log.e("IDS_" + tag, msg, tr);
    }

    /**
     * 输出info信息和堆栈信息
     *
     * @param tag 标识
     * @param msg 字符串
     * @param tr exception
     * @return info信息和堆栈信息
     */
    public static int i(String tag, String msg, Throwable tr)
    {
        return Log.i("IDS_" + tag, msg, tr);
    }

    /**
     * 输出警告信息和堆栈信息
     *
     * @param tag 标识
     * @param msg 字符串
     * @param tr exception
     * @return 警告信息和堆栈信息
     */
    public static int w(String tag, String msg, Throwable tr)
    {
        return Log.w("IDS_" + tag, msg, tr);
    }

    /**
     * 输出debug信息和堆栈信息
     *
     * @param tag 标识
     * @param msg 字符串
     * @param tr exception
     * @return debug信息和堆栈信息
     */
    public static int d(String tag, String msg, Throwable tr)
    {
        if (sIsDLogCanPrint)
        {
            return Log.d("IDS_" + tag, msg, tr);
        }
        else
        {
            return IdsLog.INVALID;
        }
    }

    /**
     * 输出verbose信息和堆栈信息
     *
     * @param tag 标识
     * @param msg 字符串
     * @param tr exception
     * @return verbose信息和堆栈信息
     */
    public static int v(String tag, String msg, Throwable tr)
    {
        if (sIsVLogCanPrint)
        {
            return Log.v("IDS_" + tag, msg, tr);
        }
        else
        {
            return IdsLog.INVALID;
        }
    }

    /**
     * 以警告级别输出异常堆栈信息
     *
     * @param tag 标识
     * @param tr exception
     * @return 堆栈信息
     */
    public static int w(String tag, Throwable tr)
    {
        return Log.w("IDS_" + tag, tr);
    }
}
