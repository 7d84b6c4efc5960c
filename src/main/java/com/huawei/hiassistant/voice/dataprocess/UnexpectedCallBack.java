/*
 * Placeholder callback that logs an error for every data processing event it receives and does
 * nothing else. VoiceDataProcess installs it until init supplies a real callback, so events raised
 * before then are logged instead of dereferencing null.
 */
package com.huawei.hiassistant.voice.dataprocess;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Default UnexpectedCallBack
 *
 */

public class UnexpectedCallBack implements DataProcessInterface.CallBack {
    /**
     * Shares the VoiceDataProcess log tag, so these errors appear alongside that class's logs.
     */
    private static final String TAG = "VoiceDataProcess";

    @Override
    public void onStart(Session session) {
        KitLog.error(TAG, "unexpected method onStart call");
    }

    @Override
    public void onLastResult(DataProcessInterface.LastResultCode resultCode, Object info) {
        KitLog.error(TAG, "unexpected method onLastResult call");
    }

    @Override
    public void onIntermediateResult(Object data) {
        KitLog.error(TAG, "unexpected method onIntermediateResult call");
    }

    @Override
    public void onLastAsrAcquired(Session session) {
        KitLog.error(TAG, "unexpected method onLastAsrAcquired call");
    }

    @Override
    public void onFinalResult(Object data) {
        KitLog.error(TAG, "unexpected method onFinalResult call");
    }

    @Override
    public void onError(DataProcessInterface.ErrorType errorType, ErrorInfo errorInfo) {
        KitLog.error(TAG, "unexpected method onError call");
    }

    @Override
    public void onUploadWakeupResult(Object data) {
        KitLog.error(TAG, "unexpected method onUploadWakeupResult call");
    }

    @Override
    public void onSpeechStart() {
        KitLog.error(TAG, "unexpected method onSpeechStart call");
    }

    @Override
    public void onSpeechEnd() {
        KitLog.error(TAG, "unexpected method onSpeechEnd call");
    }

    @Override
    public void onFullDuplexVadFrontPoint(Session session) {
        KitLog.error(TAG, "unexpected method onFullDuplexVadFrontPoint call");
    }

    @Override
    public void onFullDuplexVadEndpoint(Session session) {
        KitLog.error(TAG, "unexpected method onFullDuplexVadEndpoint call");
    }

    @Override
    public void onFullDuplexLastAsr(Session session) {
        KitLog.error(TAG, "unexpected method onFullDuplexLastAsr call");
    }

    @Override
    public void onInit() {
        KitLog.error(TAG, "unexpected method onInit call");
    }
}
