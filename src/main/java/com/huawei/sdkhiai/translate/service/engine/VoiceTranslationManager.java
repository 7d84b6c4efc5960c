/*
 * Wraps a voice translation engine behind one background handler thread. Each public call checks
 * that the handler still exists, packs its arguments into a Message and returns at once, and
 * ManagerHandler later runs the matching handle method on that thread. The engine is created
 * lazily by initVoiceTranslationEngine on the first start or language request, which picks the
 * cloud engine or the AI engine from the authentication's cloud-support check. The listener and
 * the inited flag are shared between caller threads and the handler thread under mLock, while the
 * engine field is only touched on the handler thread. Stop, cancel and writeAudio reach an engine
 * only after a start or language request has created one, and public calls are refused once
 * destroy has cleared the handler.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * class of manager for voice translation service.
 */
public class VoiceTranslationManager implements IVoiceTranslationEngine {
    /**
     * Message codes in Message.what that ManagerHandler dispatches on; each public request method
     * sends exactly one of them.
     */
    public static final int MSG_START_TRANSLATION = 1;
    public static final int MSG_STOP_TRANSLATION = 2;
    public static final int MSG_CANCEL_TRANSLATION = 3;
    public static final int MSG_WRITE_AUDIO = 4;
    public static final int MSG_GET_SUPPORT_LANGUAGE = 5;
    /**
     * Keys for the Bundle that carries startTranslation's arguments to handleStartTranslation; the
     * sending and reading sides both use these constants, so they stay in step.
     */
    public static final String BUNDLE_KEY_SRC_LANG = "srcLangugae";
    public static final String BUNDLE_KEY_DST_LANG = "dstLanguage";
    public static final String BUNDLE_KEY_NEED_AUDIO = "isNeedAudio";

    public static final String TAG = "VoiceTranslationManager";
    /**
     * Guards mIsInited and mVoiceTranslateListener, which are read and written from caller threads
     * as well as from the handler thread.
     */
    public final Object mLock = new Object();
    /**
     * Set true once an engine has been built, so later start or language requests reuse that
     * engine instead of building another.
     */
    public boolean mIsInited = false;
    public String mClientPackageName = null;
    public OnVoiceTranslationListener mVoiceTranslateListener = null;
    public ManagerHandler mHandler = null;
    public HandlerThread mHandlerThread = null;
    /**
     * Target of every forwarded request; it is assigned and called only on the handler thread.
     */
    public IVoiceTranslationEngine mVoiceTranslationEngine = null;
    public Authentication mAuthentication = null;

    /**
     * constructor.
     *
     * @param clientPackageName client package name.
     * @param authentication    authentication.
     */
    public VoiceTranslationManager(String clientPackageName, Authentication authentication) {
        mAuthentication = authentication;
        mClientPackageName = clientPackageName;
        // The thread is started here so its Looper exists for ManagerHandler; if no handler is
        // made, every public call fails checkConditions with 103.
        mHandlerThread = new HandlerThread("voiceManagerThread");
        mHandlerThread.start();

        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            SDKNmtLog.debug(TAG, "init Handler.");
            mHandler = new ManagerHandler(mHandlerThread.getLooper());
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy.");

        if (mHandler != null) {
            // Drops requests still queued so they never reach the engine; the teardown posted next
            // is queued after this and survives.
            mHandler.removeCallbacksAndMessages(null);
            // The engine is made and used on the handler thread, so it is torn down there too,
            // after the request that thread may still be running.
            mHandler.post(() -> {
                if (mVoiceTranslationEngine != null) {
                    mVoiceTranslationEngine.destroy();
                    setIsInited(false);
                }
            });
            // With mHandler null, checkConditions fails for every later public call.
            mHandler = null;
        }

        if (mHandlerThread != null) {
            // quitSafely still runs messages already due, which includes the teardown just posted,
            // before the looper stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        // By now mHandler is null, so this only clears the stored listener and posts nothing.
        setOnTranslateListener(null);
    }

    /**
     * Only queues the start; the engine is built or reused and started later on the handler
     * thread. A failed check is just logged, with no error sent to the listener.
     */
    @Override
    public synchronized void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio) {
        SDKNmtLog.info(TAG, "startTranslation");
        int result = checkConditions();
        if (result != 200) {
            SDKNmtLog.err(TAG, "startTranslation checkConditions error.");
            return;
        }

        // The three arguments travel in a Bundle because a Message carries a single obj.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_SRC_LANG, srcLanguage);
        bundle.putString(BUNDLE_KEY_DST_LANG, dstLanguage);
        bundle.putBoolean(BUNDLE_KEY_NEED_AUDIO, isNeedAudio);
        mHandler.obtainMessage(MSG_START_TRANSLATION, bundle).sendToTarget();
    }

