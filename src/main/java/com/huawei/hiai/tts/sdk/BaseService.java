/*
 * Binds to a remote plugin-host service, gets a text-to-speech binder from it, and forwards speech
 * requests to that binder, reporting outcomes through one callback. bindTtsService starts an
 * asynchronous bind. TtsMulConnection then asks the host whether the plugin chosen by mPlugin is
 * installed, installs it if needed, and stores the resulting ITtsService in mTtsService, which
 * isBind and most calls check first. Calls without a return value report a result code and a
 * method id through sendCallback into LocalTtsCallback, which relays all events to the caller's
 * TtsCallback. In auto mode with plugin 524288, the Intent-based doInit and doSpeak switch to the
 * older InitParams and split-text path. doInit(Intent) must run before doSpeak(text, intent),
 * because it records the default language that speak call requires.
 */
package com.huawei.hiai.tts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.sdkhiai.translate.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.sdkhiai.translate.pluginservice.PluginRequest;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The public entry points are synchronized on this instance, and onServiceDisconnected takes the
 * same lock, so teardown of the binder cannot interleave with a synchronized call that is in
 * progress.
 */
public class BaseService implements ITts {
    public static final String TAG = BaseService.class.getSimpleName();

    public static final String EMPTY_STRING = "";

    public static final String TTS_SPIT_NAME = "tts";

    /**
     * Class name of the host service component bound in connectToService; it lives in the package
     * that getVersionCode also inspects.
     */
    public static final String HIAI_FRAME_NAME = "com.huawei.hiai.plugin.PluginService";

    /**
     * Queue size for text spoken in one piece. invokeOldIntfLogic sets it for short text, and
     * isSpeakEnd treats it as an immediate end.
     */
    public static final int NO_NEED_SPLIT_LEN = 1;

    public static final String SPACE = " ";

    /**
     * Value put into the session extra when the caller supplies that key with an empty value; see
     * modifySession.
     */
    public static final String DEFAULT_SESSION_STR = "{}";

    public static final String LANGUAGE_CN = "cn";

    /**
     * CONVERT_LANGUAGE_CN and CONVERT_LANGUAGE_EN are the values convertLangugageType maps Chinese
     * and English codes to, outside the oversea case, for the legacy setLanguageType call.
     */
    public static final String CONVERT_LANGUAGE_CN = "0";

    public static final String LANGUAGE_ZH = "zh";

    public static final String LANGUAGE_EN = "en";

    public static final String LANGUAGE_EN_US = "en_US";

    public static final String CONVERT_LANGUAGE_EN = "1";

    public static final String CURRENT_SDK_VERSION = "11.0.0.022";

    public Context mContext;

    public TtsCallback mInvokerCallback;

    /**
     * A single callback instance is handed to every remote call and to sendCallback, so remote
     * events and locally generated result codes reach the caller through the same relay.
     */
    public LocalTtsCallback mLocalTtsCallback = new LocalTtsCallback();

    /**
     * Remote binder, where non-null means bound. It is set by the connection callbacks once the
     * plugin binder is obtained, and cleared by destroy and onServiceDisconnected.
     */
    public ITtsService mTtsService;

    public TtsMulConnection mConnection;

    public TtsSpeakAbility mTtsSpeakAbility;

    /**
     * Plugin identifier requested from the host and used to fetch the binder. It also selects the
     * old-interface path when it equals 524288. setPluginFlag overwrites this default in the
     * constructor.
     */
    public int mPlugin = 524288;

    /**
     * True only when the constructor flag is -1. It enables creation of TtsSpeakAbility and the
     * old-interface branches.
     */
    public boolean mIsAutoInvoke = false;

    public boolean mAudioSpeakEnd = true;

    /**
     * Utterance id of the last old-interface speak, kept so onSpeechFinish can tell whether a
     * finished segment is the final one.
     */
    public String mOriginUtteranceId = EMPTY_STRING;

    /**
     * Default language taken from the doInit(Intent) extras. Empty means not initialised, which
     * makes doSpeak(text, intent) return -108; every release clears it.
     */
    public String mOriginLanguage = EMPTY_STRING;

    /**
     * The flag fixes mPlugin and mIsAutoInvoke before any binding, and later binds reuse these
     * values, so the plugin choice is decided once at construction.
     */
    public BaseService(Context context, TtsCallback callback, int intFlag) {
        HiAILog.i(TAG, "tts sdk version:" + CURRENT_SDK_VERSION);
        mContext = context;
        mInvokerCallback = callback;
        setPluginFlag(intFlag);
    }

    /**
     * Starts a bind only when no binder is held. The binder arrives later through
     * TtsMulConnection, so isBind is still false right after this returns. A refused bind reports
     * code 1 with method id 1000 and skips creating TtsSpeakAbility.
     */
    public synchronized void bindTtsService() {
        HiAILog.i(TAG, "bindTtsService");
        if (!isBind()) {
            int result = connectToService(mContext);
            if (result != 0) {
                sendCallback(result, 1000);
                return;
            }
        }

        // In auto mode a new TtsSpeakAbility is built on every call, including when already bound,
        // and replaces any earlier one.
        if (mIsAutoInvoke) {
            mTtsSpeakAbility = new TtsSpeakAbility(this);
        }
    }

