/*
 * Small string helpers: null-tolerant blank, containment and index checks, a hex SHA-256 digest,
 * prefix truncation, and a count of CJK ideographs plus ASCII letters and digits. Most methods
 * answer null input with a neutral value (true, false, -1, "" or 0) instead of throwing.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * StringUtils
 *
 */
public class StringUtils {
    public static final String TAG = "StringUtils";

    /**
     * isBlank
     *
     * @param str cs
     * @return true or false
     */
    public static boolean isBlank(final CharSequence str) {
        // strLen is assigned inside the condition so the length is read once; null, "" and any
        // all-whitespace text such as " \t" count as blank.
        final int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * getStringSha256
     *
     * @param content String
     * @return sha256 String
     */
    public static String getStringSha256(String content) {
        String encodedString;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(content.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            // Each byte is masked with 0xff to get 0..255, then padded to two hex digits, e.g.
            // 0x0A gives "a", padded to "0a", and -1 gives "ff"; the 32 digest bytes therefore
            // give 64 characters.
            for (byte number : bytes) {
                String hex = Integer.toHexString(number & 0xff);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            encodedString = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            KitLog.error(TAG, "getStringSha256 wrong");
            encodedString = "";
        }
        return encodedString;
    }

    /**
     * 获取最多前MaxLength字符.
     *
     * @param str str
     * @param maxLength maxLength
     * @return前MaxLength字符
     */
    public static String getMaxSub(String str, int maxLength) {
        // A non-positive maxLength returns "" instead of reaching substring; getMaxSub("abcdef",
        // 4) gives "abcd", and a string no longer than maxLength is returned as it is.
        if (str == null || maxLength <= 0) {
            return "";
        }
        if (str.length() > maxLength) {
            return str.substring(0, maxLength);
        }
        return str;
    }

    /**
     * 获取中文、字母、数字有效长度
     *
     * @param text text
     * @return有效长度
     */
    public static int getValidLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int length = 0;
        // Each UTF-16 char is tested on its own against both patterns, so only ideographs U+4E00
        // to U+9FA5 and ASCII letters and digits count; "ab 中1!" gives 4.
        for (int i = 0; i < text.length(); i++) {
            String regEx = "[\\u4e00-\\u9fa5]";
            String regExC = "[a-zA-Z0-9]";
            String sub = text.substring(i, i + 1);
            if (sub.matches(regEx) || sub.matches(regExC)) {
                length = length + 1;
            } else {
                KitLog.info(TAG, "invalid char");
            }
        }
        return length;
    }

    /**
     * contains
     *
     * @param seq CharSequence
     * @param searchSeq CharSequence
     * @return true or false
     */
    public static boolean contains(final CharSequence seq, final CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return false;
        }
        // Searches from position 0 via indexOf, so an empty searchSeq is found in any non-null
        // seq.
        return indexOf(seq, searchSeq, 0) >= 0;
    }

    /**
     * indexOf
     *
     * @param cs CharSequence
     * @param searchChar CharSequence
     * @param start int
     * @return index
     */
    public static int indexOf(final CharSequence cs, final CharSequence searchChar, final int start) {
        if (cs == null || searchChar == null) {
            return -1;
        }
        // String.indexOf treats a negative start as 0 and returns -1 for a start past the end.
        return cs.toString().indexOf(searchChar.toString(), start);
    }
}