    /**
     * A failed check is reported to the listener at once as a SpeechTranslationResponse error
     * carrying the check's code.
     */
    @Override
    public synchronized void stopTranslation() {
        int result = checkConditions();
        if (result != 200) {
            SDKNmtLog.err(TAG, "stopTranslation checkConditions error.");
            callback(SpeechTranslationResponse.createError(result));
            return;
        }
        mHandler.obtainMessage(MSG_STOP_TRANSLATION).sendToTarget();
    }

    @Override
    public synchronized void cancelTranslation() {
        int result = checkConditions();
        if (result != 200) {
            SDKNmtLog.err(TAG, "cancelTranslation checkConditions error.");
            return;
        }
        mHandler.obtainMessage(MSG_CANCEL_TRANSLATION).sendToTarget();
    }

    /**
     * The array is put into the Message as is, so changes the caller makes to it before the
     * handler thread runs are seen by the engine.
     */
    @Override
    public synchronized void writeAudio(byte[] audio) {
        int result = checkConditions();
        if (result != 200) {
            SDKNmtLog.err(TAG, "writeAudio checkConditions error.");
            return;
        }
        mHandler.obtainMessage(MSG_WRITE_AUDIO, audio).sendToTarget();
    }

    /**
     * A failed check is reported at once through onSupportLanguages as a SupportResponse error.
     */
    @Override
    public synchronized void getSupportLanguages() {
        int result = checkConditions();
        if (result != 200) {
            SDKNmtLog.err(TAG, "getSupportLanguages checkConditions error.");
            callback(SupportResponse.createError(result));
            return;
        }
        mHandler.obtainMessage(MSG_GET_SUPPORT_LANGUAGE).sendToTarget();
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        // Stored under mLock so callbacks fired on the handler thread see the new listener.
        synchronized (mLock) {
            mVoiceTranslateListener = listener;
        }
        // An engine made by an earlier request keeps the listener it was given, so it gets the new
        // one on the handler thread, behind the requests already posted.
        Handler handler = mHandler;
        // Using the local copy means a destroy on another thread that clears mHandler after this
        // check cannot cause a null dereference here.
        if (handler != null) {
            handler.post(() -> {
                if (mVoiceTranslationEngine != null) {
                    mVoiceTranslationEngine.setOnTranslateListener(getOnTranslateListener());
                }
            });
        }
    }

    private boolean isInited() {
        synchronized (mLock) {
            return mIsInited;
        }
    }

    private void setIsInited(boolean isInited) {
        synchronized (mLock) {
            mIsInited = isInited;
        }
    }

