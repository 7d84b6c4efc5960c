/*
 * Computes lowercase hexadecimal SHA-256 digests of strings. sha256Hex encodes the text as UTF-8,
 * digests it, and formats the 32 result bytes through toHex into 64 characters. It returns an
 * empty string for empty input or any failure.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.vassistant.base.util.VaLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 字符摘要工具类
 */
public class ShaUtils {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * 获取sha256
     *
     * @param data 字符串
     * @return sha256摘要
     */
    public static String sha256Hex(String data) {
        // Null and empty input both return an empty string, not the digest of zero bytes.
        if (TextUtils.isEmpty(data)) {
            VaLog.error("ShaUtils", "data is empty");
            return "";
        }

        byte[] resourcesBytes;
        try {
            resourcesBytes = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            VaLog.error("ShaUtils", "Unsupported encoding, encrypt error");
            return "";
        }
        if (resourcesBytes == null) {
            VaLog.error("ShaUtils", "resourcesBytes is null");
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(resourcesBytes);
            byte[] shaBytes = digest.digest();
            return toHex(shaBytes);
        } catch (NoSuchAlgorithmException exception) {
            Log.e("ShaUtils", "Md5 algorithm NOT found.", exception);
            return "".toLowerCase(Locale.ROOT);
        }
    }

    public static String toHex(byte[] bytes) {
        // Two characters per byte, high nibble first; an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xff undoes sign extension. Byte 0xAB is -85 and becomes 171, so the
            // high nibble 10 maps to 'a' and the low nibble 11 maps to 'b'. Without the mask, -85
            // >>> 4 would index far past the table.
            int v = bytes[j] & 0xff;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0f];
        }
        return new String(hexChars);
    }
}
