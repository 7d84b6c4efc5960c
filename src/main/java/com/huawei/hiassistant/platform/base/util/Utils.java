/*
 * Device and input helpers: decides whether text should be spoken, tells tablet or TV apart from
 * the device type that SystemProxyFactory's proxy reports, hands the udid lookup to DeviceUtil,
 * and reads a whole asset file into a string. isTablet and isTv each call getLocalDeviceType, so
 * the proxy is asked again on every call.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utils
 *
 */
public class Utils {
    public static final String TAG = "Utils";

    /**
     * getTtsTextFromInput 仅在语音输入且isTts为true时返回播报文本
     *
     * @param text String
     * @return String
     */
    public static String getTtsTextFromInput(String text) {
        // Returns "" unless the session reports voice input and the "isTts" value in
        // VoiceKitSdkContext is true; a missing value counts as true, so only an explicit false
        // silences the text.
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput()
                || !(boolean) VoiceKitSdkContext.getInstance().get("isTts", Boolean.class).orElse(true)) {
            KitLog.info(TAG, "not voice input or isTts false, do not speak");
            return "";
        }
        return text;
    }

    /**
     * 获取udid
     *
     * @return udid
     */
    public static String getUdid() {
        return DeviceUtil.getUdid();
    }

    /**
     * 判断是否为平板
     *
     * @return 是否为平板
     */
    public static boolean isTablet() {
        // equals is called on the literal, so a null device type gives false rather than throwing.
        boolean isTablet = "tablet".equals(getLocalDeviceType());
        Log.d(TAG, "isTablet =" + isTablet);
        return isTablet;
    }

    /**
     * 判断是否为智慧屏
     *
     * @return 是否为智慧屏
     */
    public static boolean isTv() {
        boolean isTv = "tv".equals(getLocalDeviceType());
        Log.d(TAG, "isTv =" + isTv);
        return isTv;
    }

    public static String getLocalDeviceType() {
        return SystemProxyFactory.getProxy().getDeviceType();
    }

    /**
     * 从asset文件获取字符串
     *
     * @param context context
     * @param fileName fileName
     * @param charsetName charsetName
     * @return result
     */
    public static String getContentsFromAssets(Context context, String fileName, String charsetName) {
        String result = "";
        KitLog.debug(TAG, "getContentsFromAssets");
        // A null context, an empty file name or an empty charset name each return "" without
        // touching assets.
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charsetName)) {
            KitLog.warn(TAG, "invalid input param.");
            return result;
        }
        final AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            KitLog.error(TAG, "assetManager is null");
            return result;
        }
        try (InputStream inputstream = assetManager.open(fileName)) {
            // available() is taken as the file size and one read fills the buffer; if fewer bytes
            // arrive, "" is returned rather than partial text. An unknown charset name throws
            // UnsupportedEncodingException, an IOException, so it also ends in "".
            final int length = inputstream.available();
            final byte[] buffer = new byte[length];
            final int count = inputstream.read(buffer);
            if (length != count) {
                KitLog.error(TAG, "read failed: " + length);
                return result;
            }
            result = new String(buffer, charsetName);
        } catch (IOException e) {
            KitLog.error(TAG, "IOException");
        }
        return result;
    }
}