    /**
     * The listener is called while mLock is held, so a concurrent setOnTranslateListener waits
     * until the callback returns; with no listener the response is dropped.
     */
    private void callback(SpeechTranslationResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationResult(response);
            }
        }
    }

    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Read under mLock because the value is handed to the engine on the handler thread while
     * callers may be replacing it.
     */
    private OnVoiceTranslationListener getOnTranslateListener() {
        synchronized (mLock) {
            return mVoiceTranslateListener;
        }
    }

    /**
     * Returns 200 while a handler exists and 103 once destroy has cleared it or the constructor
     * could not make one; callers treat anything but 200 as failure.
     */
    private int checkConditions() {
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "checkCondition mHandler is null.");
            return 103;
        }
        return 200;
    }

    /**
     * Runs on the handler thread: makes sure an engine exists, which also needs a non-empty token,
     * then starts it. A null bundle or a failed init is only logged, so the listener hears
     * nothing.
     */
    private void handleStartTranslation(Bundle bundle) {
        if (bundle == null) {
            SDKNmtLog.err(TAG, "handleStartTranslation bundle is null.");
            return;
        }

        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "init voice translation engine error.");
            return;
        }

        String srcLanguage = bundle.getString(BUNDLE_KEY_SRC_LANG);
        String dstLanguage = bundle.getString(BUNDLE_KEY_DST_LANG);
        boolean isNeedAudio = bundle.getBoolean(BUNDLE_KEY_NEED_AUDIO);

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.startTranslation(srcLanguage, dstLanguage, isNeedAudio);
        }
    }

    /**
     * Checks in order that the trs client exists (else 103), that its current url is not blank
     * (else 115) and that an engine was made (else 103), sending each failure to the listener;
     * unlike start, it never creates an engine.
     */
    private void handleStopTranslation() {
        if (mAuthentication == null || mAuthentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }
        TrsClient trsClient = mAuthentication.getTrsClient();
        String url = trsClient.getUrl(trsClient.getIndex());
        // A url of only spaces counts as empty: "  " trims to "" and gives error 115.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleStopTranslation url is null");
            callback(SpeechTranslationResponse.createError(115));
            return;
        }

        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleStopTranslation no init voice Engine.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.stopTranslation();
        }
    }

    /**
     * Ignored, with only a log line, when no engine exists yet, because only start and language
     * requests create one.
     */
    private void handleCancelTranslation() {
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleCancelTranslation no init voice Engine.");
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.cancelTranslation();
        }
    }

    /**
     * Audio written before any start or language request is discarded with only a log line.
     */
    private void handleWriteAudio(byte[] audio) {
        if (!isInited()) {
            SDKNmtLog.err(TAG, "handleWriteAudio no init voice Engine.");
            return;
        }
        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.writeAudio(audio);
        }
    }

    /**
     * Same client and url checks as stop, with failures sent to onSupportLanguages; it then builds
     * the engine if needed, so a language query alone is enough to create one.
     */
    private void handleGetLanguages() {
        SDKNmtLog.info(TAG, "handleGetLanguages.");
        if (mAuthentication == null || mAuthentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
            callback(SupportResponse.createError(103));
            return;
        }

        TrsClient trsClient = mAuthentication.getTrsClient();
        String url = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "handleGetLanguages url is null");
            callback(SupportResponse.createError(115));
            return;
        }

        if (!initVoiceTranslationEngine()) {
            SDKNmtLog.err(TAG, "handleGetLanguages() init voice translation engine error.");
            callback(SupportResponse.createError(103));
            return;
        }

        if (mVoiceTranslationEngine != null) {
            mVoiceTranslationEngine.getSupportLanguages();
        }
    }

    /**
     * Runs on voiceManagerThread, so the handle methods and engine calls run one at a time, in the
     * order the requests were queued.
     */
    private class ManagerHandler extends Handler {
        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_TRANSLATION:
                    // A start whose obj is not a Bundle is dropped without any log.
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        VoiceTranslationManager.this.handleStartTranslation(bundle);
                    }
                    break;
                case MSG_STOP_TRANSLATION:
                    VoiceTranslationManager.this.handleStopTranslation();
                    break;
                case MSG_CANCEL_TRANSLATION:
                    VoiceTranslationManager.this.handleCancelTranslation();
                    break;
                case MSG_WRITE_AUDIO:
                    Object obj = msg.obj;
                    // A null or non-array obj fails instanceof, so writeAudio(null) is dropped
                    // here without any log.
                    if (obj instanceof byte[]) {
                        byte[] audio = (byte[]) obj;
                        VoiceTranslationManager.this.handleWriteAudio(audio);
                    }
                    break;
                case MSG_GET_SUPPORT_LANGUAGE:
                    VoiceTranslationManager.this.handleGetLanguages();
                    break;
                default:
                    SDKNmtLog.err(TAG, "unknown msg type: " + msg.what);
            }
        }
    }

    /**
     * Fetches a token on every call, even when an engine already exists, and fails if it is empty.
     * Only the first success builds an engine, so the choice between the two engine types is fixed
     * for the rest of the manager's life.
     */
    private boolean initVoiceTranslationEngine() {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "initVoiceTranslationEngine mAuthentication is null.");
            return false;
        }

        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token start.");
        String token = mAuthentication.getAccessTokenByVendor("hi_voice",
                mClientPackageName);
        if (TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "get token empty.");
            return false;
        }
        SDKNmtLog.debug(TAG, "initVoiceTranslationEngine get token end.");

        if (!isInited()) {
            if (mAuthentication.isVoiceTranslationCloudSupport(mClientPackageName)) {
                SDKNmtLog.info(TAG, "package: " + mClientPackageName + ", is use voice translation cloud.");
                mVoiceTranslationEngine = new VoiceTranslationEngine(mClientPackageName, mAuthentication);
                // The new engine gets the listener that is current now; later changes reach it
                // through the post in setOnTranslateListener.
                mVoiceTranslationEngine.setOnTranslateListener(getOnTranslateListener());

            } else {
                SDKNmtLog.info(TAG, "package: " + mClientPackageName + ", is use MS voice translaion.");
                mVoiceTranslationEngine = new AIVoiceTranslationEngine(mClientPackageName, mAuthentication);
                mVoiceTranslationEngine.setOnTranslateListener(getOnTranslateListener());
            }
            // The flag is set only after the engine field is assigned, so a true flag means an
            // engine exists.
            setIsInited(true);
        }
        return true;
    }
}
