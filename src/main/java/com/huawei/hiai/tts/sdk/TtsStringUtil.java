/*
 * Splits text into speakable chunks under 512 characters. splitText breaks the text at sentence
 * and comma punctuation, packs neighbouring pieces into a builder until the next would reach 512,
 * and re-attaches each removed delimiter by reading it back from the original text. Pieces of 512
 * or more are cut into fixed slices by splitTextByLen and queued through addElement.
 */
package com.huawei.hiai.tts.sdk;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class TtsStringUtil {
    public static final int DEFAULT_MAX_LENGTH = 512;
    public static final String SPLIT_PATTERN = "[\\.。!！？\\?,，]";
    public static final String STR_HONOR = "honor";

    public static boolean isHonorStr() {
        return STR_HONOR.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static Queue<String> splitText(String text) {
        Queue<String> queue = new LinkedList<>();
        if (TextUtils.isEmpty(text)) {
            return queue;
        }
        String[] strings = text.split(SPLIT_PATTERN);
        StringBuilder builder = new StringBuilder(DEFAULT_MAX_LENGTH);
        // curLength counts characters of text already queued, so builder.length() + curLength
        // indexes the next unread character, which is the delimiter that split removed.
        int curLength = 0;
        for (int i = 0; i < strings.length; i++) {
            int sLength = strings[i].length();
            if (sLength >= DEFAULT_MAX_LENGTH) {
                if (builder.length() > 0) {
                    queue.add(builder.toString());
                    curLength += builder.length();
                    builder = new StringBuilder(DEFAULT_MAX_LENGTH);
                }
                // curLength + sLength points just past the long piece; addElement adds the
                // delimiter found there to the last slice and returns the index after it.
                curLength = addElement(curLength + sLength, splitTextByLen(strings[i], DEFAULT_MAX_LENGTH), text, queue);
            } else {
                if (builder.length() + sLength >= DEFAULT_MAX_LENGTH) {
                    queue.add(builder.toString());
                    curLength += builder.length();
                    builder = new StringBuilder(DEFAULT_MAX_LENGTH);
                }
                builder.append(strings[i]);
                // re-append the delimiter removed by split
                if (builder.length() + curLength < text.length()) {
                    builder.append(text.charAt(builder.length() + curLength));
                }
                if (i + 1 == strings.length) {
                    queue.add(builder.toString());
                }
            }
        }
        return queue;
    }

    public static String[] splitTextByLen(String text, int len) {
        // Ceiling division: 1030 characters with len 512 gives 3 slices, 0-512, 512-1024 and
        // 1024-1030; empty text gives none.
        int split = text.length() / len;
        if (text.length() % len != 0) {
            split++;
        }
        String[] strings = new String[split];
        for (int j = 0; j < split; j++) {
            strings[j] = substring(text, j * len, (j + 1) * len);
        }
        return strings;
    }

    public static String substring(String str, int start, int end) {
        // Clamps end to the string length, so the last slice may be shorter.
        if (end >= str.length()) {
            return str.substring(start);
        }
        return str.substring(start, end);
    }

    public static int addElement(int index, String[] strings, String text, Queue<String> queue) {
        int tmpIndex = index;
        int i = 0;
        while (i < strings.length) {
            String str = strings[i];
            i++;
            // Only the last slice gets the following character, and only if one remains in text.
            if (i == strings.length && tmpIndex < text.length()) {
                str = str + text.charAt(tmpIndex);
                tmpIndex++;
            }
            queue.add(str);
        }
        return tmpIndex;
    }
}
