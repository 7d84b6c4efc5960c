/*
 * Splits a long text into pieces of at most 512 characters for synthesis, one piece per call of
 * splitNextSegment. The constructor stores the full text as remainingText; each call moves the
 * next piece into currentText, shortens remainingText and assigns currentUtteranceId, so the
 * getters reflect only the latest call. A cut prefers the last sentence-ending mark or space in
 * the first 512 characters, falls back to a comma or semicolon, and cuts hard at 512 when neither
 * exists.
 */
package com.huawei.kit.tts.bean;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将长文本按标点切分为不超过512字符的合成片段
 *
 */
public class HwBatchListWrapperUpgrade {
    private static final String TAG = "HwBatchListWrapperUpgrade";

    /**
     * No piece ever exceeds this length, and a remainder shorter than it is taken whole.
     */
    private static final int TEXT_LENGTH_THRESHOLD = 512;

    /**
     * A first-level mark found before this index counts as too early, so a later comma or
     * semicolon may be used instead.
     */
    private static final int TEXT_LENGTH_SMALL_THRESHOLD = 256;

    public String utteranceId;

    public String currentUtteranceId;

    public String remainingText;

    public String currentText;

    public int segmentIndex;

    /**
     * HwBatchListWrapperUpgrade
     *
     * @param text text
     * @param utteranceId utteranceId
     */
    public HwBatchListWrapperUpgrade(String text, String utteranceId) {
        remainingText = text;
        this.utteranceId = utteranceId;
        segmentIndex = 0;
    }

    /**
     * 取出下一段待合成文本
     *
     * @return 还有文本时返回true
     */
    public boolean splitNextSegment() {
        TLog.logInfo(TAG, "findSynthesisText");
        // A null, empty or whitespace-only remainder ends the loop; this also catches trailing
        // spaces left behind by the previous cut.
        if (TextUtils.isEmpty(remainingText) || TextUtils.isEmpty(remainingText.trim())) {
            TLog.logInfo(TAG, "remaining text null, job end");
            return false;
        }
        // The first piece reuses utteranceId and later pieces append the index, so id "u" yields
        // "u", then "u1", then "u2".
        if (segmentIndex != 0) {
            currentUtteranceId = utteranceId + segmentIndex;
        } else {
            currentUtteranceId = utteranceId;
        }
        segmentIndex++;
        if (remainingText.length() < TEXT_LENGTH_THRESHOLD) {
            currentText = remainingText;
            // Setting remainingText to null makes the next call return false.
            remainingText = null;
            TLog.logDebug(TAG, "remaining text length less than 512");
            TLog.logTestDebug(TAG, "mCurrentText " + currentText);
            TLog.logTestDebug(TAG, "mRemainingText = " + remainingText);
            return true;
        }
        String subStr = remainingText.substring(0, TEXT_LENGTH_THRESHOLD);
        TLog.logInfo(TAG, "subStr length = " + subStr.length());
        TLog.logTestDebug(TAG, "subStr = " + subStr);
        List<Integer> indexList = new ArrayList<Integer>();
        indexList.add(subStr.lastIndexOf("…"));
        // For "..", the index is moved to the second dot so the cut keeps both dots; when "..." is
        // absent, -1 is added just as for the other marks.
        if (subStr.lastIndexOf("..") >= 0) {
            indexList.add(subStr.lastIndexOf("..") + 1);
        } else {
            indexList.add(subStr.lastIndexOf(".."));
        }
        indexList.add(subStr.lastIndexOf("！"));
        indexList.add(subStr.lastIndexOf("!"));
        indexList.add(subStr.lastIndexOf("。"));
        indexList.add(subStr.lastIndexOf(" "));
        indexList.add(subStr.lastIndexOf("？"));
        indexList.add(subStr.lastIndexOf("?"));
        // After sorting, the last entry is the rightmost mark of any kind, or -1 when none occurs.
        Collections.sort(indexList);
        int firstLevelLargestIndex = indexList.get(indexList.size() - 1);
        TLog.logInfo(TAG, "indexList = " + indexList.toString() + ", firstLevelLargestIndex = " + firstLevelLargestIndex);
        List<Integer> seLevelIndexList = new ArrayList<Integer>();
        if (firstLevelLargestIndex < 0) {
            seLevelIndexList.add(subStr.lastIndexOf("，"));
            seLevelIndexList.add(subStr.lastIndexOf(","));
            seLevelIndexList.add(subStr.lastIndexOf("；"));
            seLevelIndexList.add(subStr.lastIndexOf(";"));
            Collections.sort(seLevelIndexList);
            int secondLevelLargestIndex = seLevelIndexList.get(seLevelIndexList.size() - 1);
            TLog.logInfo(TAG,
                    "seLevelIndexList = " + seLevelIndexList.toString() + ", secondLevelLargestIndex = " + secondLevelLargestIndex);
            // With no punctuation at all, the text is cut hard at 512 characters, even in the
            // middle of a word.
            if (secondLevelLargestIndex < 0) {
                currentText = subStr;
                remainingText = remainingText.substring(TEXT_LENGTH_THRESHOLD);
            } else {
                // Cutting at index + 1 keeps the mark at the end of currentText and starts the
                // remainder just after it.
                currentText = remainingText.substring(0, secondLevelLargestIndex + 1);
                remainingText = remainingText.substring(secondLevelLargestIndex + 1);
            }
        } else {
            if (firstLevelLargestIndex < TEXT_LENGTH_SMALL_THRESHOLD) {
                seLevelIndexList.add(subStr.lastIndexOf("，"));
                seLevelIndexList.add(subStr.lastIndexOf(","));
                seLevelIndexList.add(subStr.lastIndexOf("；"));
                seLevelIndexList.add(subStr.lastIndexOf(";"));
                Collections.sort(seLevelIndexList);
                int secondLevelLargestIndex = seLevelIndexList.get(seLevelIndexList.size() - 1);
                TLog.logInfo(TAG,
                        "seLevelIndexList = " + seLevelIndexList.toString() + ", secondLevelLargestIndex = " + secondLevelLargestIndex);
                // Example: a full stop at 100 and a comma at 400 give a 401-character piece ending
                // at the comma, while a full stop at 200 and a comma at 150 cut after the full
                // stop.
                if (firstLevelLargestIndex < secondLevelLargestIndex) {
                    currentText = remainingText.substring(0, secondLevelLargestIndex + 1);
                    remainingText = remainingText.substring(secondLevelLargestIndex + 1);
                } else {
                    currentText = remainingText.substring(0, firstLevelLargestIndex + 1);
                    remainingText = remainingText.substring(firstLevelLargestIndex + 1);
                }
            } else {
                // A first-level mark at or after index 256 is used directly, and later commas are
                // ignored.
                currentText = remainingText.substring(0, firstLevelLargestIndex + 1);
                remainingText = remainingText.substring(firstLevelLargestIndex + 1);
            }
        }
        TLog.logTestDebug(TAG, "mCurrentText " + currentText);
        TLog.logTestDebug(TAG, "mRemainingText = " + remainingText);
        return true;
    }

    public String getCurrentText() {
        return currentText;
    }

    public String getCurrentUtteranceId() {
        return currentUtteranceId;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
