/*
 * Tracks whether the assistant is in a full-duplex voice session and decides whether one may start
 * or continue. One shared instance from getInstance holds the volatile inFullDuplex flag:
 * enterFullDuplex sets it, startFullDuplexRecognize and startFullDuplexRecord act only while it is
 * set, and finishFullDuplex clears it and stops the recorder. The static checks read device,
 * network and audio state and parse the intent's client_context extra to see whether media is
 * playing or the reader is reading.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.service.api.record.AudioRecordService;

/**
 * Support full duplex
 */
public class FullDuplexSupporter {
    /**
     * Both timeouts go to the recognizer as String extras, not numbers.
     */
    private static final String FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = "10000";
    private static final String FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = "5000";
    /**
     * Volatile so a write on one thread is seen by reads on others without locking; this class
     * changes it only in enterFullDuplex and finishFullDuplex.
     */
    public volatile boolean inFullDuplex = false;

    /**
     * getInstance
     *
     * @return FullDuplexSupporter
     */
    public static FullDuplexSupporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * get audio status
     */
    public static boolean isAudioPlaying() {
        // Falls back to false when the system service cannot be taken as an AudioManager;
        // otherwise reports AudioManager.isMusicActive, which covers the whole device.
        boolean isPlaying = ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class)
                .map(AudioManager::isMusicActive)
                .orElse(false);
        VaLog.logInfoOrError("FullDuplexSupporter", "isAudioPlaying=" + isPlaying);
        return isPlaying;
    }

    /**
     * isSupportFullDuplexPhone
     *
     * @return boolean
     */
    public static boolean isSupportFullDuplexPhone() {
        // Returns false unconditionally, so isSupportFullDuplex returns false at its first check.
        VaLog.logWarning("FullDuplexSupporter", "isSupportFullDuplexPhone: Full duplex code not valid");
        return false;
    }

    /**
     * isSupportFullDuplex
     *
     * @param intent intent
     * @return boolean
     */
    public static boolean isSupportFullDuplex(Intent intent) {
        // Checks run in order and stop at the first failure, each logging its reason: phone
        // support, audio in the client context, a Bluetooth headset, drive mode, then network.
        if (!isSupportFullDuplexPhone()) {
            return false;
        }
        if (isPlayingInClientContext(intent)) {
            VaLog.logWarning("FullDuplexSupporter", "isSupportFullDuplex: Audio is playing");
            return false;
        }
        if (BluetoothDeviceManager.getInstance().isConnectBluetoothHeadset()) {
            VaLog.logWarning("FullDuplexSupporter", "isSupportFullDuplex: Connect Bluetooth");
            return false;
        }
        if (IaUtils.isDriveModeOn()) {
            VaLog.logWarning("FullDuplexSupporter", "isSupportFullDuplex: In Drive Mode");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.logWarning("FullDuplexSupporter", "isSupportFullDuplex: Network Invailable");
            return false;
        }
        VaLog.logInfoOrError("FullDuplexSupporter", "isSupportFullDuplex: true");
        return true;
    }

    /**
     * into FullDuplex
     */
    public void enterFullDuplex() {
        VaLog.logInfoOrError("FullDuplexSupporter", "enterFullDuplex");
        // Only sets the flag; startFullDuplexRecognize and startFullDuplexRecord do nothing until
        // this has run.
        this.inFullDuplex = true;
    }

    /**
     * startFullDuplexRecognize
     *
     * @param intent IN
     * @param iHwSdkProvider IN
     */
    public void startFullDuplexRecognize(Intent intent, AiProviderInterface iHwSdkProvider) {
        // A null intent is ignored; iHwSdkProvider is dereferenced only while in full duplex, so
        // it must be non-null then.
        if (intent == null) {
            return;
        }
        VaLog.logInfoOrError("FullDuplexSupporter", "recognizeVoiceFullDuplex");
        if (this.isInFullDuplex()) {
            intent.putExtra("self_record", true);
            intent.putExtra("fullDuplexInvalidIntentionsTimeOut", FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT);
            intent.putExtra("fullDuplexDirectivesFinishedTimeOut", FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT);
            iHwSdkProvider.recognizeVoiceFullDuplex(intent);
        }
    }

    /**
     * finishFullDuplex
     */
    public void finishFullDuplex() {
        VaLog.logInfoOrError("FullDuplexSupporter", "finishFullDuplex");
        // Clears the flag before stopping; the stop key hashCode() matches the key
        // startFullDuplexRecord passes to reset, and stays fixed because there is one instance.
        this.inFullDuplex = false;
        VoiceRouter.getService(AudioRecordService.class).stop(hashCode());
    }

    /**
     * isContinueFullDuplex
     *
     * @return boolean
     */
    public boolean isContinueFullDuplex() {
        // Continues only if the flag is set, the continue-dialog setting is on and no music is
        // active; flag true, setting on, music playing gives false. A false result also calls
        // finishFullDuplex, so this check ends the session as a side effect.
        boolean isContinue = isInFullDuplex()
                && VaSettingUtil.isContinueDialogEnabled()
                && !isAudioPlaying();
        VaLog.logInfoOrError("FullDuplexSupporter", "isContinueFullDuplex:" + isContinue);
        if (!isContinue) {
            finishFullDuplex();
        }
        return isContinue;
    }

    /**
     * isInFullDuplex
     *
     * @return boolean
     */
    public boolean isInFullDuplex() {
        VaLog.logInfoOrError("FullDuplexSupporter", "isInFullDuplex:" + this.inFullDuplex);
        return this.inFullDuplex;
    }

    private FullDuplexSupporter() {
    }

    /**
     * start Record
     */
    public void startFullDuplexRecord() {
        VaLog.logInfoOrError("FullDuplexSupporter", "startFullDuplexRecord");
        // Resets and starts the recorder only after enterFullDuplex, keyed by hashCode() as
        // finishFullDuplex expects.
        if (!isInFullDuplex()) {
            return;
        }
        VoiceRouter.getService(AudioRecordService.class).reset(hashCode()).start();
    }

    public static boolean isPlayingInClientContext(Intent intent) {
        // The intent must be non-null. A null parse result, no ClientContext/System entry or no
        // payload yields false rather than an error.
        String content = intent.getStringExtra("client_context");
        VaLog.logIfEnabled("FullDuplexSupporter", "client_context:" + content);
        RecognizeContext clientContext = GsonUtils.fromJsonString(content, RecognizeContext.class);
        if (clientContext == null) {
            return false;
        }
        HeaderPayload headerPayload = clientContext.getContextsPayload("ClientContext",
                "System");
        if (headerPayload == null) {
            return false;
        }
        Payload payload = headerPayload.getPayload();
        if (payload == null) {
            return false;
        }
        JsonObject jsonObject = payload.getJsonObject();
        // Media playback is checked first; the reader state decides only when no media is reported
        // as playing.
        if (isMediaPlaying(jsonObject)) {
            return true;
        } else {
            return isVaReading(jsonObject);
        }
    }

    public static boolean isVaReading(JsonObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // getAsJsonObject returns null when the member is absent but throws ClassCastException
        // when it exists and is not an object.
        JsonObject readObject = jsonObject.getAsJsonObject("vassistantReaderState");
        if (readObject == null) {
            return false;
        }
        JsonElement jsonElem = readObject.get("state");
        if (jsonElem == null) {
            return false;
        }
        // Exact, case-sensitive match: "reading" gives true, "Reading" gives false.
        boolean isReading = "reading".equals(jsonElem.getAsString());
        VaLog.logInfoOrError("FullDuplexSupporter", "isVaReading:" + isReading);
        return isReading;
    }

    public static boolean isMediaPlaying(JsonObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        JsonObject ext = jsonObject.getAsJsonObject("playerApp");
        if (ext == null) {
            return false;
        }
        JsonElement jsonElem = ext.get("isPlaying");
        if (jsonElem == null) {
            return false;
        }
        VaLog.logInfoOrError("FullDuplexSupporter", "isMeidaPlaying:" + jsonElem);
        // getAsBoolean also parses a string: {"playerApp":{"isPlaying":"true"}} gives true, "yes"
        // gives false; an object value throws.
        return jsonElem.getAsBoolean();
    }

    /**
     * SingletonHolder
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when SingletonHolder is initialised; class
         * initialisation runs once even under concurrent callers.
         */
        public static final FullDuplexSupporter INSTANCE = new FullDuplexSupporter();

        public SingletonHolder() {
        }

        /**
         * getInstance
         *
         * @return FullDuplexSupporter
         */
        public static FullDuplexSupporter getInstance() {
            return INSTANCE;
        }
    }
}
