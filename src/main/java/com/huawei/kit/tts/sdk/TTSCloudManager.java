/*
 * Validates caller-supplied Intent extras into init and speak parameter beans, then drives cloud
 * speech synthesis through a cloud engine, a pre-recorded audio player and a queued speak task.
 * doInit must return 100 before doSpeak will run. doSpeak checks the busy state, validates
 * parameters, tries a pre-recorded clip and otherwise queues the text in a SpeakTask that plays
 * segments one after another. The inner DefaultCallback receives engine events, forwards them to
 * the caller's callback, advances the task queue on each finished segment and fills the shared
 * report bean with timings. The mIsSpeakEnd and mIsOnlySynthesisEnd flags are shared by these
 * paths and gate new doSpeak calls.
 */
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;
import com.huawei.kit.tts.bean.TtsReportBean;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.constants.Constants;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.interfaces.IHwTtsAs;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.cloud.HwAsCloudTtsImpl;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.RecordedAudios;
import com.huawei.kit.tts.utils.SpeakTask;
import com.huawei.kit.tts.utils.TFileUtil;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;
import com.huawei.kit.tts.utils.TtsSharedProperty;
import com.huawei.security.pkisdk.PKIAuthClient;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTs cloud manager
 *
 */
public class TTSCloudManager implements IHwTtsAs, RecordedAudios.IRecordCallBack,
        SpeakTask.SpeakTaskCallback {
    /**
     * Static, so the version read by the most recently constructed instance is seen by every
     * instance.
     */
    public static String mAppVersion = "";
    public static final String EMPTY_STRING = "";
    public static final String TAG = "TtsCloud";

    public static final String LANGUAGE_ZH = "zh";

    public static final String ALIAS = "PKI_tts_model";

    // Cloud initialization result
    public boolean mCloudEngineInit = false;

    // Recorded audios initialization result
    public boolean mRecordInit = false;

    // Whether the last broadcast has ended
    public boolean mIsSpeakEnd = true;

    // Whether the last synthesis-only task has ended
    public boolean mIsOnlySynthesisEnd = true;

    /**
     * Receives every error and playback event; it may be null, and then events and validation
     * errors are only logged.
     */
    public IHwTTsCallback mOutCallback = null;

    // Initialization parameters
    public AsInitParams mAsInitParams = null;

    // Broadcast parameters
    public AsSpeakParams mAsSpeakParams = null;

    public Context mContext = null;

    /**
     * Shared report state: doSpeakInner opens a report, DefaultCallback fills in timings and
     * sizes, and stop, speech finish and error each clear the started flag before sending, so each
     * opened report gets at most one end report.
     */
    public TtsReportBean mTtsReportBean = new TtsReportBean();

    public HwAsCloudTtsImpl mHwAsCloudTtsImpl = null;

    // Pre recorded voice replacement function
    public RecordedAudios mRecordedAudios = null;

    // Batch text wrapper for the current synthesis
    public HwBatchListWrapperUpgrade mBatchWrapperUpgrade = null;

    // Task queue for processing synthesis
    public SpeakTask mSpeakTask = null;

    // Synthesis mode passed by the invoker (0, 1 or 2), 1 means synthesis only
    public int mSynthesisMode = 0;

    /**
     * Built only when PKI is supported, inside verifyAkSk.
     */
    public PKIAuthClient mPkiClient = null;

    /**
     * constructor
     *
     * @param pContext  context
     * @param pListener outer callback
     */
    public TTSCloudManager(Context pContext, IHwTTsCallback pListener) {
        // With a null context the constructor returns early, leaving mContext and mOutCallback
        // null and mAppVersion unchanged.
        if (pContext == null) {
            TLog.logWarn(TAG, "constructor context is null");
            return;
        }
        if (pListener == null) {
            TLog.logError(TAG, "outer pass listener null");
        }
        mAppVersion = AppUtil.getVersionName(pContext, pContext.getPackageName());
        TLog.logDebug(TAG, "TTSCloudManager.mAppVersion = " + mAppVersion);
        mOutCallback = pListener;
        // Device-protected storage can be read before the user unlocks the device, so files and
        // preferences reached through mContext stay usable then; the plain context is the
        // fallback.
        Context deContext = ContextCompat.createDeviceProtectedStorageContext(pContext);
        if (deContext != null) {
            mContext = deContext;
        } else {
            TLog.logWarn(TAG, "get deContext failed");
            mContext = pContext;
        }
        TLog.logInfo(TAG, "TTS Cloud version: " + getVersion());
    }

    @Override
    public int doInit(Intent pParams) {
        TLog.logInfo(TAG, "doInit, params=" + pParams);
        // Init tts sharedPerference
        TtsSharedProperty.getInstance().initialize(mContext);
        // A fresh AsInitParams on each call, filled by initDataVerified and then read by both the
        // cloud engine and the recorded audios.
        mAsInitParams = new AsInitParams();
        // Any code other than 100 is returned unchanged, e.g. -108 when no language extra is
        // given, and no engine is created.
        int result = initDataVerified(pParams);
        if (result != 100) {
            mCloudEngineInit = false;
            return result;
        }

        // Only the cloud engine result decides the returned code; recorded audios are initialized
        // either way, and mRecordInit does not affect the result.
        mCloudEngineInit = createAndInitHwCloudEngine(new DefaultCallback());
        // Runs after TtsSharedProperty is initialized at the top of doInit, because it may read
        // the stored connect URL.
        initAsUrl(pParams);
        mRecordedAudios = new RecordedAudios(mOutCallback);
        mRecordInit = mRecordedAudios.init(mContext, mAsInitParams);
        mRecordedAudios.setRecordCallBack(this);

        mTtsReportBean.setReportStarted(false);
        // 100 when the cloud engine initialized, otherwise -106.
        return getInitResultCode();
    }

    /**
     * Releases the engine, the recorded audios and the speak task, and resets every flag to idle;
     * because mCloudEngineInit becomes false, doSpeak returns -106 until doInit runs again.
     */
    @Override
    public void doRelease() {
        TLog.logInfo(TAG, "doRelease");
        if (mAsInitParams != null) {
            mAsInitParams.setLanguage(EMPTY_STRING);
        }
        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.doRelease();
            TLog.logInfo(TAG, "mHwAsCloudTtsImpl doRelease");
        }
        if (mRecordedAudios != null) {
            mRecordedAudios.release();
            TLog.logInfo(TAG, "mRecordedAudios doRelease");
        }
        if (mSpeakTask != null) {
            mSpeakTask.release();
            TLog.logInfo(TAG, "mSpeakTask doRelease");
        }
        mCloudEngineInit = false;
        mRecordInit = false;
        mHwAsCloudTtsImpl = null;
        mSpeakTask = null;
        mIsSpeakEnd = true;
        mIsOnlySynthesisEnd = true;
        mTtsReportBean.setReportStarted(false);
    }

    /**
     * Synchronized, so two doSpeak calls cannot interleave their busy checks and their writes to
     * mAsSpeakParams and mSpeakTask.
     */
    @Override
    public synchronized int doSpeak(String text, Intent pParams) {
        TLog.logInfo(TAG, "doSpeak, params=" + pParams.toString());
        // Read first because the busy checks below depend on it; it is stored before validation,
        // and an out-of-range value is rejected only later with -212.
        mSynthesisMode = getSynthesisMode(pParams);
        TLog.logDebug(TAG, "doSpeak text = " + text);

        // Mode 0 is refused while the previous playback runs (-200), and mode 1 while the previous
        // synthesis-only task runs (-199); mode 2 is not gated here. These errors are reported
        // before mAsSpeakParams is replaced, so they carry the previous call's utterance id, or an
        // empty id on the first call.
        if (!mIsSpeakEnd && mSynthesisMode == 0) {
            handleVerifyError("doSpeak method, last speak not end.");
            return -200;
        }
        if (!mIsOnlySynthesisEnd && mSynthesisMode == 1) {
            handleVerifyError("last Synthesis not end.");
            return -199;
        }
        // New params on each call; the utterance id and audio device type are read before the
        // other checks so that later error callbacks carry this call's id.
        mAsSpeakParams = new AsSpeakParams();
        getSpeakUtteranceId(pParams);
        getAudioDeviceType(pParams);

        int result = getInitResultCode();
        if (result != 100) {
            handleVerifyError("not init, doSpeak failed");
            return result;
        }

        // Text made only of whitespace counts as empty.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            handleVerifyError("doSpeak invoker pass empty text");
            return -201;

        }
        // Length in chars is compared with 100000, e.g. a 100001-char text returns -202.
        if (text.length() > getSupportMaxLength()) {
            handleVerifyError("doSpeak invoker pass text too long");
            return -202;
        }

        result = speakDataVerified(pParams);
        if (result != 100) {
            return result;
        }
        // The busy flags change only after every check has passed, so a rejected call leaves them
        // as they were.
        initSpeakStatus();
        // The pre-recorded shortcut applies only to mode 0 and only when the init speaker is not
        // 2; if playback fails, the call falls through to cloud synthesis with the busy flag
        // already set.
        if (mAsInitParams.getSpeaker() != 2
                && null != mRecordedAudios && mRecordedAudios.hasPreRecordedAudio(text, mAsSpeakParams)
                && mSynthesisMode == 0) {
            TLog.logDebug(TAG, "Use recorded audios");
            // playAudio receives the utterance id, which AsSpeakParams holds in its language
            // field.
            boolean isPlay = mRecordedAudios.playAudio(mContext, text, mAsSpeakParams.getLanguage());
            if (isPlay) {
                return 100;
            }
            TLog.logDebug(TAG, "recorded audios play failed, continue");
        }

        // An existing task is reset and reused; createSpeakTask returns the object that is kept
        // from here on, and it may be null.
        if (mSpeakTask == null) {
            mSpeakTask = new SpeakTask(mOutCallback, this);
        } else {
            mSpeakTask.reset();
        }

        mSpeakTask = mSpeakTask.createSpeakTask(text, mAsSpeakParams.getDataType(), mOutCallback, this);
        // -211 is the task's error code for malformed SSML.
        if (mSpeakTask != null && mSpeakTask.getErrorCode() == -211) {
            handleVerifyError("doSpeak wrong ssml audio");
            return -211;
        }
        // Starts only the first queued segment; each later one is started from
        // DefaultCallback.onSpeechFinish.
        if (mSpeakTask != null && !mSpeakTask.isQueueEmpty()) {
            mSpeakTask.setSpeakTaskCallback(this);
            mSpeakTask.setStreamType(mAsSpeakParams.getBitDepth());
            mSpeakTask.speakNext(mAsSpeakParams.getLanguage());
            return 100;
        } else {
            handleVerifyError("doSpeak parseSpeakTask null");
            return -210;
        }
    }

    /**
     * Stops all three playback sources. An end report with code -1 is sent only when a report is
     * open and playback had not ended. Both flags are then set idle, so the next doSpeak is
     * accepted in any mode.
     */
    @Override
    public void doSpeakStop() {
        TLog.logInfo(TAG, "SStp");
        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.doSpeakStop();
            TLog.logInfo(TAG, "mHwAsCloudTtsImpl SStp");
        }
        if (mRecordedAudios != null) {
            mRecordedAudios.stop();
            TLog.logInfo(TAG, "mRecordedAudios Stp");
        }
        if (mSpeakTask != null) {
            mSpeakTask.stopTask();
            TLog.logInfo(TAG, "mSpeakTask Stp");
        }
        if (mTtsReportBean.isReportStarted() && !mIsSpeakEnd) {
            TtsReportUtils.reportSynthesisEnd(mContext, mTtsReportBean.buildReportMap(-1, 0L,
                    0L, mAsInitParams.getSpeaker()));
        } else {
            TLog.logInfo(TAG, "SStp mIsShouldReport = " + mTtsReportBean.isReportStarted() + ", mIsSpeakEnd = "
                    + mIsSpeakEnd);
        }
        mTtsReportBean.setReportStarted(false);
        mIsSpeakEnd = true;
        mIsOnlySynthesisEnd = true;
    }

    /**
     * In synthesis-only mode nothing is played, so this returns false; in other modes it mirrors
     * mIsSpeakEnd.
     */
    @Override
    public boolean isSpeaking() {
        if (mSynthesisMode == 1) {
            return false;
        }
        TLog.logInfo(TAG, "isSpking = " + !mIsSpeakEnd);
        return !mIsSpeakEnd;
    }

    /**
     * Forwards to the engine when one exists and returns 100 whether or not it does.
     */
    @Override
    public int prepare(Intent pParams) {
        TLog.logInfo(TAG, "prepare");
        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.prepare();
        }
        return 100;
    }

    /**
     * Returns true and changes the global ConfigConstants default count only for an accepted
     * value; a rejected value returns false and leaves the count unchanged.
     */
    public boolean setStreamType(int streamType) {
        TLog.logInfo(TAG, "setStreamType type = " + streamType);
        // A builtinCar device accepts any stream type. Other devices must use a value listed in
        // ConfigConstants.SUPPORT_CODE_NUM.
        if (mAsInitParams != null && mAsInitParams.getDeviceCategory().equals("builtinCar")) {
            ConfigConstants.setDefaultCount(streamType);
            return true;
        }
        for (int i = 0; i < ConfigConstants.SUPPORT_CODE_NUM.length; i++) {
            if (streamType == ConfigConstants.SUPPORT_CODE_NUM[i]) {
                ConfigConstants.setDefaultCount(streamType);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the factory for a play source of type 100 and keeps it only if it is the cloud
     * implementation; when the field then holds no engine, the result is false.
     */
    private boolean createAndInitHwCloudEngine(DefaultCallback callback) {
        IHwTtsInnerAs playSource = HwTtsFactory.createPlaySource(mContext, 100, this);
        if (playSource instanceof HwAsCloudTtsImpl) {
            mHwAsCloudTtsImpl = (HwAsCloudTtsImpl) playSource;
        }
        boolean result = false;
        if (mHwAsCloudTtsImpl != null) {
            result = mHwAsCloudTtsImpl.doInit(mAsInitParams, callback);
            TLog.logInfo(TAG, "cloudInitResult = " + result);
            return result;
        }
        TLog.logWarn(TAG, "createAndInitHwCloudEngine failed");
        return result;
    }

    /**
     * Gives -106 until the cloud engine has initialized, whatever mRecordInit holds.
     */
    private int getInitResultCode() {
        int initResultCode = -106;
        TLog.logDebug(TAG, "getInitResultCode");

        if (mCloudEngineInit) {
            initResultCode = 100;
        }
        return initResultCode;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: null intent -100, missing
     * extras -101, then device category or type, device id -102, ak and sk -103, language -108 and
     * app name -303. Values are written into mAsInitParams as each check passes, so a failed call
     * can leave it partly filled.
     */
    private int initDataVerified(Intent pParams) {
        TLog.logDebug(TAG, "initDataVerified");
        if (pParams == null) {
            TLog.logError(TAG, "initDataVerified intent");
            return -100;
        }
        Bundle extra = pParams.getExtras();
        if (extra != null) {
            int deviceId;
            String category = "";
            if (extra.containsKey("deviceCategory")) {
                category = extra.getString("deviceCategory");
            }
            // A non-empty deviceCategory takes precedence, and the numeric deviceType extra is
            // then ignored.
            if (TextUtils.isEmpty(category)) {
                // Verify device type
                deviceId = verifyDeviceType(extra);
                if (deviceId != 100) {
                    return deviceId;
                }
            } else {
                deviceId = verifyDeviceCategory(category);
                if (deviceId != 100) {
                    return deviceId;
                }
            }
            deviceId = verifyDeviceId(extra);
            if (deviceId != 100) {
                return deviceId;
            }

            // Verify ak and sk
            deviceId = verifyAkSk(extra);
            if (deviceId != 100) {
                return deviceId;
            }

            // Verify the speaker information
            int person = 0;
            if (extra.containsKey("speaker")) {
                person = extra.getInt("speaker");
            }
            mAsInitParams.setSpeaker(person);

            // Operating system information
            if (extra.containsKey("osVersion")) {
                mAsInitParams.setOsVersion(extra.getString("osVersion"));
            }
            // Rom version
            if (extra.containsKey("romVersion")) {
                mAsInitParams.setRomVersion(extra.getString("romVersion"));
            }
            // Device model
            if (extra.containsKey("deviceModel")) {
                mAsInitParams.setDeviceModel(extra.getString("deviceModel"));
            }

            // Verify the default language information, it is required
            if (extra.containsKey("language")) {
                String language = extra.getString("language");
                TLog.logInfo(TAG, "invoker set default language " + language);
                if (TextUtils.isEmpty(language)) {
                    TLog.logWarn(TAG, "invoker set default language empty error");
                    return -108;
                }
                mAsInitParams.setLanguage(language);
                // Verify application information
                if (extra.containsKey("appName")) {
                    String appName = extra.getString("appName");
                    if (TextUtils.isEmpty(appName)) {
                        return -303;
                    }
                    mAsInitParams.setAppName(appName);
                }
            } else {
                return -108;
            }
        } else {
            TLog.logError(TAG, "initDataVerified bundle");
            return -101;
        }
        return 100;
    }

    /**
     * Returns 100 only after every speak extra passes. Each value is range-checked and stored in
     * mAsSpeakParams through the setter used here, e.g. speed through setPitch, pitch through
     * setSampleRate, speaker through setChannelCount, stream type through setBitDepth and the
     * session string through setVoiceName.
     */
    private int speakDataVerified(Intent pParams) {
        TLog.logDebug(TAG, "speakDataVerified, intent=" + pParams.toString());

        if (pParams == null) {
            TLog.logError(TAG, "speakDataVerified intent");
            return -100;
        }
        Bundle extra = pParams.getExtras();
        if (extra != null) {
            // Verify if the default language is empty, terminate without any language
            int language = convertLanguage(extra);
            if (language != 100) {
                return language;
            }

            // Only 0 is accepted; any other compressRate fails with -204, and 0 is stored through
            // setSpeed.
            int compressRate = 0;
            if (extra.containsKey("compressRate")) {
                compressRate = extra.getInt("compressRate");
                if (compressRate != 0) {
                    handleVerifyError("hw compressRate speakDataVerified, compressRate = " + compressRate);
                    return -204;
                }
            }
            mAsSpeakParams.setSpeed(compressRate);

            int defaultPerson = mAsInitParams.getSpeaker();
            TLog.logDebug(TAG, "get speader from init params, speaker=" + defaultPerson);
            // Verify the broadcaster in the parameter, and override the value in init if there is one
            if (extra.containsKey("speaker")) {
                defaultPerson = extra.getInt("speaker");
            }
            TLog.logDebug(TAG, "get speaker from bundle, person=" + defaultPerson);

            mAsSpeakParams.setChannelCount(defaultPerson);

            // Speed, volume and pitch each accept 0 to 15 inclusive, with defaults 5, 11 and 5;
            // e.g. a speed of 16 fails with -205.
            int speed = 5;
            if (extra.containsKey("speed")) {
                speed = extra.getInt("speed");
                if (speed < 0 || speed > 15) {
                    handleVerifyError("hw speed speakDataVerified");
                    return -205;
                }
            }
            mAsSpeakParams.setPitch(speed);

            int volume = 11;
            if (extra.containsKey("volume")) {
                volume = extra.getInt("volume");
                if (volume < 0 || volume > 15) {
                    handleVerifyError("hw volume speakDataVerified");
                    return -206;
                }
            }
            mAsSpeakParams.setVolume(volume);

            int pitch = 5;
            if (extra.containsKey("pitch")) {
                pitch = extra.getInt("pitch");
                if (pitch < 0 || pitch > 15) {
                    handleVerifyError("hw pitch speakDataVerified");
                    return -207;
                }
            }
            mAsSpeakParams.setSampleRate(pitch);
            // The default is 3. Outside builtinCar devices the value must be listed in
            // ConfigConstants.SUPPORT_CODE_NUM, else -208. The global default count is updated on
            // every successful pass, to 3 when no streamType was given.
            int streamType = 3;
            if (extra.containsKey("streamType")) {
                streamType = extra.getInt("streamType");
                if (mAsInitParams != null && !mAsInitParams.getDeviceCategory().equals("builtinCar")) {
                    if (!isValidStreamType(streamType)) {
                        handleVerifyError("hw streamType speakDataVerified, streamType = " + streamType);
                        return -208;
                    }
                }
            }
            mAsSpeakParams.setBitDepth(streamType);
            ConfigConstants.setDefaultCount(streamType);

            // Only "text" and "ssml" are accepted, matched exactly and case-sensitively; anything
            // else fails with -209.
            String textType = "text";
            if (extra.containsKey("textType")) {
                textType = extra.getString("textType", "text");
                if (!isValidTextType(textType)) {
                    handleVerifyError("hw setTextType speakDataVerified, setTextType = " + textType);
                    return -209;
                }
            }
            TLog.logInfo(TAG, "setTextType = " + textType);
            mAsSpeakParams.setDataType(textType);
            // The session string is stored as given. Parsing it as JSON only logs its ids, and bad
            // JSON or a missing field is logged without failing the call.
            if (extra.containsKey("session")) {
                mAsSpeakParams.setVoiceName(extra.getString("session"));
                if (mAsSpeakParams.getVoiceName() != null) {
                    try {
                        JSONObject json = new JSONObject(mAsSpeakParams.getVoiceName());
                        TLog.logInfo(TAG, "sessionId = " + json.getString("sessionId"));
                        TLog.logInfo(TAG, "interactionId = " + json.getString("interactionId"));
                    } catch (JSONException exception) {
                        TLog.logError(TAG, "JSONException, sessionId or interactionId not exist");
                    }
                }
            }
            // The allowed modes are 0, 1 and 2; e.g. mode 3 passes the busy checks in doSpeak but
            // fails here with -212.
            if (isInValidSynthesisMode(mSynthesisMode)) {
                TLog.logError(TAG, "synthesisMode is error");
                return -212;
            }
            mAsSpeakParams.setPriority(mSynthesisMode);
            return 100;
        } else {
            TLog.logError(TAG, "initDataVerified bundle");
            return -101;
        }
    }

    private boolean isValidTextType(String pTextType) {
        return "text".equals(pTextType) || "ssml".equals(pTextType);
    }

    private boolean isValidStreamType(int streamType) {
        for (int i = 0; i < ConfigConstants.SUPPORT_CODE_NUM.length; i++) {
            if (streamType == ConfigConstants.SUPPORT_CODE_NUM[i]) {
                return true;
            }
        }
        return false;
    }

    private boolean isInValidSynthesisMode(int synthesisMode) {
        if (synthesisMode != 0 && synthesisMode != 1
                && synthesisMode != 2) {
            return true;
        }
        return false;
    }

    /**
     * Stores the audioDeviceType extra through setTimeout; when the extra is absent, the
     * AsSpeakParams default stays. The intent must not be null here.
     */
    private void getAudioDeviceType(Intent pParam) {
        TLog.logDebug(TAG, "getAudioDeviceType");
        Bundle bundle = pParam.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("audioDeviceType")) {
                int timeout = bundle.getInt("audioDeviceType");
                mAsSpeakParams.setTimeout(timeout);
            }
        }
    }

    /**
     * Missing extras or a missing key give mode 0, normal playback.
     */
    private int getSynthesisMode(Intent pParams) {
        TLog.logDebug(TAG, "getSynthesisMode");
        int synthesisMode = 0;
        Bundle bundle = pParams.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("synthesisMode")) {
                synthesisMode = bundle.getInt("synthesisMode");
            }
        }
        TLog.logInfo(TAG, "getSynthesisMode = " + synthesisMode);
        return synthesisMode;
    }

    /**
     * Uses the per-call language when it is non-empty, otherwise the init language; e.g. with init
     * "zh" and no speak language the result is "zh". The result is stored through setText and in
     * the report bean. Returns -108 when there is no init language.
     */
    private int convertLanguage(Bundle bundle) {
        String language = "";
        if (mAsInitParams == null) {
            return -108;
        }
        String dftLanguage = mAsInitParams.getLanguage();
        if (TextUtils.isEmpty(dftLanguage)) {
            TLog.logWarn(TAG, "convertLanguage default language empty error");
            return -108;
        }

        if (bundle.containsKey("language")) {
            language = bundle.getString("language");

            TLog.logInfo(TAG, "convertLanguage invoker pass language " + language);
        }
        // Invoker language empty, use default language
        if (TextUtils.isEmpty(language)) {
            TLog.logInfo(TAG, "convertLanguage invoker pass language empty, use default language " + dftLanguage);
            language = dftLanguage;
        }
        mAsSpeakParams.setText(language);
        mTtsReportBean.setTtsLanguage(language);
        return 100;
    }

    /**
     * The precedence is a non-empty asUrl extra, then the stored connect URL if TtsSharedProperty
     * reports it valid; otherwise the ConfigConstants token is left unchanged. Both sources are
     * stored through ConfigConstants.setToken.
     */
    private void initAsUrl(Intent pParams) {
        TLog.logInfo(TAG, "initAsUrl");
        String asUrlFromApp = "";
        if (pParams != null && pParams.getExtras() != null) {
            Bundle extra = pParams.getExtras();
            if (extra.containsKey("asUrl")) {
                asUrlFromApp = extra.getString("asUrl");
            } else {
                TLog.logInfo(TAG, "init params not contains asUrl");
            }
        } else {
            TLog.logInfo(TAG, "initAsUrl intent or bundle null");
        }
        if (!TextUtils.isEmpty(asUrlFromApp)) {
            TLog.logDebug(TAG, "asUrlFromApp = " + asUrlFromApp);
            ConfigConstants.setToken(asUrlFromApp);
        } else if (TtsSharedProperty.getInstance()
                .isConnectUrlValid()) {
            ConfigConstants.setToken(TtsSharedProperty.getInstance()
                    .getConnectUrl());
        }
    }

    /**
     * setSpeakEnd and setSpeakTaskEnd both write the flag that doSpeak checks for mode 0.
     */
    @Override
    public void setSpeakEnd(boolean pIsEnd) {
        TLog.logInfo(TAG, "setSpeakEnd " + pIsEnd);
        mIsSpeakEnd = pIsEnd;
    }

    /**
     * Opens or closes the report; stop, speech finish and error send end reports only while it is
     * open.
     */
    @Override
    public void setHasSetReportData(boolean pIsHasSetReportData) {
        TLog.logInfo(TAG, "setHasSetReportData " + pIsHasSetReportData);
        mTtsReportBean.setReportStarted(pIsHasSetReportData);
    }

    @Override
    public void setSpeakTaskEnd(boolean pIsEnd) {
        TLog.logInfo(TAG, "setSpeakTaskEnd " + pIsEnd);
        mIsSpeakEnd = pIsEnd;
    }

    /**
     * The utterance id is stored through setLanguage and read back with getLanguage for callbacks.
     * A null intent, null extras or an empty utteranceId gets a random UUID. When extras exist
     * without the key, nothing is set and the AsSpeakParams default stays.
     */
    private void getSpeakUtteranceId(Intent pParams) {
        TLog.logInfo(TAG, "getSpeakUtteranceId");
        if (pParams == null) {
            mAsSpeakParams.setLanguage(UUID.randomUUID()
                    .toString());
            return;
        }
        Bundle extra = pParams.getExtras();
        if (extra == null) {
            mAsSpeakParams.setLanguage(UUID.randomUUID()
                    .toString());
            return;
        }
        if (extra.containsKey("utteranceId")) {
            String utteranceId = extra.getString("utteranceId");
            if (TextUtils.isEmpty(utteranceId)) {
                utteranceId = UUID.randomUUID()
                        .toString();
                TLog.logInfo(TAG, "utteranceId null, random it");
            }
            mAsSpeakParams.setLanguage(utteranceId);
        }
    }

    /**
     * The same 100000-char limit that isTextLegalOnlySynthesis checks.
     */
    @Override
    public long getSupportMaxLength() {
        return 100000L;
    }

    /**
     * A fixed version string, logged by the constructor.
     */
    @Override
    public String getVersion() {
        return "11.0.0.58";
    }

    /**
     * Sends a validation failure to the outer callback under the current utterance id, or under an
     * empty id when no speak params exist yet; with no callback it does nothing.
     */
    private void handleVerifyError(String errorMessage) {
        TLog.logDebug(TAG, "handleVerifyError");
        if (mOutCallback != null) {
            if (mAsSpeakParams != null) {
                TLog.logWarn(TAG, "utteranceId:" + mAsSpeakParams.getLanguage() + ", " + errorMessage);
                mOutCallback.onError(mAsSpeakParams.getLanguage(), errorMessage);
            } else {
                TLog.logWarn(TAG, "errorMessage:" + errorMessage);
                mOutCallback.onError(EMPTY_STRING, errorMessage);
            }
        }
    }

    /**
     * Builds the batch wrapper, opens a report, then hands the current mAsSpeakParams and the
     * wrapper to the cloud engine, generating a random UUID when the id is empty. Without an
     * engine nothing is spoken and no callback follows.
     */
    public void doSpeakInner(String pTextWithSeparator, String pBatchIdOrUtteranceId) {
        TLog.logInfo(TAG, "doSpeakInner");
        String utteranceId = pBatchIdOrUtteranceId;
        if (TextUtils.isEmpty(pBatchIdOrUtteranceId)) {
            utteranceId = UUID.randomUUID().toString();
            TLog.logInfo(TAG, "utteranceId null, random it");
        }
        prepareDataUpgrade(pTextWithSeparator, utteranceId);
        // A report is opened only for text under 512 chars; e.g. a 600-char text clears the
        // started flag, so no end report is sent for it.
        if (pTextWithSeparator.length() < 512) {
            mTtsReportBean.startReport(pTextWithSeparator, utteranceId);
        } else {
            mTtsReportBean.setReportStarted(false);
        }
        if (mHwAsCloudTtsImpl != null) {
            TLog.logDebug(TAG, "use cloud engine");
            mHwAsCloudTtsImpl.doSpeak(mAsSpeakParams, mBatchWrapperUpgrade);
        }
    }

    /**
     * The wrapper splits off its first segment here, before the engine receives it.
     */
    private void prepareDataUpgrade(String batchText, String utteranceId) {
        TLog.logTestDebug(TAG, "===================prepareDataUpgrade data start.===================");
        mBatchWrapperUpgrade = new HwBatchListWrapperUpgrade(batchText, utteranceId);
        mBatchWrapperUpgrade.splitNextSegment();
        TLog.logTestDebug(TAG, "===================prepareDataUpgrade data end.===================");
    }

    /**
     * Mode 1 plays nothing, so it leaves playback idle and marks synthesis busy; modes 0 and 2
     * mark playback busy and leave the synthesis flag as it was.
     */
    private void initSpeakStatus() {
        if (mSynthesisMode == 1) {
            mIsSpeakEnd = true;
            mIsOnlySynthesisEnd = false;
        } else {
            mIsSpeakEnd = false;
        }
    }

    /**
     * True only for non-blank text of at most 100000 chars.
     */
    private boolean isTextLegalOnlySynthesis(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())
                || text.length() > 100000) {
            TLog.logWarn(TAG, "isTextLegalOnlySynthesis pass text empty or text size too long");
            return false;
        }
        return true;
    }

    /**
     * A missing key returns -102 without an error callback; an empty or blank id also calls
     * handleVerifyError.
     */
    private int verifyDeviceId(Bundle extra) {
        if (extra.containsKey("deviceId")) {
            String deviceId = extra.getString("deviceId");
            // Verify device id
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId.trim())) {
                mAsInitParams.setDeviceId(deviceId);
            } else {
                handleVerifyError("initDataVerified device id");
                return -102;
            }
        } else {
            return -102;
        }
        return 100;
    }

    /**
     * When PKI is supported, the app certificate for ALIAS is fetched and stored, even if empty,
     * before ak and sk are checked. Both keys must be present and non-empty; a missing key returns
     * -103 without an error callback.
     */
    private int verifyAkSk(Bundle extra) {
        if (AppUtil.isPkiSupported()) {
            mPkiClient = PKIAuthClient.getBuilder().build();
            String cert = mPkiClient.getAppAuthCert(ALIAS);
            if (cert.isEmpty()) {
                TLog.logInfo(TAG, "cert = null");
            }
            mAsInitParams.setAppAuthCert(cert);
        } else {
            TLog.logInfo(TAG, "not support PKI, return");
        }
        if (extra.containsKey("ak") && extra.containsKey("sk")) {
            String ak = extra.getString("ak");
            String sk = extra.getString("sk");
            if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
                handleVerifyError("initDataVerified ak or sk");
                return -103;
            }
            mAsInitParams.setAk(ak);
            mAsInitParams.setSk(sk);
        } else {
            return -103;
        }
        return 100;
    }

    /**
     * A missing deviceType defaults to 0, and only 0 to 4 are accepted, else -203. The value is
     * also written to the static ConfigConstants.deviceType, which every instance shares.
     */
    private int verifyDeviceType(Bundle extra) {
        int deviceType;
        if (extra.containsKey("deviceType")) {
            deviceType = extra.getInt("deviceType");
            if ((deviceType != 0) && (deviceType != 1)
                    && (deviceType != 2) && (deviceType != 3)
                    && (deviceType != 4)) {
                handleVerifyError("hw deviceType speakDataVerified, deviceType = " + deviceType);
                return -203;
            }
        } else {
            deviceType = 0;
        }
        mAsInitParams.setDeviceType(deviceType);
        ConfigConstants.deviceType = deviceType;
        return 100;
    }

    private int verifyDeviceCategory(String category) {
        // The match is exact and case-sensitive against Constants.HW_TTS_DEVICE_TYPES. A match also
        // sets the report device type and the ConfigConstants app id.
        for (int i = 0; i < Constants.HW_TTS_DEVICE_TYPES.length; i++) {
            if (Constants.HW_TTS_DEVICE_TYPES[i].equals(category)) {
                mAsInitParams.setDeviceCategory(category);
                mTtsReportBean.setDeviceType(category);
                ConfigConstants.setAppId(category);
                return 100;
            }
        }
        // No match, including one that differs only in letter case, reports the error and returns
        // -302.
        handleVerifyError("hw deviceCategory speakDataVerified, deviceCategory = " + category);
        return -302;
    }

    /**
     * Relays cloud engine events to mOutCallback while updating this manager's busy flags,
     * advancing the speak task and recording report timings. mSavePath is the relative directory
     * for debug PCM dumps, and mBufferIndex stays 0 until the first accepted audio chunk of an
     * utterance.
     */
    private class DefaultCallback implements IHwTtsCallbackInner {
        public String mSavePath = "ttsdebug/cloud";

        public int mBufferIndex;

        /**
         * Resets the per-utterance counters and timing, and runs initSpeakStatus again with the
         * current mSynthesisMode. When debug saving is enabled, the old PCM file for this id is
         * deleted, so savePcmFile appends to a fresh file.
         */
        @Override
        public void onStart(String pUtteranceId) {
            TLog.logInfo(TAG, "DCb onStart."
                    + "Ready to start synthesis, utteranceId:" + pUtteranceId);
            mBufferIndex = 0;
            mTtsReportBean.setAudioBytes(0L);
            mTtsReportBean.setRequestTime(System.nanoTime());
            mTtsReportBean.setSynthesisTime(System.currentTimeMillis());
            initSpeakStatus();
            String pcmFileName = TFileUtil.pcmFileName(pUtteranceId);
            if (ConfigConstants.isEnabled()) {
                TFileUtil.deleteFile(mContext, mSavePath, pcmFileName);
            }

            if (mOutCallback != null) {
                mOutCallback.onStart(pUtteranceId);
            }
        }

        @Override
        public void onPhonemeFinish(String pUtteranceId, String pBatchId) {
            if (mOutCallback != null) {
                mOutCallback.onPhonemeFinish(pUtteranceId, pBatchId);
            }
        }

        @Override
        public void onPhonemeProgress(String pUtteranceId, String pBatchId, int pPercent, String pPhonemeGroup) {
            if (mOutCallback != null) {
                mOutCallback.onPhonemeProgress(pUtteranceId, pBatchId, pPercent, pPhonemeGroup);
            }
        }

        /**
         * The play delay is measured from the report's start time in nanoseconds; the log divides
         * by 1000000 for milliseconds, e.g. 250000000 ns prints 250. Only the first onSpeechStart
         * of a SpeakTask is forwarded, so a multi-segment text yields one start event.
         */
        @Override
        public void onSpeechStart(String pUtteranceId) {
            long taskFinishTime = System.nanoTime() - mTtsReportBean.getRequestTime();
            TLog.logInfo(TAG, "DCb onSpeechStart. mSpeechStart - onStart = " + taskFinishTime / 1000000L);
            if (mTtsReportBean.isReportStarted()) {
                mTtsReportBean.setPlayDelay(System.nanoTime() - mTtsReportBean.getStartNanos());
            }
            if (mSpeakTask != null) {
                if (mSpeakTask.isSpeechStarted()) {
                    return;
                }
                mSpeakTask.setSpeechStarted(true);
            }

            if (mOutCallback != null) {
                mOutCallback.onSpeechStart(pUtteranceId);
            }
        }

        /**
         * While segments remain queued, the next one starts under the same id and the finish is
         * not forwarded, so the caller sees onSpeechFinish only after the last segment. The play
         * duration is divided by 1000000 to turn nanoseconds into milliseconds.
         */
        @Override
        public void onSpeechFinish(String pUtteranceId) {
            TLog.logInfo(TAG, "DCb onSpeechFinish.");
            if (mTtsReportBean.isReportStarted()) {
                mIsSpeakEnd = true;
                mTtsReportBean.setReportStarted(false);
                // The end report with code 0 is sent once per started report. printSynthesisData
                // runs for every segment that finishes.
                TtsReportUtils.reportSynthesisEnd(mContext, mTtsReportBean.buildReportMap(0,
                        mTtsReportBean.getPlayDuration() / 1000000L, mTtsReportBean.getAudioDuration(),
                        mAsInitParams.getSpeaker()));
            }
            TtsReportUtils.printSynthesisData(mTtsReportBean.buildReportMap(0,
                    mTtsReportBean.getPlayDuration() / 1000000L, mTtsReportBean.getAudioDuration(),
                    mAsInitParams.getSpeaker()));
            if (mSpeakTask != null) {
                if (!mSpeakTask.isQueueEmpty()) {
                    mSpeakTask.speakNext(pUtteranceId);
                    return;
                }
                mIsSpeakEnd = true;
            }

            if (mOutCallback != null) {
                mOutCallback.onSpeechFinish(pUtteranceId);
            }
        }

        /**
         * Marks synthesis idle and computes the play duration as mission time minus the synthesis
         * cost, both nanoTime readings; e.g. a first chunk at 1000000000 and a finish at
         * 3500000000 give 2500000000 ns, reported as 2500 ms.
         */
        @Override
        public void onFinish(String pUtteranceId) {
            TLog.logInfo(TAG, "DCb onFinish.");
            mIsOnlySynthesisEnd = true;
            mTtsReportBean.setMissionTime(System.nanoTime());
            mTtsReportBean.setEndTime(System.currentTimeMillis());
            TLog.logInfo(TAG, "download finish time = " + System.currentTimeMillis());
            mTtsReportBean.setPlayDuration(mTtsReportBean.getMissionTime() - mTtsReportBean.getSynthesisCost());
            if (mOutCallback != null) {
                mOutCallback.onFinish(pUtteranceId);
            }
        }

        /**
         * Chunks with an empty or "-1" batch id are dropped. While a report is open, the first
         * accepted chunk records the delay from request to first audio. The PCM array is cloned,
         * so the outer callback gets its own copy.
         */
        @Override
        public void onProgress(String pBatchId, byte[] pPcm, int pYuvVolumn) {
            TLog.logInfo(TAG, "DCb onProgress");
            if (TextUtils.isEmpty(pBatchId) || "-1".equals(pBatchId)) {
                TLog.logWarn(TAG, "onProgress with null batchId");
                return;
            }
            if (mBufferIndex == 0) {
                if (mTtsReportBean.isReportStarted()) {
                    mTtsReportBean.setSynthesisCost(System.nanoTime());
                    mTtsReportBean.setSynthesisDelay(mTtsReportBean.getSynthesisCost() - mTtsReportBean.getRequestTime());
                }
                mBufferIndex++;
            }
            byte[] pcmBytes = null;
            if (pPcm != null) {
                pcmBytes = pPcm.clone();
            }
            if (mOutCallback != null) {
                mOutCallback.onProgress(pBatchId, pcmBytes, pYuvVolumn);
            }
        }

        @Override
        public void onSpeechProgressChanged(String pUtteranceId, int pPerCent) {
            TLog.logInfo(TAG, "DCb onSpeechProgressChanged.");
            if (mOutCallback != null) {
                mOutCallback.onSpeechProgressChanged(pUtteranceId, pPerCent);
            }
        }

        @Override
        public void setTtsServerUrl(String ttsServerUrl) {
            TLog.logTestDebug(TAG, "ttsServerUrl = " + ttsServerUrl);
            mTtsReportBean.setServerUrl(ttsServerUrl);
        }

        /**
         * Both busy flags are cleared before forwarding, so a doSpeak made from the caller's error
         * handler is not refused as busy; an open report is then closed with code -2 and the
         * message.
         */
        @Override
        public void onError(String pUtteranceId, String pErrorMessage) {
            TLog.logInfo(TAG, "DCb onError."
                    + " utteranceId = " + pUtteranceId + ", errorMessage = " + pErrorMessage);
            mIsSpeakEnd = true;
            mIsOnlySynthesisEnd = true;
            if (mOutCallback != null) {
                mOutCallback.onError(pUtteranceId, pErrorMessage);
            }
            if (mTtsReportBean.isReportStarted()) {
                TLog.logInfo(TAG, "reportMode = " + TtsReportUtils.getSceneCode());
                mTtsReportBean.setReportStarted(false);
                mTtsReportBean.setErrorMessage(pErrorMessage);
                TtsReportUtils.reportSynthesisEnd(mContext,
                        mTtsReportBean.buildReportMap(-2, 0L, 0L, mAsInitParams.getSpeaker()));
            }
        }

        /**
         * Empty chunks are skipped. Writes run on AsyncTask.SERIAL_EXECUTOR, which runs tasks one
         * at a time in submission order, so the appended chunks keep their order in the file.
         */
        @Override
        public void savePcmFile(String pUtteranceId, byte[] pPcm) {
            if (pPcm == null || pPcm.length == 0) {
                return;
            }
            if (ConfigConstants.isEnabled()) {
                AsyncTask.SERIAL_EXECUTOR
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                String pcmFileName = TFileUtil.pcmFileName(pUtteranceId);
                                TFileUtil.appendBytes(mContext, mSavePath, pcmFileName, pPcm);
                            }
                        });
            }
        }

        @Override
        public void setSizeDownload(long pSizeDownload) {
            TLog.logInfo(TAG, "sizeDownload = " + pSizeDownload);
            mTtsReportBean.setSizeDownload(pSizeDownload);
        }

        /**
         * Recorded only while a report is open.
         */
        @Override
        public void setPcmTotalSize(int pPcmTotalSize) {
            if (mTtsReportBean.isReportStarted()) {
                TLog.logInfo(TAG, "PCM total size = " + pPcmTotalSize);
                mTtsReportBean.setAudioBytes(pPcmTotalSize);
            }
        }

    }
}
