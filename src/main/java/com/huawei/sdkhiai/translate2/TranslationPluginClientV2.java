/*
 * Adapts the translation client base to a plugin interface. Each request method passes its
 * arguments, together with the one shared callback object, to mTranslationInterface, and logs any
 * RemoteException instead of rethrowing it. Replies come back through the inner callback, which
 * turns every result into a Message posted to the base class's handler, so results reach that
 * handler's thread and are told apart by their what value. destroy clears both the callback and
 * the interface; after that the methods that only forward to the plugin do nothing, and the
 * int-returning ones return 101 once their input checks pass. Audio writes are capped at 1280
 * bytes per call before they reach the plugin.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class TranslationPluginClientV2 extends TranslationPluginClientBase {
    public static final String TAG = TranslationPluginClientV2.class.getSimpleName();

    /**
     * The one callback instance handed to every plugin call, so all replies from the plugin end up
     * as handler messages; destroy sets it to null together with the interface.
     */
    public ITranslationPluginCallbackV2 mCallbackV2 = new TranslationPluginCallback();
    /**
     * Plugin endpoint given to the constructor; every forwarding method checks it for null, so a
     * client built with null, or one that has been destroyed, skips the plugin call.
     */
    public TranslationPluginInterface mTranslationInterface;

    public TranslationPluginClientV2(TranslationPluginInterface translationPluginInterface) {
        mTranslationInterface = translationPluginInterface;
    }

    public void cancel(int requestType) {
        if (mTranslationInterface != null) {
            // The plugin cancels first, then the base class clears its own state for the same
            // request type.
            mTranslationInterface.cancel(requestType);
        }
        super.cancel(requestType);
        SDKNmtLog.info(TAG, "cancel.");
    }

    public boolean checkServerVersion(int serverVersion) {
        return false;
    }

    public void destroy() {
        // Base teardown runs first; the plugin is told to destroy before its reference is cleared,
        // and from then on every forwarding method sees null and skips the call.
        super.destroy();
        mCallbackV2 = null;
        if (mTranslationInterface != null) {
            mTranslationInterface.destroy();
        }
        mTranslationInterface = null;
        SDKNmtLog.info(TAG, "mCallbackV2 and mTranslationInterface have been destroyed");
    }

    public void detect(DetectRequest request) {
        SDKNmtLog.info(TAG, "detect.");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.detect(request, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "detect remote exception.");
            }
        }
    }

    public void init(InitCallback initCallback, Intent intent) {
        // The base init gets the caller's callback, while the plugin gets the internal callback
        // instead, so the plugin's onInit comes back as handler message 5.
        super.init(initCallback, intent);
        SDKNmtLog.info(TAG, "init.");
        if (mTranslationInterface != null) {
            mTranslationInterface.init(mCallbackV2, intent);
        }
    }

    public void sendRequest(Bundle request) {
        SDKNmtLog.info(TAG, "sendRequest");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.sendRequest(request, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "sendRequest remote exception.");
            }
        }
    }

    public int startSpeechTranslation(Bundle request) {
        if (mTranslationInterface != null) {
            SDKNmtLog.info(TAG, "startSpeechTranslation");
            try {
                return mTranslationInterface.startSpeechTranslation(request, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "startSpeechTranslation remote exceptino.");
            }
        }
        // A RemoteException also falls through to this log and returns 101, the same value as a
        // missing plugin.
        SDKNmtLog.err(TAG, "startSpeechTranslation err, mTranslationPluginInterface is null.");
        return 101;
    }

    public void startTranslation(String srcLanguage, String desLanguage, boolean enableCallback2Stream) {
        SDKNmtLog.info(TAG, "startTranslation");
        if (mTranslationInterface != null) {
            try {
                // The need-audio flag is passed unchanged as enableCallback2Stream; replies arrive
                // through mCallbackV2.
                mTranslationInterface.startVoiceTranslation(srcLanguage, desLanguage, enableCallback2Stream,
                        mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "startTranslation remote exceptino.");
            }
        }
    }

    public int stopSpeechTranslation() {
        if (mTranslationInterface != null) {
            SDKNmtLog.info(TAG, "stopSpeechTranslation");
            try {
                return mTranslationInterface.stopSpeechTranslation(mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "stopSpeechTranslation remote exception.");
            }
        }
        // Same fall-through as startSpeechTranslation: a RemoteException ends at this 101 return.
        SDKNmtLog.err(TAG, "stopSpeechTranslation err, mTranslationPluginInterface is null.");
        return 101;
    }

    public void stopTranslation() {
        SDKNmtLog.info(TAG, "stopTranslation");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.stopTranslation(mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "stopTranslation remote exception.");
            }
        }
    }

    public void support(int requestType) {
        SDKNmtLog.info(TAG, "support.");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.support(requestType, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "support remote exception.");
            }
        }
    }

    public void translate(TranslationRequest request) {
        SDKNmtLog.info(TAG, "translate ITranslationRequest.");
    }

    public void translate(VoiceTranslationRequest request) {
        // Request type 1 is cancelled on both the plugin and the base before the request is handed
        // to the base class's executeVoiceTranslation.
        cancel(1);
        executeVoiceTranslation(request);
    }

    public void translateBitmap(ImageRequest request) {
        SDKNmtLog.info(TAG, "translateBitmap");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.translateBitmap(mCallbackV2, request);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "translateBitmap remote exception.");
            }
        }
    }

    public void tts(TTSRequest request) {
        SDKNmtLog.info(TAG, "tts.");
        if (mTranslationInterface != null) {
            try {
                mTranslationInterface.tts(request, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "tts remote exception.");
            }
        }
    }

    public void writeAudio(byte[] audio) {
        // Null or chunks of at most 1280 bytes go to the plugin. For example, 1280 bytes are
        // forwarded, while 1281 bytes are not sent and instead produce an error response with code
        // 104 on the voice translation result path, which posts handler message 1.
        if (audio == null || audio.length <= 1280) {
            if (mTranslationInterface != null) {
                try {
                    mTranslationInterface.writeAudio(audio, mCallbackV2);
                } catch (RemoteException exception) {
                    SDKNmtLog.err(TAG, "writeAudio remote exception.");
                }
            }
        } else {
            try {
                // After destroy the callback is null, so an oversized chunk is then dropped
                // without any report.
                if (mCallbackV2 != null) {
                    mCallbackV2.onVoiceTranslationResult(TranslationResponse.createError(104));
                }
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "writeAudio onViocetranslationResult remote excepiton.");
            }
        }
    }

    /**
     * Checks run in order: null or empty gives 120, more than 1280 bytes gives 104, no plugin
     * gives 101; otherwise the plugin's own return value is passed back, and a RemoteException
     * also yields 101. For example, a 2000-byte array returns 104 even when the plugin is missing.
     */
    public int writeSpeechData(byte[] audio) {
        if (audio == null || audio.length == 0) {
            SDKNmtLog.err(TAG, "writeSpeechData err, input byte[] data invalid.");
            return 120;
        } else if (audio.length > 1280) {
            SDKNmtLog.err(TAG, "writeSpeechData err, input byte[] data too large.");
            return 104;
        } else if (mTranslationInterface == null) {
            return 101;
        } else {
            try {
                return mTranslationInterface.writeSpeechData(audio, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "writeSpeechData remote exception.");
                return 101;
            }
        }
    }

    /**
     * Same pattern as writeSpeechData without a size limit: null or zero-length text returns 120
     * before the plugin is checked.
     */
    public int writeTextData(String data) {
        if (TextUtils.isEmpty(data)) {
            SDKNmtLog.err(TAG, "writeTextData err, input String data invalid.");
            return 120;
        } else if (mTranslationInterface == null) {
            return 101;
        } else {
            try {
                return mTranslationInterface.writeTextData(data, mCallbackV2);
            } catch (RemoteException exception) {
                SDKNmtLog.err(TAG, "writeTextData remote exception.");
                return 101;
            }
        }
    }

    /**
     * Receives plugin replies and posts each one as a Message to the outer client's handler. Each
     * of the sixteen methods uses its own what value from 0 to 15, with objects carried in obj and
     * ints such as state, reason, TTS start result or sequence number in arg1. Nothing is
     * processed here, so the handler decides what each code does, on its own thread.
     */
    private class TranslationPluginCallback extends ITranslationPluginCallbackV2 {
        public void onBitmapTranslationResult(ImageResponse result) {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onBitmapTranslationResult");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(15, result);
            msg.sendToTarget();
        }

        public void onDetect(DetectResponse result) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onDetect");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(2, result);
            msg.sendToTarget();
        }

        public void onInit() {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onInit");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(5);
            msg.sendToTarget();
        }

        public void onResult(Bundle result) {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onResult.");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(11, result);
            msg.sendToTarget();
        }

        public void onSpeechTranslationAudioResult(byte[] audio, int seq) throws RemoteException {
            SDKNmtLog.debug(TranslationPluginClientV2.TAG, "onSpeechTranslationAudioResult.");
            // The sequence number travels in arg1 and the audio bytes in obj, so the handler must
            // read both fields.
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(13, seq, 0, audio);
            msg.sendToTarget();
        }

        public void onSpeechTranslationState(int state) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onSpeechTranslationState state=" + state);
            // State is carried in arg1 with no obj, unlike the result callbacks.
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(14, state, 0);
            msg.sendToTarget();
        }

        public void onSpeechTranslationTxtResult(Bundle result) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onSpeechTranslationTxtResult.");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(12, result);
            msg.sendToTarget();
        }

        public void onSupport(SupportResponse result) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onSupport");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(3, result);
            msg.sendToTarget();
        }

        public void onTTSEnd() throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onTTSEnd");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(9);
            msg.sendToTarget();
        }

        public void onTTSFrame(byte[] data) throws RemoteException {
            SDKNmtLog.debug(TranslationPluginClientV2.TAG, "onTTSFrame");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(8, data);
            msg.sendToTarget();
        }

        public void onTTSStart(int result) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onTTSStart");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(7, result, 0);
            msg.sendToTarget();
        }

        public void onTextTranslationResult(TranslationResponse result) {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onTextTranslationResult");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(0, result);
            msg.sendToTarget();
        }

        public void onTranslationState(int state) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onTranslationState");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(10, state, 0);
            msg.sendToTarget();
        }

        public void onUnInit(int reason) {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onUnInit");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(6, reason, 0);
            msg.sendToTarget();
        }

        public void onVoiceGet(TTSResponse ttsResponse) throws RemoteException {
            SDKNmtLog.info(TranslationPluginClientV2.TAG, "onVoiceGet");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(4, ttsResponse);
            msg.sendToTarget();
        }

        public void onVoiceTranslationResult(TranslationResponse result) throws RemoteException {
            SDKNmtLog.debug(TranslationPluginClientV2.TAG, "onVoiceTranslationResult");
            Message msg = TranslationPluginClientV2.this.getHandler().obtainMessage(1, result);
            msg.sendToTarget();
        }
    }
}
