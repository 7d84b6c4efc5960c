/*
 * Coordinates one TranslationRecognizer with up to four language views, a main fragment and a
 * language selector, any of which may be null. init registers the TTS event listener and then
 * either initializes the recognizer at once or, when offline, waits for a network callback that
 * does it on the main looper. startTranslation, startTextTranslation and startAudioRecord drive
 * the recognizer, whose callbacks arrive in TranslateModelEventListener. That listener fans
 * results out to the views, speaks them, stores history, or speaks a localized error notice.
 * currentResult, waitingInit and timeOut are shared between these paths, and destroy undoes what
 * init registered.
 */
package com.huawei.vassistant.translation.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.interaction.TranslateTtsEngine;
import com.huawei.vassistant.interaction.TranslationInterface;
import com.huawei.vassistant.interaction.TranslationRecognizer;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;

import java.util.Arrays;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";

    /**
     * Handler message that only raises the timeOut flag after MIC_TIME_OUT.
     */
    private static final int MSG_TIME_OUT = 1;

    /**
     * Handler message posted by networkCallback so initialization runs on the main looper rather
     * than the callback thread.
     */
    private static final int MSG_NETWORK_AVAILABLE = 2;

    /**
     * Delay in milliseconds, 20000 ms = 20 s, scheduled by startTranslation and cancelled when a
     * result or error arrives or listening stops.
     */
    private static final long MIC_TIME_OUT = 20000L;

    /**
     * The view fields stay null until setLanguageViews or setMainFragment is called, so every
     * fan-out below checks each one for null first.
     */
    public MainContract.LanguageView mainLanguageView;

    public MainContract.LanguageView secondaryLanguageView;

    public MainContract.FaceToFaceLanguageView faceToFaceViewOne;

    public MainContract.FaceToFaceLanguageView faceToFaceViewTwo;

    public Context context;

    public MainContract.TranslateLanguageView translateLanguageView;

    public TranslationMainFragment mainFragment;

    public TranslationRecognizer recognizer;

    public String targetLanguage;

    /**
     * Set by the handler when the timeout fires, cleared by startTranslation, and read through
     * isTimeOut.
     */
    public boolean timeOut = false;

    /**
     * Marks a startTranslation call made before the recognizer was ready, so onInitResult can
     * apply the model later. Being volatile, a write is visible to any thread that reads it next.
     */
    public volatile boolean waitingInit = false;

    public TranslateModelEventListener modelEventListener;

    /**
     * Passed to AudioManagerEx.setSpeakermediaOn on every startTts call; startAudioRecord resets
     * it to false.
     */
    public boolean forceUseSpeaker = false;

    /**
     * Holds the last successful or initial result so updateTranslationResult can re-translate it;
     * clearText sets it back to null.
     */
    public TranslationInfo currentResult = null;

    /**
     * Only builds the recognizer here; it is initialized in init or later from the network
     * handler. It also registers this presenter with the TranslateTtsEngine singleton.
     */
    public MainPresenter(Context context, MainContract.TranslateLanguageView translateLanguageView) {
        this.context = context;
        this.translateLanguageView = translateLanguageView;
        recognizer = new TranslationRecognizer();
        modelEventListener = new TranslateModelEventListener();
        TranslateTtsEngine.getInstance().setPresenter(this);
    }

    /**
     * Registered only by init when no network is available, and unregistered in destroy.
     */
    public final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    VaLog.i(TAG, "on Network Available");
                    handler.sendEmptyMessage(MSG_NETWORK_AVAILABLE);
                }
            };

    /**
     * Bound to the main looper, so both message kinds are handled on the UI thread.
     */
    public final Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    VaLog.i(TAG, "handleMessage " + msg.what);
                    if (msg.what == MSG_TIME_OUT) {
                        timeOut = true;
                    }
                    // The readiness check means a later onAvailable call does not re-initialize a
                    // recognizer that is already ready.
                    if (msg.what == MSG_NETWORK_AVAILABLE
                            && recognizer != null
                            && !recognizer.isReady()) {
                        recognizer.initialize();
                        recognizer.setTranslationCallback(modelEventListener);
                    }
                }
            };

    @Override
    public void start() {
    }

    /**
     * Stops recognition and drops the pending timeout only when the recognizer is ready.
     * waitingInit is cleared in every case, so a deferred startTranslation is abandoned.
     */
    @Override
    public void cancelListening() {
        if (recognizer != null && recognizer.isReady()) {
            recognizer.stopRecognizing();
            handler.removeMessages(MSG_TIME_OUT);
        }
        waitingInit = false;
    }

    @Override
    public void cancelListeningAndTts() {
        VaLog.i(TAG, "cancelListeningAndTts");
        cancelListening();
        if (recognizer != null) {
            recognizer.stopTts();
        }
        waitingInit = false;
    }

    @Override
    public void clearText() {
        VaLog.i(TAG, "clearText");
        if (mainLanguageView != null) {
            mainLanguageView.clearText();
        }
        if (secondaryLanguageView != null) {
            secondaryLanguageView.clearText();
        }

        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.clearText();
        }

        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.clearText();
        }

        if (mainFragment != null) {
            mainFragment.showInitView();
        }
        currentResult = null;
    }

    @Override
    public void stopListening() {
        VaLog.i(TAG, "stopListening");
        if (recognizer != null) {
            recognizer.cancel();
            handler.removeMessages(MSG_TIME_OUT);
        }
    }

    @Override
    public void destroy() {
        VaMessageBus.unregister(VaUnitName.ACTION, eventListener);

        AudioManagerEx.setSpeakermediaOn(context, false);

        if (recognizer != null) {
            recognizer.release();
            waitingInit = false;
        }
        stopVoiceAnimation();

        ClassUtil.castNonNullOptional(
                        context.getSystemService(Context.CONNECTIVITY_SERVICE),
                        ConnectivityManager.class)
                .ifPresent(
                        manager -> {
                            try {
                                manager.unregisterNetworkCallback(networkCallback);
                            } catch (RuntimeException exception) {
                                VaLog.w(TAG, "unregisterNetworkCallback Exception");
                            }
                        });
    }

    @Override
    public int getDefaultOriginLanguageIndex() {
        TranslationHistoryBean history = null;
        // 从历史记录进入时，沿用记录中的源语言
        if (context instanceof TranslationActivity) {
            Intent intent = ((TranslationActivity) context).getIntent();
            if (intent != null) {
                history = SecureIntentUtil.getParcelableExtra(intent,
                        "TransHistoryBean", TranslationHistoryBean.class);
            }
        }
        if (history != null) {
            return history.getOriDex();
        }
        int index = TranslationPrefs.getOriLanguageIndex();
        if (index == -1) {
            return TranslationLanguage.defaultOriLanguage;
        } else {
            return index;
        }
    }

    @Override
    public int getDefaultTargetLanguageIndex() {
        TranslationHistoryBean history = null;
        // 从历史记录进入时，沿用记录中的目标语言
        if (context instanceof TranslationActivity) {
            Intent intent = ((TranslationActivity) context).getIntent();
            if (intent != null) {
                history = SecureIntentUtil.getParcelableExtra(intent,
                        "TransHistoryBean", TranslationHistoryBean.class);
            }
        }
        if (history != null) {
            return history.getDesDex();
        }
        // If the regional language tag changed since it was last saved, the new tag is stored. Its
        // position in the supported-language array, or the default when it is absent, is then
        // returned instead of the saved target index.
        String lastTargetLanguage = TranslationPrefs.getLocationLanguage();
        // Side effect: this assigns the targetLanguage field and, when the tag changed, overwrites
        // the stored location language, so the next call takes the saved-index branch.
        targetLanguage = TranslationLanguage.getRegionalLanguageTag();
        if (!targetLanguage.equalsIgnoreCase(lastTargetLanguage)) {
            TranslationPrefs.setLocationLanguage(targetLanguage);
            String[] languageTags = context.getResources()
                    .getStringArray(R.array.array_supported_languages);
            // Example: if the supported array were {"zh","en","fr"} and the new regional tag "fr",
            // this returns 2; for a tag not in the array, indexOf gives -1 and the default
            // destination index is used.
            int regionalIndex = Arrays.asList(languageTags).indexOf(targetLanguage);
            return regionalIndex == -1 ? TranslationLanguage.defaultDesLanguage : regionalIndex;
        } else {
            int index = TranslationPrefs.getDesLanguageIndex();
            if (index == -1) {
                return TranslationLanguage.defaultDesLanguage;
            } else {
                return index;
            }
        }
    }

    @Override
    public boolean isTimeOut() {
        return timeOut;
    }

    @Override
    public void resetMicEnable() {
        VaLog.i(TAG, "resetMicEnable");
        if (mainFragment != null) {
            mainFragment.resetMicEnable();
        }
        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.resetMicEnable();
        }
        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.resetMicEnable();
        }
        setClickable(true);
    }

    @Override
    public void setTextHint() {
        VaLog.i(TAG, "setTextHint");
        if (secondaryLanguageView != null) {
            secondaryLanguageView.setTextHint();
        }
        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.setTextHint();
        }

        if (mainLanguageView != null) {
            mainLanguageView.setTextHint();
        }
        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.setTextHint();
        }

        if (mainFragment != null) {
            mainFragment.refreshText();
        }
    }

    @Override
    public void setInitResult(TranslationInfo translationInfo) {
        VaLog.d(TAG, "setInitResult: {}", translationInfo);
        currentResult = translationInfo;
        if (mainLanguageView != null) {
            mainLanguageView.setInitResult(translationInfo);
        }

        if (secondaryLanguageView != null) {
            secondaryLanguageView.setInitResult(translationInfo);
        }

        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.setInitResult(translationInfo);
        }

        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.setInitResult(translationInfo);
        }
    }

    @Override
    public void setClickable(boolean isClickable) {
        VaLog.i(TAG, "setClickable:" + isClickable);
        if (secondaryLanguageView != null) {
            secondaryLanguageView.setIsClickable(isClickable);
        }
        if (mainLanguageView != null) {
            mainLanguageView.setIsClickable(isClickable);
        }
        if (translateLanguageView != null) {
            translateLanguageView.setIsClickable(isClickable);
        }
    }

    @Override
    public void setIsForceUseSpeaker(boolean isForceUseSpeaker) {
        this.forceUseSpeaker = isForceUseSpeaker;
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel model) {
        VaLog.i(TAG, "setMicUnEnable");
        if (mainFragment != null) {
            mainFragment.setMicUnEnable(model);
        }
        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.setMicUnEnable(model);
        }
        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.setMicUnEnable(model);
        }
        setClickable(false);
    }

    @Override
    public void startAudioRecord() {
        VaLog.i(TAG, "startAudioRecord");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (mainFragment != null) {
                mainFragment.showNoNetwork();
            }
        }
        forceUseSpeaker = false;
        cancelListening();

        if (recognizer != null) {
            recognizer.stopTts();
            recognizer.startRecognition();
        }
    }

    @Override
    public void startTextTranslation(String text) {
        VaLog.i(TAG, "startTextTranslation");
        if (TextUtils.isEmpty(text.trim())) {
            VaLog.d(TAG, "All space input, do not translate");
            return;
        }
        if (recognizer != null && recognizer.isReady()) {
            recognizer.sendInput(text);
        }
    }

    @Override
    public void startTranslation(TranslationModel model) {
        VaLog.i(TAG, "startTranslation");
        if (!recognizer.isReady()) {
            VaLog.d(TAG, "startTranslation fail, waiting init");
            waitingInit = true;
            return;
        }
        if (recognizer != null) {
            waitingInit = false;
            recognizer.updateModel(model);
            // The 20 s timeout starts only once the model has been handed to the recognizer.
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT, MIC_TIME_OUT);
            timeOut = false;
        }
    }

    @Override
    public void startTts(TranslationInfo translationInfo, boolean needNetWork) {
        VaLog.i(TAG, "startTts");
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) && needNetWork) {
            VaLog.e(TAG, "speak no network");
            ToastUtil.showToastByResId(R.string.no_network_error, 0);
            return;
        }
        AudioManagerEx.setSpeakermediaOn(context, forceUseSpeaker);
        VaLog.i(TAG, "isForceUseSpeaker:" + forceUseSpeaker);
        if (recognizer != null) {
            recognizer.speakTranslation(translationInfo);
        }
    }

    @Override
    public void stopVoiceAnimation() {
        VaLog.i(TAG, "stopVoiceAnimation:");
        if (mainLanguageView != null) {
            mainLanguageView.stopVoiceAnimation();
        }
        if (secondaryLanguageView != null) {
            secondaryLanguageView.stopVoiceAnimation();
        }

        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.stopVoiceAnimation();
        }

        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.stopVoiceAnimation();
        }
    }

    @Override
    public void hideLoading() {
        if (null != mainFragment) {
            mainFragment.setWaitLoading(false);
        }

        if (null != faceToFaceViewTwo) {
            faceToFaceViewTwo.setWaitLoading(false);
        }

        if (null != faceToFaceViewOne) {
            faceToFaceViewOne.setWaitLoading(false);
        }
    }

    @Override
    public void updateTranslationResult(int updateAction) {
        VaLog.d(TAG, "updateTranslationResult updateAction = {}", updateAction);
        if (currentResult == null) {
            VaLog.d(TAG, "CurrentViewResult is empty, do not need to update.");
            return;
        }
        String text = "";
        switch (updateAction) {
            case 0:
                text = currentResult.getDesTxt();
                break;
            case 1:
                text = currentResult.getOriTxt();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            startTextTranslation(text);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void init() {
        // The event listener is registered whether or not a network is present, so destroy can
        // always unregister it.
        VaMessageBus.register(VaUnitName.ACTION, eventListener);

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (recognizer != null) {
                // The callback is attached right after initialize so the listener receives
                // onInitResult and later results.
                recognizer.initialize();
                recognizer.setTranslationCallback(modelEventListener);
            }
        } else {
            ClassUtil.castNonNullOptional(
                            context.getSystemService(Context.CONNECTIVITY_SERVICE),
                            ConnectivityManager.class)
                    .ifPresent(
                            manager -> {
                                try {
                                    manager.registerDefaultNetworkCallback(networkCallback);
                                } catch (RuntimeException exception) {
                                    VaLog.w(TAG, "registerDefaultNetworkCallback Exception");
                                }
                            });
        }
    }

    /**
     * Both TTS completion and TTS error end the voice animation; any other event on this unit is
     * only logged.
     */
    public final VaEventListener eventListener =
            message -> {
                VaEvent eventType = VaEvent.findEvent(message.getEvent().type());
                VaLog.d(TAG, "onReceive eventType: {}", eventType);
                switch (eventType) {
                    case ON_TTS_COMPLETE:
                        stopVoiceAnimation();
                        break;
                    case ON_TTS_ERROR:
                        stopVoiceAnimation();
                        break;
                    default:
                        VaLog.e(TAG, "Unknown eventType: " + eventType);
                        break;
                }
            };

    /**
     * 设置各布局的语言View
     *
     * @param mainLanguageView 语言View
     * @param secondaryLanguageView 语言View
     * @param faceToFaceViewOne 对视模式View
     * @param faceToFaceViewTwo 对视模式View
     */
    public void setLanguageViews(
            MainContract.LanguageView mainLanguageView,
            MainContract.LanguageView secondaryLanguageView,
            MainContract.FaceToFaceLanguageView faceToFaceViewOne,
            MainContract.FaceToFaceLanguageView faceToFaceViewTwo) {
        // Any argument may be null, which simply leaves that view out of every fan-out.
        this.mainLanguageView = mainLanguageView;
        this.secondaryLanguageView = secondaryLanguageView;
        this.faceToFaceViewOne = faceToFaceViewOne;
        this.faceToFaceViewTwo = faceToFaceViewTwo;
    }

    /**
     * 设置fragment
     *
     * @param mainFragment fragment
     */
    public void setMainFragment(TranslationMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    /**
     * 将翻译结果分发到正常的View和对视模式的两个View
     *
     * @param translationInfo 翻译结果
     */
    public void dispatchTranslationResult(TranslationInfo translationInfo) {
        // The same TranslationInfo instance is handed to each view that is present.
        if (mainLanguageView != null) {
            mainLanguageView.setTranslationResult(translationInfo);
        }

        if (secondaryLanguageView != null) {
            secondaryLanguageView.setTranslationResult(translationInfo);
        }

        if (faceToFaceViewOne != null) {
            faceToFaceViewOne.setTranslationResult(translationInfo);
        }

        if (faceToFaceViewTwo != null) {
            faceToFaceViewTwo.setTranslationResult(translationInfo);
        }
    }

    /**
     * Receives the recognizer callbacks after setTranslationCallback in init or in the network
     * handler.
     */
    private class TranslateModelEventListener implements TranslationInterface {
        @Override
        public void onInitResult(boolean isInitialized) {
            VaLog.i(TAG, "set isInitialized " + isInitialized);
            if (waitingInit && isInitialized && recognizer != null) {
                recognizer.updateModel(TranslationPrefs.getCurrentTranslationModel());
                waitingInit = false;
            }
        }

        @Override
        public void onTranslationResult(TranslationInfo result) {
            VaLog.i(TAG, "onTranslationResult：" + result);
            hideLoading();
            handler.removeMessages(MSG_TIME_OUT);
            if (result == null || TextUtils.isEmpty(result.getOriTxt()) || TextUtils
                    .isEmpty(result.getDesTxt())) {
                VaLog.e(TAG, "onTranslationResult result is empty.");
                triggerInputError();
                TranslationReportUtils.reportTranslationResult("4");
                return;
            }
            currentResult = result;
            VaLog.d(TAG, "onTranslationResult result errorCode: {} result :{}", result.getErrorCode(),
                    result);
            // The result is spoken before its error code is examined, so codes 15 and 25 are
            // spoken too, but they are not dispatched or stored.
            startTts(result, false);
            // For codes 15 and 25, the no-network UI is shown and the microphone re-enabled, and
            // the method returns before the animation and history steps.
            if (result.getErrorCode() == 15
                    || result.getErrorCode() == 25) {
                TranslationReportUtils.reportTranslationResult("2");
                if (mainFragment != null) {
                    mainFragment.showNoNetwork();
                }
                if (faceToFaceViewOne != null) {
                    faceToFaceViewOne.showNoNetwork();
                }
                if (faceToFaceViewTwo != null) {
                    faceToFaceViewTwo.showNoNetwork();
                }
                resetMicEnable();
                return;
            } else {
                dispatchTranslationResult(result);
            }

            if (secondaryLanguageView != null) {
                secondaryLanguageView.startVoiceAnimation();
            }

            // History is written only when both language indexes are known (not -1). An equal
            // existing entry is deleted before insertHistory, so the list does not keep two
            // copies.
            TranslationHistoryBean history = TranslationUtils.getTransHistoryBean(result);
            if (history.getDesDex() != -1 && history.getOriDex() != -1) {
                if (TranslationHistoryManager.getInstance().containsHistory(history)) {
                    TranslationHistoryManager.getInstance().deleteHistory(history);
                }
                TranslationHistoryManager.getInstance().insertHistory(history);
            }
            resetMicEnable();
            TranslationReportUtils.reportTranslationResult("1");
        }

        @Override
        public void onVoiceStateChanged(int voiceState) {
            VaLog.i(TAG, "onVoiceStateChanged state = " + voiceState);
        }

        @Override
        public void onError(int errorCode) {
            VaLog.e(TAG, "onError " + errorCode);
            handler.removeMessages(MSG_TIME_OUT);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(
                    CommonCountryUtil.getVoiceLocale(MainPresenter.this.getLanguageName()));

            Context localeContext = context.createConfigurationContext(configuration);

            String noticeStr;
            switch (errorCode) {
                case 15:
                case 25:
                    noticeStr = localeContext.getString(R.string.traslation_no_network);
                    break;
                case 18:
                case 19:
                    noticeStr = localeContext.getString(R.string.translation_error_invalid_data);
                    break;
                case 9:
                    if (recognizer != null && !recognizer.isReady()) {
                        noticeStr = localeContext.getString(R.string.translation_error_invalid_timeout);
                    }else {
                        noticeStr = localeContext.getString(R.string.tran_cant_get_input);
                    }
                    break;
                default:
                    noticeStr = localeContext.getString(R.string.translation_error_invalid_timeout);
                    break;
            }
            // The notice is spoken as the destination text with the origin language as TTS role,
            // and listening is cancelled afterwards, which also clears waitingInit.
            TranslationInfo translationInfo = new TranslationInfo();
            translationInfo.setErrorCode(errorCode);
            hideLoading();
            setTextHint();
            translationInfo.setDesTxt(noticeStr);
            translationInfo.setTtsRole(getLanguageName());
            startTts(translationInfo, false);
            cancelListening();
        }

        @Override
        public void onNotifyVolumeChange(int volumeLevel) {
            if (mainFragment != null) {
                mainFragment.updateVolume(volumeLevel);
            }
            if (faceToFaceViewOne != null) {
                faceToFaceViewOne.updateVolume(volumeLevel);
            }
            if (faceToFaceViewTwo != null) {
                faceToFaceViewTwo.updateVolume(volumeLevel);
            }
        }
    }

    /**
     * Returns the language code for the saved origin index; it is used as the locale for error
     * notices and as their TTS role.
     */
    public final String getLanguageName() {
        return TranslationLanguage.getLanguageCodeFallbackEn(TranslationPrefs.getOriLanguageIndex());
    }

    /**
     * Unlike onError, this reads the notice through VassistantConfig's locale context and speaks
     * it with the fixed role "en". It does not hide loading, because onTranslationResult has
     * already done so before calling it.
     */
    public final void triggerInputError() {
        String noticeStr = VassistantConfig.getLocaleContext().getString(R.string.tran_cant_get_input);
        TranslationInfo translationInfo = new TranslationInfo();
        translationInfo.setDesTxt(noticeStr);
        setTextHint();
        translationInfo.setTtsRole("en");
        startTts(translationInfo, false);
        cancelListening();
    }
}
