/*
 * Routes a speak request to BaseService according to text length and service version.
 * getVersionSetting must run first to cache the service version and supported maximum length;
 * doTextSpeak then sends short text as one utterance and long text as batches from
 * TtsStringUtil.splitText, recording in mQueueSize how many pieces were queued.
 */
package com.huawei.hiai.tts.sdk;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.ArrayList;
import java.util.Queue;

public class TtsSpeakAbility {
    public static final int DEFAULT_MAX_TEXT_LENGTH = 512;
    public static final String TAG = "TtsSpeakAbility";
    public BaseService mBaseService;
    public int mQueueSize = 0;
    public String mTtsSdkVersion;
    public long mTtsSupportMaxLen;

    public TtsSpeakAbility(BaseService baseService) {
        HiAILog.i(TAG, "enter TtsSpeakAbility");
        this.mBaseService = baseService;
        this.mQueueSize = 0;
    }

    public void getVersionSetting() {
        // The version is stored first because getSupportMaxLength reads it to decide whether to
        // ask the service.
        this.mTtsSdkVersion = this.mBaseService.getVersion();
        this.mTtsSupportMaxLen = getSupportMaxLength();
        HiAILog.i(TAG, "mTtsSupportMaxLen:" + this.mTtsSupportMaxLen);
    }

    public void doTextSpeak(String text, String utteranceId) {
        int textLen = text.length();
        long supportMaxLength = this.mTtsSupportMaxLen;
        // Zero or negative, including the unset value before getVersionSetting runs, falls back to
        // 512.
        if (supportMaxLength <= 0) {
            supportMaxLength = DEFAULT_MAX_TEXT_LENGTH;
        }
        HiAILog.i(TAG, "doTextSpeak supportMaxLength " + supportMaxLength);
        if (textLen <= supportMaxLength) {
            this.mQueueSize = 1;
            doSpeakAdapterInner(text, utteranceId);
            return;
        }
        // splitText cuts at its own 512 limit, not at supportMaxLength; mQueueSize becomes the
        // chunk count, for example 3 for a 1100-character text with no punctuation.
        Queue<String> batchString = TtsStringUtil.splitText(text);
        this.mQueueSize = batchString.size();
        this.mBaseService.doBatchSpeak(new ArrayList<>(batchString), utteranceId);
    }

    public int getQueueSize() {
        return this.mQueueSize;
    }

    public void resetQueueSize() {
        this.mQueueSize = 0;
    }

    public void setQueueSize(int queueSize) {
        this.mQueueSize = queueSize;
    }

    private void doSpeakAdapterInner(String text, String utteranceId) {
        if (SystemPropertyUtils.compareVersion(this.mTtsSdkVersion, MethodVerConstants.CHINA_LONG_TEXT_VERSION_CODE) && this.mTtsSupportMaxLen >= 0 && !SystemPropertyUtils.isOversea()) {
            HiAILog.i(TAG, "doSpeakAdapterInner doSpeakLongText");
            this.mBaseService.doSpeakLongText(text, utteranceId);
            return;
        }
        HiAILog.i(TAG, "doSpeakAdapterInner doSpeak");
        this.mBaseService.doSpeak(text, utteranceId);
    }

    private long getSupportMaxLength() {
        if (!SystemPropertyUtils.compareVersion(this.mTtsSdkVersion, MethodVerConstants.CHINA_LONG_TEXT_VERSION_CODE)) {
            return DEFAULT_MAX_TEXT_LENGTH;
        }
        return this.mBaseService.getSupportMaxLength();
    }
}
