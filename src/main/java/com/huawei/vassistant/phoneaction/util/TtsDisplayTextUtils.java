/*
 * Looks up text for a result code in a list of Response entries, taking the first string of the
 * first entry whose code matches. The display lookup falls back to the TTS text when that entry
 * has no display strings. Both lookups return an empty string for a null or empty list, or when
 * nothing matches.
 */
package com.huawei.vassistant.phoneaction.util;

import android.text.TextUtils;

import com.huawei.vassistant.phoneaction.payload.common.Response;

import java.util.List;

/**
 *
 * 根据结果码获取displayText和ttsText
 *
 */
public class TtsDisplayTextUtils {
    /**
     * 根据显示文案的结果码获取其中的显示文本内容
     *
     * @param code     显示文案结果码
     * @param response 显示文案集合
     *
     * @return 显示文案文本
     */
    public static String getDisplayText(String code, List<Response> response) {
        String result;
        if (response == null || response.isEmpty()) {
            return "";
        }
        String[] displayText = null;
        // Only the first matching entry is used; a later entry with the same code is ignored even
        // when the first has no display text.
        for (Response tmpData : response) {
            if (TextUtils.equals(tmpData.getResultCode(), code)) {
                displayText = tmpData.getDisplayText();
                break;
            }
        }
        if (displayText != null && displayText.length > 0) {
            result = displayText[0];
        } else {
            // Scans the list again for the TTS text of the same code; for example, an entry with
            // empty displayText but ttsText ["Done"] yields "Done".
            result = getTtsText(code, response);
        }
        return result;
    }

    /**
     * 根据朗读文案的结果码获取其中的朗读文本内容
     *
     * @param code     朗读文案结果码
     * @param response 朗读文案集合
     * @return 朗读文案文本
     */
    public static String getTtsText(String code, List<Response> response) {
        if (response == null || response.isEmpty()) {
            return "";
        }
        String result;
        String[] ttsText = null;
        for (Response tmpData : response) {
            if (TextUtils.equals(tmpData.getResultCode(), code)) {
                ttsText = tmpData.getTtsText();
                break;
            }
        }
        // A missing or empty TTS array gives "", so callers never receive null from these lookups.
        if (ttsText != null && ttsText.length > 0) {
            result = ttsText[0];
        } else {
            result = "";
        }
        return result;
    }
}
