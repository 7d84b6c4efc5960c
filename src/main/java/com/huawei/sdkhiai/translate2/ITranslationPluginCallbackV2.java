/*
 * Client-facing callback whose methods all have empty bodies. A subclass overrides only the events
 * it cares about, and any event that is not overridden is ignored. Several methods declare
 * RemoteException, so code that calls them has to handle it even though the defaults never throw.
 */
package com.huawei.sdkhiai.translate2;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

/**
 * 返回客户端的回调
 */
public class ITranslationPluginCallbackV2 {
    /**
     * The default does nothing, so a text result is lost unless a subclass overrides this.
     */
    public void onTextTranslationResult(TranslationResponse response) {
    }

    public void onBitmapTranslationResult(ImageResponse response) {
    }

    public void onVoiceTranslationResult(TranslationResponse response) throws RemoteException {
    }

    public void onSpeechTranslationTxtResult(Bundle bundle) throws RemoteException {
    }

    /**
     * The audio bytes arrive together with an int level that is passed on unchanged. The default
     * ignores both.
     */
    public void onSpeechTranslationAudioResult(byte[] bytes, int codeLevel) throws RemoteException {
    }

    public void onTTSStart(int codeLevel) throws RemoteException {
    }

    public void onTTSEnd() throws RemoteException {
    }

    public void onTTSFrame(byte[] bytes) throws RemoteException {
    }

    public void onVoiceGet(TTSResponse response) throws RemoteException {
    }

    public void onSupport(SupportResponse response) throws RemoteException {
    }

    public void onDetect(DetectResponse response) throws RemoteException {
    }

    public void onResult(Bundle bundle) {
    }

    public void onInit() {
    }

    public void onUnInit(int errorCode) {
    }

    public void onTranslationState(int state) throws RemoteException {
    }

    public void onSpeechTranslationState(int state) throws RemoteException {
    }
}