    @Override
    public synchronized boolean checkServerVersion(int versionCode) {
        HiAILog.i(TAG, "checkServerVersion");
        if (!isBind()) {
            HiAILog.e(TAG, "checkServerVersion service unbind");
            return false;
        }
        boolean res = false;
        // Wrapping the binder in an Optional re-checks it after isBind. map runs the remote call
        // and get unwraps the boxed primitive result.
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            res = service.map((ITtsService tts) -> {
                try {
                    return tts.checkServerVersion(versionCode);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "checkServerVersion RemoteException");
                    return false;
                }
            }).get();
        }
        return res;
    }

    @Override
    public synchronized int deleteTargetEngine(final Intent engineInfo) {
        HiAILog.i(TAG, "deleteTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "deleteTargetEngine service unbind");
            return 101;
        }
        int result = 102;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.deleteTargetEngine(engineInfo, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "deleteTargetEngine RemoteException");
                    return 102;
                }
            }).get();
        }
        return result;
    }

    /**
     * Unbinds only when both a context and a connection exist. mTtsSpeakAbility and
     * mOriginLanguage keep their values, so a later bindTtsService opens a new connection but
     * retains them.
     */
    public synchronized void destroy() {
        HiAILog.i(TAG, "destroy");
        if (mContext != null && mConnection != null) {
            mContext.unbindService(mConnection);
            mTtsService = null;
            mConnection = null;
        }
    }

    @Override
    public synchronized void doBatchSpeak(List<String> synthesizeTextList, String utteranceId) {
        HiAILog.i(TAG, "doBatchSpeak");
        if (!isBind()) {
            HiAILog.e(TAG, "doBatchSpeak service unbind");
            sendCallback(101, 1002);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.doBatchSpeak(synthesizeTextList, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1002);
            } catch (RemoteException e) {
                sendCallback(102, 1002);
            }
        });

    }

    @Override
    public synchronized boolean doInit(InitParams params) {
        HiAILog.i(TAG, "doInit(InitParams)");
        if (!isBind()) {
            HiAILog.e(TAG, "doInit service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> {
                try {
                    return tts.doInit(params, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "doInit RemoteException");
                    return false;
                }
            }).get();

        }
        return result;
    }

    @Override
    public synchronized void doOnlySynthesis(final String text, final String utteranceId) {
        HiAILog.i(TAG, "doOnlySynthesis");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1007);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.doOnlySynthesis(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1007);
            } catch (RemoteException e) {
                sendCallback(102, 1007);
            }
        });
    }

    @Override
    public synchronized void doRelease() {
        HiAILog.i(TAG, "doRelease");
        doReleaseInner(null, false);
    }

    @Override
    public synchronized void doSpeak(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeak(text, text)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            sendCallback(101, 1001);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.doSpeak(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1001);
            } catch (RemoteException e) {
                sendCallback(102, 1001);
            }
        });
    }

    @Override
    public synchronized void doSpeakLongText(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeakLongText");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakLongText service unbind");
            sendCallback(101, 1010);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.doSpeakLongText(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1010);
            } catch (RemoteException e) {
                sendCallback(102, 1010);
            }
        });
    }

    @Override
    public synchronized void doSpeakOnlyPreDecode(String text, String utteranceId, int languageLevel) {
        HiAILog.i(TAG, "doSpeakOnlyPreDecode");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1003);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.doSpeakOnlyPreDecode(text, utteranceId, languageLevel, mLocalTtsCallback);
                sendCallback(100, 1003);
            } catch (RemoteException e) {
                sendCallback(102, 1003);
            }
        });
    }

    @Override
    public synchronized void doSpeakStop() {
        HiAILog.i(TAG, "doSpeakStop");
        doSpeakStopInner(null, false);
    }

    @Override
    public synchronized void downloadTargetEngine(String engineInfo) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.downloadTargetEngine(engineInfo, mLocalTtsCallback);
                sendCallback(100, 1008);
            } catch (RemoteException e) {
                sendCallback(102, 1008);
            }
        });
    }

    /**
     * Shares method id 1008 with downloadTargetEngine, so the id in the callback does not tell the
     * single-engine and list requests apart.
     */
    public synchronized void downloadTargetEngines(List<String> engineInfo) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.downloadTargetEngines(engineInfo, mLocalTtsCallback);
                sendCallback(100, 1008);
            } catch (RemoteException e) {
                sendCallback(102, 1008);
            }
        });
    }

    @Override
    public synchronized long getSupportMaxLength() {
        HiAILog.i(TAG, "getSupportMaxLength");
        if (!isBind()) {
            HiAILog.e(TAG, "getSupportMaxLength service unbind");
            return -1;
        }
        long result = -1;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.getSupportMaxLength(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getSupportMaxLength RemoteException");
                    return -1L;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized String getVersion() {
        if (!isBind()) {
            HiAILog.e(TAG, "service unbind, get version from framework");
            return EMPTY_STRING;
        }
        String result = EMPTY_STRING;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> {
                try {
                    return tts.getVersion(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getVersion RemoteException");
                    return EMPTY_STRING;
                }
            }).get();
        }
        return result;
    }

    /**
     * get package version
     *
     * @return package version or -1 if get failed
     */
    @Override
    public synchronized int getVersionCode() {
        HiAILog.i(TAG, "getPackageVersion");
        if (null == mContext) {
            HiAILog.e(TAG , "context null");
            return -1;
        }
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "get PackageManager failed");
            return -1;
        }

        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo("com.huawei.hiai", 8192);
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "app is not installed:" + "com.huawei.hiai");
            return -1;
        }
        // Both arrays are indexed by the same position as appInfo.splitNames.
        int[] splitVersionCodes = ApplicationInfoEx.getSplitVersionCodes(appInfo);
        int[] splitFlags = ApplicationInfoEx.getHwSplitFlags(appInfo);
        if (appInfo.splitNames == null || splitFlags == null) {
            HiAILog.w(TAG, "no split info");
            return -1;
        }
        // Example: splitNames {"base", "tts"}, where the second flag has 0x40000000 and 0x80000000
        // set and 0x20000000 clear, returns the second version code. With 0x80000000 clear, that
        // split is only logged and the loop continues.
        for (int i = 0; i < appInfo.splitNames.length; i++) {
            if ((splitFlags[i] & 0x20000000) != 0) {
                HiAILog.w(TAG, "configuration:" + appInfo.splitNames[i]);
            } else if ((splitFlags[i] & 0x40000000) != 0) {
                if ((splitFlags[i] & 0x80000000) == 0) {
                    HiAILog.w(TAG, "dynamic-feature:" + appInfo.splitNames[i]);
                } else {
                    HiAILog.w(TAG, "plugin:" + appInfo.splitNames[i] + " version:" + splitVersionCodes[i]);
                    if (TTS_SPIT_NAME.equals(appInfo.splitNames[i])) {
                        HiAILog.i(TAG, "getVersionCode：" + splitVersionCodes[i]);
                        return splitVersionCodes[i];
                    }
                }
            } else {
                HiAILog.w(TAG, "unknown split:" + appInfo.splitNames[i]);
            }
        }
        return -1;
    }

    @Override
    public synchronized boolean initOnAppStart() {
        HiAILog.i(TAG, "initOnAppStart");
        if (!isBind()) {
            HiAILog.e(TAG, "initOnAppStart service unbind");
            return false;
        }
        boolean res = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            res = service.map((ITtsService tts) -> {
                try {
                    return tts.initOnAppStart(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "initOnAppStart RemoteException");
                    return false;
                }
            }).get();
        }
        return res;
    }

    /**
     * Binding is judged only by mTtsService. A host connection that is open but still installing
     * or resolving the plugin therefore counts as unbound.
     */
    public synchronized boolean isBind() {
        if (null != mTtsService) {
            return true;
        }
        HiAILog.i(TAG, "mTtsService is unbind.");
        return false;
    }

    @Override
    public synchronized boolean isEngineExist(String parameters) {
        HiAILog.i(TAG, "isEngineExist");
        if (!isBind()) {
            HiAILog.e(TAG, "isEngineExist service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> {
                try {
                    return tts.isEngineExist(parameters, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "isEngineExist RemoteException");
                    return false;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized boolean isSpeaking() {
        HiAILog.i(TAG, "isSpeaking");
        return isSpeakingInner(null, false);
    }

    @Override
    public synchronized int prepare(Intent intent) {
        HiAILog.i(TAG, "prepare");
        if (!isBind()) {
            HiAILog.e(TAG, "prepare service unbind");
            return 101;
        }
        int result = 101;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.prepare(intent, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "prepare RemoteException");
                    return 102;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized void setIsSaveTtsData(boolean flag) {
        HiAILog.i(TAG, "setIsSaveTtsData");
        if (!isBind()) {
            HiAILog.e(TAG, "setIsSaveTtsData service unbind");
            sendCallback(101, 1004);
            return;
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        service.ifPresent(tts -> {
            try {
                tts.setIsSaveTtsData(flag, mLocalTtsCallback);
                sendCallback(100, 1004);
            } catch (RemoteException e) {
                sendCallback(102, 1004);
            }
        });
    }

    @Override
    public synchronized boolean setLanguageType(String languageType) {
        HiAILog.i(TAG, "setLanguageType");
        if (!isBind()) {
            HiAILog.e(TAG, "setLanguageType service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> {
                try {
                    return tts.setLanguageType(languageType, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setLanguageType RemoteException");
                    return false;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized boolean setLogLevel(int level, boolean isLogPrivate) {
        HiAILog.i(TAG, "setLogLevel");
        if (!isBind()) {
            HiAILog.e(TAG, "setLogLevel service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.setLogLevel(level, isLogPrivate, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setLogLevel RemoteException");
                    return false;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized boolean setParams(InitParams map) {
        HiAILog.i(TAG, "setParams");
        if (!isBind()) {
            HiAILog.e(TAG, "setParams service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.setParams(map, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setParams RemoteException");
                    return false;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized boolean setStreamType(int streamType) {
        HiAILog.i(TAG, "setStreamType");
        if (!isBind()) {
            HiAILog.e(TAG, "setStreamType service unbind");
            return false;
        }
        boolean result = false;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map((ITtsService tts) -> {
                try {
                    return tts.setStreamType(streamType, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setStreamType RemoteException");
                    return false;
                }
            }).get();
        }
        return result;
    }

    @Override
    public synchronized boolean isSpeaking(Intent intent) {
        HiAILog.i(TAG, "isSpeakingV2");
        return isSpeakingInner(intent, true);
    }

    @Override
    public synchronized void doRelease(Intent intent) {
        HiAILog.i(TAG, "doReleaseV2");
        doReleaseInner(intent, true);
    }

    @Override
    public synchronized void doSpeakStop(Intent intent) {
        HiAILog.i(TAG, "doSpeakStopV2");
        doSpeakStopInner(intent, true);
    }

    /**
     * useNew selects the V2 remote method. The bind check runs first, so an unbound instance
     * returns false even for a null intent.
     */
    private boolean isSpeakingInner(Intent intent, boolean useNew) {
        if (!isBind()) {
            HiAILog.e(TAG, "isSpeaking service unbind");
            return false;
        }
        try {
            if (useNew) {
                if (intent == null) {
                    HiAILog.e(TAG, "isSpeakingV2 intent is null");
                    return false;
                }
                return mTtsService.isSpeakingV2(intent, mLocalTtsCallback);
            } else {
                return mTtsService.isSpeaking(mLocalTtsCallback);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "isSpeaking remoteException: " + e.getMessage());
            return false;
        }
    }

    private void doReleaseInner(Intent intent, boolean useNew) {
        // Cleared before the bind check, so after any release, even a failed one, doSpeak(text,
        // intent) returns -108 until doInit(Intent) sets a language again.
        mOriginLanguage = EMPTY_STRING;
        if (!isBind()) {
            HiAILog.e(TAG, "doRelease service unbind");
            sendCallback(101, 1006);
            return;
        }
        try {
            if (useNew) {
                if (intent == null) {
                    HiAILog.e(TAG, "doReleaseV2 intent is null");
                    sendCallback(-100, 1006);
                    return;
                }
                mTtsService.doReleaseV2(intent, mLocalTtsCallback);
            } else {
                mTtsService.doRelease(mLocalTtsCallback);
            }
            // Method id 1006 gets 100 after the remote call returns, -100 for a null V2 intent,
            // 101 when unbound, and 102 on RemoteException.
            sendCallback(100, 1006);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doRelease remoteException: " + e.getMessage());
            sendCallback(102, 1006);
        }
    }

    /**
     * Mirrors doReleaseInner with method id 1005, but leaves mOriginLanguage untouched.
     */
    private void doSpeakStopInner(Intent intent, boolean useNew) {
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakStop service unbind");
            sendCallback(101, 1005);
            return;
        }
        try {
            if (useNew) {
                if (intent == null) {
                    HiAILog.e(TAG, "doSpeakStopV2 intent is null");
                    sendCallback(-100, 1005);
                    return;
                }
                mTtsService.doSpeakStopV2(intent, mLocalTtsCallback);
            } else {
                mTtsService.doSpeakStop(mLocalTtsCallback);
            }
            sendCallback(100, 1005);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doSpeakStop remoteException: " + e.getMessage());
            sendCallback(102, 1005);
        }
    }

    @Override
    public synchronized int doSpeak(String text, Intent intent) {
        HiAILog.i(TAG, "doSpeak(text, intent)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            return 101;
        }
        if (TextUtils.isEmpty(mOriginLanguage)) {
            HiAILog.i(TAG, "doSpeak failed default language empty");
            return -108;
        }
        int result = 101;
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> {
                try {
                    // Auto mode with plugin 524288 goes through the InitParams-based interface.
                    // Every other mode normalises the session and language extras in the Intent
                    // and passes it to doSpeakAS.
                    if (mIsAutoInvoke && mPlugin == 524288) {
                        return doSpeakOldIntf(tts, text, intent);
                    } else {
                        // These calls change the caller's Intent extras, so an Intent reused later
                        // carries the rewritten session and language values.
                        modifySession(intent);
                        modifyLanguage(intent);
                        return tts.doSpeakAS(text, intent, mLocalTtsCallback);
                    }
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "doSpeak RemoteException");
                    return 102;
                }
            }).get();
        }
        return result;
    }

    /**
     * Rewrites only a session key that is present with an empty or null value; an absent key stays
     * absent. The edited bundle is written back with putExtras.
     */
    private void modifySession(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("session") &&
                TextUtils.isEmpty(bundle.getString("session"))) {
            bundle.putString("session", DEFAULT_SESSION_STR);
            intent.putExtras(bundle);
        }
    }

    /**
     * Takes the caller's language extra, or mOriginLanguage when the extra is absent or empty, and
     * always writes the result back into the Intent. Example: an extra of "zh" is stored as "cn",
     * and with no extra and mOriginLanguage "en" the value "en" is stored.
     */
    private void modifyLanguage(Intent intent) {
        if (intent == null) {
            return;
        }
        String lanType = EMPTY_STRING;
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("language")) {
            lanType = bundle.getString("language");
            HiAILog.i(TAG, "invoker pass language " + lanType + " when doSpeak");
        }
        if (TextUtils.isEmpty(lanType)) {
            HiAILog.i(TAG, "modifyLanguage to default language");
            lanType = mOriginLanguage;
        }
        // Creates a bundle when the Intent has no extras, so the language can still be attached.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (LANGUAGE_ZH.equals(lanType)) {
            HiAILog.i(TAG, "modifyLanguage zh to cn");
            bundle.putString("language", LANGUAGE_CN);
            intent.putExtras(bundle);
        } else {
            bundle.putString("language", lanType);
            intent.putExtras(bundle);
        }
    }

    @Override
    public synchronized int doInit(Intent intent) {
        HiAILog.i(TAG, "doInit(Intent)");
        if (!isBind()) {
            HiAILog.e(TAG, "doInit service unbind");
            return 101;
        }
        int result = 101;
        mOriginLanguage = getLanFromInitIntent(intent);
        if (TextUtils.isEmpty(mOriginLanguage)) {
            HiAILog.w(TAG, "invoker set mOriginLanguage empty error");
            return -108;
        } else {
            HiAILog.i(TAG, "invoker set mOriginLanguage " + mOriginLanguage);
        }
        Optional<ITtsService> service = Optional.ofNullable(mTtsService);
        if (service.isPresent()) {
            result = service.map(tts -> doInitInner(intent, tts)).get();
        }
        return result;
    }

    /**
     * Returns an empty string when the intent, its extras or the key are missing. A key holding
     * null returns null, which the caller's TextUtils.isEmpty check also treats as empty.
     */
    private String getLanFromInitIntent(Intent intent) {
        String lanType = EMPTY_STRING;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("language")) {
                lanType = bundle.getString("language");
            }
        }
        return lanType;
    }

    /**
     * In auto mode with plugin 524288, the service first runs initOnAppStart, whose result is only
     * logged. It then runs the legacy doInit with InitParams built from the extras, mapping true
     * to 100 and false to -112. Every other mode sends the Intent to doInitAS and returns its
     * code; a RemoteException gives 102.
     */
    private int doInitInner(Intent intent, ITtsService tts) {
        try {
            if (mIsAutoInvoke) {
                // getVersionSetting runs for any auto-mode plugin, outside oversea, when the
                // ability exists.
                if (!SystemPropertyUtils.isOversea() && mTtsSpeakAbility != null) {
                    Optional.ofNullable(mTtsSpeakAbility).ifPresent(ability -> ability.getVersionSetting());
                }
                if (mPlugin == 524288) {
                    boolean copyEngineResult = tts.initOnAppStart(mLocalTtsCallback);
                    HiAILog.i(TAG, "copyEngineResult = " + copyEngineResult);
                    return tts.doInit(convertFromIntent(intent), mLocalTtsCallback) ? 100 : -112;
                }
            }
            return tts.doInitAS(intent, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doInit RemoteException");
            return 102;
        }
    }

    /**
     * Turns the Intent extras into separate legacy calls before speaking. Speed, volume and pitch
     * go through setParams (-109 if refused), streamType through setStreamType (-110), and
     * language through setLanguageType when compareVersion accepts the plugin version. A null
     * Intent or null extras skips all setup and speaks with a generated id.
     */
    private int doSpeakOldIntf(ITtsService tts, String text, Intent intent)
            throws RemoteException {
        HiAILog.i(TAG, "doSpeakOldIntf");
        String utteranceId = null;
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                InitParams initParams = new InitParams();
                if (bundle.containsKey("speed")) {
                    initParams.setSpeed(bundle.getInt("speed"));
                }
                if (bundle.containsKey("volume")) {
                    initParams.setVolume(bundle.getInt("volume"));
                }
                if (bundle.containsKey("pitch")) {
                    initParams.setPitch(bundle.getInt("pitch"));
                }
                // setParams is called even when none of speed, volume or pitch is present, sending
                // a default InitParams.
                boolean setParamsResult = tts.setParams(initParams, mLocalTtsCallback);
                if (!setParamsResult) {
                    HiAILog.i(TAG, "setParamsResult false");
                    return -109;
                }
                if (bundle.containsKey("streamType") &&
                        !tts.setStreamType(bundle.getInt("streamType"), mLocalTtsCallback)) {
                    HiAILog.i(TAG, "setStreamResult false");
                    return -110;
                }
                String pluginVersion = getVersion();
                HiAILog.i(TAG, "pluginVersion is " + pluginVersion);
                // Older plugin versions skip the language call; its boolean result is ignored in
                // either case.
                if (SystemPropertyUtils.compareVersion(pluginVersion, "10.0.2.104")) {
                    String lanType = convertLangugageType(bundle);
                    tts.setLanguageType(lanType, mLocalTtsCallback);
                } else {
                    HiAILog.i(TAG, "setLanguageType method not exits");
                }

                // SSML is only logged; the text is still spoken as given.
                if (bundle.containsKey("textType") && "ssml".equals(bundle.getString("textType"))) {
                    HiAILog.e(TAG, "old interface not support ssml type");
                }
                if (bundle.containsKey("utteranceId")) {
                    utteranceId = bundle.getString("utteranceId");
                }
            }
        }
        // A missing or empty id is replaced by a random UUID, so mOriginUtteranceId is never empty
        // for the prefix check in isSpeakEnd.
        if (TextUtils.isEmpty(utteranceId)) {
            utteranceId = UUID.randomUUID().toString();
        }
        mOriginUtteranceId = utteranceId;
        return invokeOldIntfLogic(tts, text, utteranceId);
    }

    /**
     * Falls back to mOriginLanguage when the extra is missing or empty; doSpeak has already
     * ensured that value is non-empty. Outside oversea, cn or zh become "0" and en or en_US become
     * "1", ignoring case; other values, and all oversea values, pass through. Example: "ZH"
     * becomes "0", while "fr" stays "fr".
     */
    private String convertLangugageType(Bundle bundle) {
        String lanType = EMPTY_STRING;
        if (bundle != null && bundle.containsKey("language")) {
            lanType = bundle.getString("language");
        }
        HiAILog.i(TAG, "before convert, lanType is " + lanType);
        if (TextUtils.isEmpty(lanType)) {
            HiAILog.i(TAG, "lanType is empty, use origin language");
            lanType = mOriginLanguage;
        }
        if (!SystemPropertyUtils.isOversea()) {
            if (lanType.equalsIgnoreCase(LANGUAGE_CN) || lanType.equalsIgnoreCase(LANGUAGE_ZH)) {
                lanType = CONVERT_LANGUAGE_CN;
            }
            if (lanType.equalsIgnoreCase(LANGUAGE_EN) || lanType.equalsIgnoreCase(LANGUAGE_EN_US)) {
                lanType = CONVERT_LANGUAGE_EN;
            }
            HiAILog.i(TAG, "after convert lanType is " + lanType);
        }
        return lanType;
    }

    /**
     * call filter plugin old intf
     *
     * @return return code
     * @throws RemoteException RemoteException
     */
    private int invokeOldIntfLogic(ITtsService tts, String text, String utteranceId)
            throws RemoteException {
        // Outside oversea, text longer than 512 characters goes to TtsSpeakAbility, which resets
        // its queue size and speaks it. Otherwise the queue size is set to 1 and the service
        // speaks the text in one doSpeak call. Example: 600 characters take the first branch and
        // 300 take the second. Both branches return 100.
        HiAILog.i(TAG, "invokeOldIntfLogic");
        if (null != text && text.length() > 512 &&
                !SystemPropertyUtils.isOversea()) {
            Optional<TtsSpeakAbility> ttsSpeakAbility = Optional.ofNullable(mTtsSpeakAbility);
            ttsSpeakAbility.ifPresent(ability -> {
                ability.resetQueueSize();
                ability.doTextSpeak(text, utteranceId);
            });
        } else {
            Optional<TtsSpeakAbility> ttsSpeakAbility = Optional.ofNullable(mTtsSpeakAbility);
            // A queue size of NO_NEED_SPLIT_LEN lets onSpeechFinish forward the first finish event
            // straight to the caller.
            ttsSpeakAbility.ifPresent(ability -> ability.setQueueSize(NO_NEED_SPLIT_LEN));
            tts.doSpeak(text, utteranceId, mLocalTtsCallback);
        }
        return 100;
    }

    /**
     * Packs the method id under method_id and routes the code through LocalTtsCallback.onEvent,
     * the same path remote events take, so the caller's onEvent receives both kinds.
     */
    private void sendCallback(int resultCode, int methodId) {
        if (mLocalTtsCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("method_id", methodId);
            mLocalTtsCallback.onEvent(resultCode, bundle);
        } else {
            HiAILog.w(TAG, "sendResult call back failed, mLocalTtsCallback is null");
        }
    }

    /**
     * @param intFlag intFlag
     */
    private void setPluginFlag(int intFlag) {
        HiAILog.i(TAG, "setPluginFlag = " + intFlag);
        switch (intFlag) {
            case 0:
                flagTtsPlugin();
                break;
            case 1:
                flagTtsAsPlugin();
                break;
            case 2:
                flagTtsTalkbackPlugin();
                break;
            case -1:
                flagTtsPluginAuto();
                break;
            default:
                mPlugin = 524288;
        }
    }

    private void flagTtsTalkbackPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 526336;
    }

    private void flagTtsAsPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 525312;
    }

    private void flagTtsPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 524288;
    }

    /**
     * The checks run in order and the first match wins. Oversea gives 524288, and isHonorStr gives
     * 525312. An empty getEmuiProperty gives 525312, with its version code only logged. Otherwise
     * a getEMUIVersionCode of 1100 or more gives 525312 and anything lower gives 524288. Example:
     * version 1000 selects 524288, which also enables the old-interface speak path.
     */
    private void flagTtsPluginAuto() {
        mIsAutoInvoke = true;

        // 海外
        if (SystemPropertyUtils.isOversea()) {
            HiAILog.i(TAG, "oversea");
            mPlugin = 524288;
            return;
        }

        // 荣耀手机
        if (TtsStringUtil.isHonorStr()) {
            HiAILog.i(TAG, "honor device");
            mPlugin = 525312;
            return;
        }

        // 非EMUI手机
        if (TextUtils.isEmpty(SystemPropertyUtils.getEmuiProperty())) {
            int version = SystemPropertyUtils.getHarmonyVersionCode();
            HiAILog.i(TAG, "getHarmonyVersionCode = " + version + ", " + "TTS_PLUGIN_ID");
            mPlugin = 525312;
        } else {
            int version = SystemPropertyUtils.getEMUIVersionCode();
            HiAILog.i(TAG, "getEMUIVersionCode = " + version);
            if (version >= 1100) {
                HiAILog.i(TAG, "TTS_AS_PLUGIN_ID");
                mPlugin = 525312;
            } else {
                HiAILog.i(TAG, "TTS_PLUGIN_ID");
                mPlugin = 524288;
            }
        }
    }

    /**
     * Connection to the host service. It keeps the host interface only as a local and stores just
     * the TTS binder it yields, in mTtsService.
     */
    private class TtsMulConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            HiAILog.i(TAG, "onServiceConnected");
            final IPluginService mAIPluginService = IPluginService.Stub.asInterface(binder);
            try {
                // Asks about exactly one plugin, the one chosen by mPlugin, together with a second
                // fixed value passed unchanged.
                List<PluginRequest> requests = new ArrayList<>(Collections.singletonList(new PluginRequest(mPlugin,
                        1000003218)));
                int status = mAIPluginService.checkPluginInstalled(requests);
                HiAILog.i(TAG, "status = " + status);
                // -2 installs with no fallback, and -6 installs but falls back to the present
                // plugin if the install fails. 0, and any other status, binds the present plugin
                // directly.
                switch (status) {
                    case -2:
                        downloadPlugin(mAIPluginService, requests, false);
                        break;
                    case 0:
                        HiAILog.i(TAG, "no update logic");
                        bindRomTtsPlugin(mAIPluginService);
                        break;
                    case -6:
                        downloadPlugin(mAIPluginService, requests, true);
                        break;
                    default:
                        HiAILog.i(TAG, "default bind rom plugin");
                        bindRomTtsPlugin(mAIPluginService);
                        break;
                }
            } catch (RemoteException e) {
                String msg = "onServiceConnected error";
                // Code 11 with method id 1000 reports a failed setup, while the host connection
                // itself stays bound.
                sendCallback(11, 1000);
                HiAILog.w(TAG, msg);
            }

        }

        /**
         * onServiceDisconnected
         *
         * @param name ComponentName
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The caller receives code 12 before the state is cleared. Unbinding and nulling under
            // the instance lock keep the synchronized public calls from seeing a partly cleared
            // connection.
            sendCallback(12, 1000);
            synchronized (BaseService.this) {
                mTtsService = null;
                if (mContext != null && mConnection != null) {
                    mContext.unbindService(mConnection);
                }
                mConnection = null;
                // With the ability dropped, bindTtsService must run again to recreate it in auto
                // mode.
                mTtsSpeakAbility = null;
            }
            HiAILog.d(TAG, "onServiceDisconnected - Success");
        }

        /**
         * Fetches the plugin binder from the host. Code 10 is sent only after mTtsService is
         * non-null, so a caller that reacts to 10 on this thread finds isBind true.
         */
        private void bindRomTtsPlugin(IPluginService mAIPluginService) throws RemoteException {
            HiAILog.i(TAG, "bindRomTtsPlugin");
            IBinder iBinder = mAIPluginService.getSplitBinder(mPlugin);
            if (iBinder == null) {
                HiAILog.e(TAG, "iBinder = null");
                sendCallback(11, 1000);
                return;
            }
            // asInterface wraps the raw binder in the ITtsService proxy that the public calls use.
            mTtsService = ITtsService.Stub.asInterface(iBinder);
            if (null == mTtsService) {
                HiAILog.e(TAG, "mTtsService = null");
                sendCallback(11, 1000);
                return;
            }
            sendCallback(10, 1000);
            HiAILog.i(TAG, "onServiceConnected getBinder = " + String.valueOf(mTtsService));
        }

        /**
         * Starts an install and returns immediately after sending code 13; the outcome arrives
         * later in onResult. Result 0 binds the new plugin. Any other result binds the present
         * plugin when ifCanUseOldPlug is true, or else sends code 14.
         */
        private void downloadPlugin(final IPluginService mAIPluginService, List<PluginRequest> requests,
                                    final boolean ifCanUseOldPlug) throws RemoteException {
            HiAILog.i(TAG, "downloadPlugin");
            mAIPluginService.startInstallPlugin(requests, mContext != null ? mContext.getPackageName() : null,
                    new ILoadPluginCallback.Stub() {

                        @Override
                        public void onResult(int resultCode) throws RemoteException {
                            String msg = "ILoadPluginCallback onResult, resultCode " + resultCode;
                            HiAILog.d(TAG, msg);
                            if (resultCode == 0) {
                                // Fetches the binder the same way bindRomTtsPlugin does: 11 on
                                // either null, 10 on success.
                                IBinder iBinder = mAIPluginService.getSplitBinder(mPlugin);
                                if (iBinder == null) {
                                    HiAILog.e(TAG, "iBinder = null");
                                    sendCallback(11, 1000);
                                    return;
                                }
                                mTtsService = ITtsService.Stub.asInterface(iBinder);
                                if (null == mTtsService) {
                                    HiAILog.e(TAG, "mTtsService = null");
                                    sendCallback(11, 1000);
                                    return;
                                }
                                sendCallback(10, 1000);
                                HiAILog.w(TAG, "onServiceConnected getBinder " + String.valueOf(mTtsService));
                            } else {
                                if (ifCanUseOldPlug) {
                                    bindRomTtsPlugin(mAIPluginService);
                                } else {
                                    sendCallback(14, 1000);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) throws RemoteException {
                            // 暂不使用
                        }
                    });
            sendCallback(13, 1000);
        }
    }

    /**
     * Returns 0 when bindService accepts the request, and 1 for a null context or a refused bind.
     * The passed context replaces mContext.
     */
    private int connectToService(final Context context) {
        HiAILog.i(TAG, "connectToService");
        if (null == context) {
            HiAILog.w(TAG, "connectToService context is null");
            return 1;
        }
        // Unbinding the previous connection with the old context before swapping in the new one
        // keeps at most one TtsMulConnection live.
        if (mContext != null && mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mContext = context;
        mConnection = new TtsMulConnection();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hiai", HIAI_FRAME_NAME));
        // BIND_AUTO_CREATE starts the host service if needed. A true result only means the request
        // was accepted; the binder arrives later in onServiceConnected.
        boolean bindService = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!bindService) {
            HiAILog.w(TAG, "bind to recognition service failed");
            mConnection = null;
            mTtsService = null;
            return 1;
        }
        return 0;
    }

    /**
     * Relays every event to mInvokerCallback and skips it silently when the caller gave none; only
     * onSpeechFinish adds logic.
     */
    private class LocalTtsCallback extends TtsCallback {

        @Override
        public void onStart(String utteranceId) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onStart(utteranceId);
            }
        }

        @Override
        public void onFinish(String utteranceId) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onFinish(utteranceId);
            }
        }

        @Override
        public void onError(String utteranceId, String errorMessage) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onError(utteranceId, errorMessage);
            }
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            HiAILog.i(TAG, "enter onSpeechFinish");
            // In auto, non-oversea, plugin 524288 mode, long text goes through TtsSpeakAbility, so
            // a finish is forwarded only when isSpeakEnd judges this id to be the last one. Every
            // other mode forwards each finish.
            if (mIsAutoInvoke && !SystemPropertyUtils.isOversea() && mPlugin == 524288) {
                boolean isSpeakEnd = isSpeakEnd(mOriginUtteranceId,
                        utteranceId, getQSize());
                HiAILog.i(TAG, "onSpeechFinish isSpeakEnd: " + isSpeakEnd);
                if (isSpeakEnd && null != mInvokerCallback) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            } else {
                if (null != mInvokerCallback) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onSpeechStart(utteranceId);
            }
        }

        @Override
        public void onResultCode(int extResult) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onResultCode(extResult);
            }
        }

        @Override
        public void onProgress(String utteranceId, byte[] audioData, int progress) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onProgress(utteranceId, audioData, progress);
            }
        }

        @Override
        public void onEvent(int status, Bundle bundle) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onEvent(status, bundle);
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onSpeechProgressChanged(utteranceId, progress);
            }
        }

        /**
         * Returns -1 when no TtsSpeakAbility exists, which isSpeakEnd treats as ended.
         */
        private int getQSize() {
            Optional<TtsSpeakAbility> ttsSpeakAbility = Optional.ofNullable(mTtsSpeakAbility);
            if (ttsSpeakAbility.isPresent()) {
                int qSize = ttsSpeakAbility.map(ability -> {
                    return ability.getQueueSize();
                }).get();

                return qSize;
            } else {
                HiAILog.e(TAG, "getQSize mTtsSpeakAbility is null");
                return -1;
            }
        }
    }

    /**
     * string converter to InitParams
     *
     * @param intent Intent
     * @return InitParams
     */
    private InitParams convertFromIntent(Intent intent) {
        // Copies each recognised extra into InitParams only when its key is present; a null Intent
        // or bundle yields default params. deviceCategory is applied after deviceType, so when
        // both are present the category value wins.
        InitParams params = new InitParams();
        if (null == intent) {
            return params;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return params;
        }
        // Values such as ak, sk and deviceId are copied as given, with no checks at this point.
        if (bundle.containsKey("ak")) {
            params.setAccessKey(bundle.getString("ak"));
        }
        if (bundle.containsKey("sk")) {
            params.setSecretKey(bundle.getString("sk"));
        }
        if (bundle.containsKey("ttsMode")) {
            params.setTtsMode(bundle.getInt("ttsMode"));
        }
        if (bundle.containsKey("deviceId")) {
            params.setDeviceId(bundle.getString("deviceId"));
        }
        if (bundle.containsKey("deviceType")) {
            params.setDeviceType(bundle.getInt("deviceType"));
        }
        if (bundle.containsKey("deviceCategory")) {
            params.setDeviceType(convertDeviceType(bundle.getString("deviceCategory")));
        }
        if (bundle.containsKey("speaker")) {
            params.setSpeaker(bundle.getInt("speaker"));
        }
        if (bundle.containsKey("deviceName")) {
            params.setDeviceName(bundle.getString("deviceName"));
        }
        if (bundle.containsKey("osVersion")) {
            params.setOsVersion(bundle.getString("osVersion"));
        }
        if (bundle.containsKey("romVersion")) {
            params.setRomVersion(bundle.getString("romVersion"));
        }
        return params;
    }

    /**
     * phone gives 0, speaker and mhd give 1, pad gives 3 and hd gives 4. Empty, null or unknown
     * categories give 0. Example: "mhd" becomes 1.
     */
    private int convertDeviceType(String deviceCategory) {
        HiAILog.i(TAG, "deviceCategory is " + deviceCategory);
        if (!TextUtils.isEmpty(deviceCategory)) {
            int type = 0;
            switch (deviceCategory) {
                case "phone":
                    type = 0;
                    break;
                case "speaker":
                case "mhd":
                    type = 1;
                    break;
                case "pad":
                    type = 3;
                    break;
                case "hd":
                    type = 4;
                    break;
                default:
                    break;
            }
            HiAILog.i(TAG, "convertDeviceType is " + type);
            return type;
        }
        return 0;
    }

    /**
     * @param utteranceIdParam utteranceIdParam
     * @return isSpeakEnd
     */
    private boolean isSpeakEnd(String originUtteranceId, String utteranceIdParam, int splitNum) {
        // Returns true unless the finished id is longer than the original, starts with it, and has
        // a suffix that differs from splitNum minus 1. Example: with original "abc" and splitNum
        // 3, "abc2" gives true and "abc0" gives false. An id equal to the original, or unrelated
        // to it, gives true.
        String splitNumStr = String.valueOf(splitNum);
        HiAILog.i(TAG, "splitNum = " + splitNum + ", utteranceId = " + utteranceIdParam +
                ", originUtteranceId = " + originUtteranceId);
        // A negative count comes from getQSize when no ability exists, and a count of 1 means the
        // text was not split.
        if (splitNum < 0) {
            HiAILog.e(TAG, "splitNum illegal");
            return true;
        }
        if (splitNum == NO_NEED_SPLIT_LEN) {
            HiAILog.i(TAG, "only one");
            return true;
        }
        if (TextUtils.isEmpty(utteranceIdParam)) {
            HiAILog.i(TAG, "isSpeakEnd utteranceId is empty");
            return true;
        }
        if (!utteranceIdParam.equals(originUtteranceId)) {
            if (utteranceIdParam.startsWith(originUtteranceId)) {
                // Produces the decimal text of splitNum minus 1, which is compared with the suffix
                // after the original id.
                String firstStr = String.valueOf(Integer.valueOf(splitNumStr) - 1);
                String secondStr = utteranceIdParam.substring(originUtteranceId.length());
                HiAILog.i(TAG, "first part is " + firstStr + ", second part is " + secondStr);
                return firstStr.equals(secondStr);
            }
        }
        return true;
    }
}
