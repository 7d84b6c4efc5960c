/*
 * Runs the wake-word training screen: onCreate reads the launch extras, passes the privacy check,
 * builds the layout through initTriggerWord and loadMainView, and starts OneShotTrainingHelper.
 * The helper then drives the activity through trainingListener: partial results move currentStep
 * forward, failures are counted and their codes collected, and a committed training leads to step
 * 3. Finished guide-voice playback comes back through mediaListener and re-enters listening.
 * currentStep, failCount, micBusy and micClickable are shared by these callbacks and gate
 * startListening. The stepper buttons, the transition listener and onPause end the flow, and
 * onPause finishes the activity.
 */
package com.huawei.vassistant.ui.oneshot;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.UiEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.service.media.MediaManagerListener;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyGuideActivity;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingHelper;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingListener;
import com.huawei.vassistant.voiceui.setting.oneshot.view.GradientTextView;
import com.huawei.vassistant.voiceui.setting.oneshot.view.OneShotTrainingHeader;
import com.huawei.vassistant.voiceui.setting.oneshot.view.OneShotTrainingLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 唤醒词训练
 */
public class VAOneShotTrainingActivity extends ToolBarBaseActivity {
    private static final String TAG = "VAOneShotTrainingActivity";
    private static final String PERMISSION_BROADCAST = "com.huawei.vassistant.permission.VASSISTANT_BROADCAST";
    private static final String ACTION_VOCIE_ENROLL = "com.huawei.securityserver.voicerecognition.enroll_status";
    private static final String OOBE_GUIDE_TYPE = "oobe_guide_type";
    private static final String FINISH_SETTING = "finish_setting";
    private static final String DM_VOICE_EMPTY_DEVICE_PARAM = "enter_drivemode_address";
    private static final String DM_VOICE_EMPTY_TYPE_PARAM = "enter_drivemode_type";
    private static final String RESULT_OK_CODE = "RESULT_OK_CODE";
    private static final String START_FROM = "start_traning_from";
    private static final String ALLOW_BACK_FLAG = "allow_back";
    /**
     * Cap on consecutive failures: once failCount reaches 3, onTrainingFail shows error code 100
     * and mediaListener stops re-entering listening.
     */
    private static final int MOST_COUNT = 3;
    private static final String STATUS_START = "start";
    private static final String STATUS_DONE = "done";
    private static final String REQUEST_TYPE = "request_type";
    /**
     * Event id under which reportTrainingResult sends its map through ReportUtils.
     */
    private static final int EVENT_ID = 65973;
    private static final String TRAINING_WORD = "trigger_word";
    /**
     * Milliseconds to wait before listening again when IaUtils.getEngineType() returns 0, in both
     * onTrainingPartial and recordStepCode.
     */
    private static final long DELAY_TIME = 400L;

    /**
     * Value 2 makes onDspLoadEnd store triggerWord as the user-defined word and skips some guide
     * voice; any other value stores sound-trigger type 1 and clears the word.
     */
    private int requestType = 1;
    private VoiceBallAnimationManager voiceBallManager;
    private View holderView;
    private String triggerWord = null;
    private OneShotTrainingLayout trainingLayout;
    private OneShotTrainingHeader trainingHeader;
    private VaStepperLayout stepperLayout;
    private GradientTextView trainingWordView;
    /**
     * Set by the "later" stepper button; loadMainView then forces currentStep to 3, and
     * mediaListener no longer advances.
     */
    private boolean settingFinished = false;
    private String driveModeType;
    private String driveModeAddress;
    /**
     * Together with trainingType == 1, decides whether the stepper bar is shown at all.
     */
    private boolean allowBack = false;
    private String language = "zh_CN";
    private boolean oobeGuide;
    /**
     * Every result code that recordStepCode receives, in arrival order; it is passed to each
     * guide-voice call and reported, then cleared, in onDestroy.
     */
    private List<Integer> resultCodes = new ArrayList<>(16);
    /**
     * Total number of failure callbacks, never reset here, so it can exceed MOST_COUNT; reported
     * as trainingCount.
     */
    private int resultCount;
    /**
     * Set only by a committed training; it becomes the success flag of the report sent from
     * onDestroy.
     */
    private boolean trainingDone;
    /**
     * Read before the privacy check because ZiriUtil.isPassPrivacyAndPermissions needs it;
     * checkTrainingResultInstance also switches on it.
     */
    private int startMode;
    // -1 is default no error
    private int resultType = -1;

    /**
     * 训练的环节
     * see {@link #updateStep(int)}
     */
    private int currentStep = -1;
    private View micView = null;
    private boolean micClickable = true;
    /**
     * Mirrors the engine-init callback; initMicView disables a newly built mic view while it is
     * false.
     */
    private boolean micReady;
    // 失败次数
    private int failCount;
    /**
     * Value 1 is the case that existing comments describe as entering from the enable page; it
     * hides the action bar, shows the stepper and routes goNextPage through finishHelper.
     */
    private int trainingType = 0;
    /**
     * Set once training is committed so startListening refuses to start another enrollment;
     * cleared again by pause and reset.
     */
    private boolean micBusy = false;
    /**
     * Captured in onCreate before any layout change, so initLayoutView can restore the original
     * status bar color when the action bar stays visible.
     */
    private int statusBarColor;
    private OneShotTrainFinishHelper finishHelper = new OneShotTrainFinishHelper();
    /**
     * Called when guide-voice playback ends, and also called directly or after a delay by
     * recordStepCode after a recoverable failure.
     */
    private MediaManagerListener mediaListener = new MediaManagerListener() {
        @Override
        public void onComplete() {
            VaLog.info(TAG, "GuideMediaManager onComplete");
            // Example: after a second failure failCount is 2, so playback completion resumes
            // listening; after a third it is 3 and nothing happens until the mic is tapped.
            if (currentStep != 3 && !settingFinished && failCount < MOST_COUNT) {
                // 播放完成就需要重新进入listening状态
                advanceTrainingStep();
            }
        }
    };
    /**
     * Single bridge from the helper's engine events to this activity; each callback forwards to a
     * private method or updates a flag.
     */
    private OneShotTrainingListener trainingListener = new OneShotTrainingListener() {
        @Override
        public void onTrainingStatusStart() {
            enableMicClick();
        }

        @Override
        public void onTrainingStatusDone() {
            handleTrainerDoneInstance();
        }

        @Override
        public void onEngineInit(boolean status) {
            micReady = status;
        }

        @Override
        public void onLoadEnd() {
            onDspLoadEnd();
        }

        @Override
        public void onTrainingStatusReady() {
            onTrainingReady();
        }

        @Override
        public void onMicClickable() {
            micClickable = true;
        }

        @Override
        public void onTrainingStatusEnd() {
            voiceBallManager.showListeningState();
        }

        @Override
        public void onTrainingStatusFail(Message msg) {
            onTrainingFail(msg);
        }

        @Override
        public void onTrainingStatusPartial(Message msg) {
            onTrainingPartial(msg);
        }

        @Override
        public void onCommitCompleted() {
            onTrainingCommitted();
        }

        @Override
        public void onTrainingStatusLowScore(final float score) {
            resetTraining(score);
        }

        @Override
        public void onProcessVolumeChanged(Message msg) {
            updateVoiceBall(msg);
        }
    };

    /**
     * Declared after trainingListener so that field initializers, which run in textual order, hand
     * the helper an already-built listener.
     */
    private OneShotTrainingHelper trainingHelper = new OneShotTrainingHelper(trainingListener);

    /**
     * Copies the current screen state into finishHelper before launching the boot-finish page;
     * this path is taken for trainingType 1 instead of openBootFinishPage.
     */
    private void setupTrainer() {
        finishHelper.setDriveModeAddress(driveModeAddress);
        finishHelper.setDriveModeType(driveModeType);
        finishHelper.setFinishSetting(settingFinished);
        finishHelper.setTriggerWord(triggerWord);
        finishHelper.setTrainingType(trainingType);
        finishHelper.setRequestType(requestType);
        finishHelper.launchBootFinishActivity(this);
    }

    /**
     * A done status from the engine only triggers the commit; the screen itself changes later, in
     * onTrainingCommitted, when the commit completes.
     */
    private void handleTrainerDoneInstance() {
        VaLog.info(TAG, "trainerStatusDone: trainingType=" + trainingType);
        trainingHelper.commitTraining();
    }

    /**
     * Once the engine is ready, plays the guide voice when a guide file exists, unless this is a
     * requestType 2 run that has already started (currentStep past -1); otherwise listening starts
     * at once.
     */
    private void onTrainingReady() {
        if (micView != null) {
            VaLog.info(TAG, "set mMic enabled");
            micView.setEnabled(true);
        }
        if (RegionVoiceGuideUtils.hasVoiceGuideFile() && (currentStep == -1 || requestType != 2)) {
            trainingHelper.playStepVoiceGuide(currentStep, resultCodes);
        } else if (micView != null) {
            startListening();
        } else {
            VaLog.warn(TAG, "training mic is null");
        }
    }

    private void enableMicClick() {
        micClickable = true;
    }

    @Override
    public boolean isNeedToolbarPadding() {
        return false;
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    /**
     * The superclass call finishes the activity; finishWithCancel then records RESULT_CANCELED for
     * the caller.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithCancel();
    }

    /**
     * Must run after setContentView in initLayoutView, because every lookup here searches the
     * layout that was just set.
     */
    private void initView() {
        trainingLayout = findViewById(R.id.va_training_layout);
        trainingHeader = findViewById(R.id.tv_training_header);
        trainingWordView = findViewById(R.id.tv_training_word03);
        holderView = findViewById(R.id.view_holder);
        stepperLayout = findViewById(R.id.step_view);
        holderView.setVisibility(oobeGuide ? View.VISIBLE : View.GONE);
        stepperLayout.setOnStepperClickListener(stepperClickListener);
        ActivityUtils.applyInsetsListenerWithFlag(stepperLayout, true, this);
        // When the trigger-word transition animation ends, the flow moves on through goNextPage.
        trainingWordView.setTransitionListener(() -> goNextPage());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged");
        // On phones the layout is rebuilt for the new orientation, and loadMainView creates a new
        // voice-ball manager. The listening state is read from the old manager before it is hidden
        // and applied to the new one.
        if (!IaUtils.isTablet() && !IaUtils.isSquareScreen()) {
            boolean isListening = false;
            if (voiceBallManager != null) {
                isListening = voiceBallManager.isListening();
                voiceBallManager.hideVoiceBall();
            }
            // force is true so the layout redraws the step for the header text even though the
            // step number has not changed.
            initTriggerWord(trainingHeader == null ? "" : trainingHeader.getText(), true);
            if (voiceBallManager != null) {
                voiceBallManager.showAndTransferToIdle();
                if (isListening) {
                    voiceBallManager.showListeningState();
                }
            }
        }
        // The OOBE flow keeps its own orientation lock, which must be reapplied after each
        // configuration change.
        if (oobeGuide) {
            applyOrientation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.keepScreenOn(0L);
        Intent intent = getIntent();
        startMode = SecureIntentUtil.getIntExtra(intent,
                "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        oobeGuide = SecureIntentUtil.getBooleanExtra(intent, OOBE_GUIDE_TYPE, false);
        triggerWord = SecureIntentUtil.getStringExtraOrDefault(intent, TRAINING_WORD, "");
        // A failed privacy or permission check ends the activity before any engine or view is
        // created; onDestroy still runs its report and release.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, startMode, null)) {
            VaLog.error(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        if (intent != null) {
            // The remaining extras are read only after the check passes. Missing optional extras
            // keep the field defaults (trainingType 0, allowBack false, drive-mode fields null).
            requestType = SecureIntentUtil.getIntExtra(intent, REQUEST_TYPE, 1);
            if (SecureIntentUtil.hasExtra(intent, START_FROM)) {
                trainingType = SecureIntentUtil.getIntExtra(intent, START_FROM, 0);
            }
            if (SecureIntentUtil.hasExtra(intent, ALLOW_BACK_FLAG)) {
                allowBack = SecureIntentUtil.getBooleanExtra(intent, ALLOW_BACK_FLAG, false);
            }
            if (SecureIntentUtil.hasExtra(intent, DM_VOICE_EMPTY_TYPE_PARAM)) {
                driveModeType = SecureIntentUtil.getStringExtra(intent, DM_VOICE_EMPTY_TYPE_PARAM);
            }
            if (SecureIntentUtil.hasExtra(intent, DM_VOICE_EMPTY_DEVICE_PARAM)) {
                driveModeAddress = SecureIntentUtil.getStringExtra(intent, DM_VOICE_EMPTY_DEVICE_PARAM);
            }
        }
        VaLog.info(TAG, "type:" + requestType + " trainingType:" + trainingType + " startModel:"
                + startMode + "  oobe:" + oobeGuide);
        statusBarColor = getWindow().getStatusBarColor();
        if (oobeGuide) {
            applyOrientation();
        } else {
            setWindowAttributes();
        }
        // An empty hwLanguage and force false build the first layout at currentStep -1, the state
        // before the first listening.
        initTriggerWord("", false);
        // The helper is started only after the views and micView exist, because its ready callback
        // touches micView.
        trainingHelper.initTraining(requestType, triggerWord, this, mediaListener);
        CommonOperationReport.reportGuidePageShow(4);
        CommonOperationReport.reportOtherVoiceScene("2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenUtil.releaseScreenOn();
        // Reports once per activity instance, using the counters gathered over its whole lifetime,
        // and then drops the collected codes.
        reportTrainingResult(trainingDone, resultCount, resultCodes);
        resultCodes.clear();
        trainingHelper.release(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "pauseEngine");
        if (voiceBallManager != null) {
            voiceBallManager.pauseAnimation();
        }
        // Leaving the foreground tears training down completely: the engine is paused,
        // startRecognize is called, the enroll engine is destroyed via disableMic, and the
        // activity finishes. Training does not resume after a pause.
        trainingHelper.pauseEngine();
        trainingHelper.startRecognize();
        disableMic();
        micBusy = false;
        DmVaUtils.unregisterVassistantInCalling();
        // Pairs with the "start" broadcast in onResume so the security server package sees
        // enrollment end.
        broadcastEnrollStatus(STATUS_DONE);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume resumeEngine");
        broadcastEnrollStatus(STATUS_START);
        if (voiceBallManager != null) {
            voiceBallManager.showIdleState();
            voiceBallManager.resumeIdle();
        }
        trainingHelper.resumeEngine();
        // Rebuilds the enroll engine on every resume, because pauseTraining, onPause and
        // resetTraining destroy it through disableMic.
        trainingHelper.initEnrollEngine(this, triggerWord);
        VaLog.info(TAG, "mTriggerWord:" + AnonymizeUtils.maskSensitive(triggerWord));
        DmVaUtils.registerVassistantInCalling();
    }

    /**
     * resultType is -1 except after a failure code arrives; startListening and step 3 put it back
     * to -1.
     */
    private boolean hasTrainingResult() {
        VaLog.logIfEnabled(TAG, "mTrainingResultType:{}", resultType);
        return resultType != -1;
    }

    private void onDspLoadEnd() {
        VaLog.info(TAG, "load dsp end in reWakeup");
        // Writes the wake-up configuration once the trained model is loaded: sound-trigger type 1
        // with the user-defined word cleared, or type 2 with triggerWord saved.
        if (requestType == 1) {
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_type", 1);
            AppManager.BaseStorage.appShareKv.set("oneshot_external_soundtrigger_type", 1);
            AppManager.BaseStorage.appShareKv.set("oneshot_user_defined_trigger_word", "");
        } else {
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_type", 2);
            AppManager.BaseStorage.appShareKv.set("oneshot_external_soundtrigger_type", 2);
            AppManager.BaseStorage.appShareKv.set("oneshot_user_defined_trigger_word", triggerWord);
        }
        // 0 when language is "zh_CN", otherwise 1.
        WakeupSettings.setOneshotLanguage(isChineseLanguage() ? 0 : 1);
        OtherOperationReport.reportTypeStateEvent("2", "1", "2");
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
        // After enabling the sound trigger, the OK result and the guide-finished mark are set so
        // callers and later launches see a completed setup.
        applyTrainingResult();
        markGuideFinished();
    }

    /**
     * Decides the destination after training: OOBE stays here and only resets the guide,
     * trainingType 1 goes through finishHelper, and all other cases open BootFinishActivity
     * directly.
     */
    private void goNextPage() {
        if (oobeGuide) {
            RegionVoiceGuideUtils.onGuideReset();
            return;
        }
        if (trainingType == 1) {
            setupTrainer();
        } else {
            openBootFinishPage();
        }
    }

    /**
     * Usually arrives after the last partial result, for example step 2 becoming 3. micBusy is set
     * so no further listening starts, and the layout is forced to step 3 whatever the counter
     * says.
     */
    private void onTrainingCommitted() {
        trainingDone = true;
        micBusy = true;
        voiceBallManager.showIdleState();
        failCount = 0;
        currentStep++;
        trainingLayout.setCurrentTrainingStep(3);
        micClickable = true;
        VassistantConfig.loadTriggerWord();
        // updateStep does its step-3 work only if the increment actually reached 3.
        updateStep(currentStep);
    }

    private void updateStepperVisibility() {
        stepperLayout.setArrowsVisibility(allowBack, trainingType == 1);
        // The bar is hidden only when neither back is allowed nor trainingType is 1; otherwise it
        // is shown and its arrows follow the same two flags.
        if (!allowBack && trainingType != 1) {
            stepperLayout.setVisibility(View.GONE);
        } else {
            stepperLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyOrientation() {
        ActivityUtils.setAttributesWithoutNavigationBar(this);
        // Tablets and square screens may rotate freely; other phones are locked to portrait.
        if (IaUtils.isTablet() || IaUtils.isSquareScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void markGuideFinished() {
        VaLog.info(TAG, "setGuideFinished");
        // Removes any open PowerKeyGuideActivity along with marking the guide finished, so that
        // guide is not left behind this flow.
        IaActivityManager.getInstance().removeActivitiesByClass(PowerKeyGuideActivity.class);
        BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), true);
    }

    /**
     * Passes the same drive-mode, finish, trigger-word, training-type and request-type state that
     * setupTrainer gives finishHelper, using custom enter animations.
     */
    private void openBootFinishPage() {
        Intent intent = new Intent(this, BootFinishActivity.class);
        intent.putExtra(DM_VOICE_EMPTY_TYPE_PARAM, driveModeType);
        intent.putExtra(DM_VOICE_EMPTY_DEVICE_PARAM, driveModeAddress);
        intent.putExtra(FINISH_SETTING, settingFinished);
        intent.putExtra(TRAINING_WORD, triggerWord);
        intent.putExtra("training_type", trainingType);
        intent.putExtra(REQUEST_TYPE, requestType);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this,
                R.anim.va_preference_start, R.anim.va_preference_enter);
        startActivity(intent, options.toBundle());
    }

    /**
     * Used by the "later" button. Unlike onPause it also stops the guide voice and neither calls
     * startRecognize nor finishes the activity.
     */
    private void pauseTraining() {
        if (voiceBallManager != null) {
            voiceBallManager.pauseAnimation();
        }
        trainingHelper.pauseEngine();
        disableMic();
        trainingHelper.stopGuideVoice();
        micBusy = false;
    }

    /**
     * Low-score callback: the engine is rebuilt and the whole layout is reloaded at step 0, so
     * training starts again from the first utterance.
     */
    private void resetTraining(Float value) {
        disableMic();
        micBusy = false;
        micClickable = true;
        trainingHelper.initEnrollEngine(this, triggerWord);
        currentStep = 0;
        loadMainView("", false);
    }

    private void initTriggerWord(String hwLanguage, boolean force) {
        // An empty or missing trigger word falls back to the assistant name from RegionEngineUtils
        // before the layout shows it.
        if (TextUtils.isEmpty(triggerWord)) {
            triggerWord = RegionEngineUtils.getAssistantName();
        }
        loadMainView(hwLanguage, force);
    }

    /**
     * 唤醒词训练结果数据上报
     *
     * @param isSuccess 是否成功
     * @param count 训练失败次数
     * @param errorCodes 错误码
     */
    public void reportTrainingResult(boolean isSuccess, int count,
                                     List<Integer> errorCodes) {
        // LinkedHashMap keeps the keys in insertion order. resultCode is the list's toString, for
        // example "[4, 5]", and an empty list gives "[]".
        Map<String, String> reportMap = new LinkedHashMap<>(16);
        reportMap.put("trainingResult", isSuccess ? "success" : "fail");
        reportMap.put("trainingCount", String.valueOf(count));
        reportMap.put("resultCode", String.valueOf(errorCodes));
        // "1" for the OOBE guide and "2" otherwise; trainType below is "1" only for requestType 2.
        reportMap.put("from", getGuideType());
        reportMap.put("mode", IaUtils.isScreenReaderEnabled() ? "1" : "0");
        reportMap.put("trainType", requestType == 2 ? "1" : "0");
        ReportUtils.reportByTypeWithData(EVENT_ID, reportMap);
    }

    /**
     * Both counters grow on every call, but only an Integer payload updates the screen. A
     * non-Integer message is counted but leaves resultType and resultCodes unchanged.
     */
    private void onTrainingFail(Message msg) {
        failCount++;
        resultCount++;
        Object object = msg.obj;
        if (object instanceof Integer) {
            resultType = (Integer) object;
            voiceBallManager.showIdleState();
            // Example: the third consecutive failure makes failCount 3, so the layout shows code
            // 100 and the code is not recorded or retried. The guide for 100 plays only when
            // RegionVoiceGuideUtils.isVoiceGuideSkipped() is true.
            if (failCount >= MOST_COUNT) {
                trainingLayout.setTrainingStepAndErrorCode(currentStep, 100);
                if (RegionVoiceGuideUtils.isVoiceGuideSkipped()) {
                    trainingHelper.playStepVoiceGuide(100, resultCodes);
                }
                return;
            }
            trainingLayout.setTrainingStepAndErrorCode(currentStep, resultType);
            recordStepCode(resultType);
        }
    }

    /**
     * A partial result means one utterance was accepted: failCount resets and currentStep jumps to
     * the step number carried by the message.
     */
    private void onTrainingPartial(Message msg) {
        failCount = 0;
        Object object = msg.obj;
        if (object instanceof Integer) {
            currentStep = (Integer) object;
            trainingLayout.setCurrentTrainingStep(currentStep);
            updateStep(currentStep);
            VaMessageBus.postMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false));
            voiceBallManager.showIdleState();
            micClickable = true;
            // Guide voice is played for non-type-2 runs that have a guide file, and mediaListener
            // resumes listening after it. Otherwise listening restarts directly, after 400 ms when
            // engine type is 0.
            if (RegionVoiceGuideUtils.hasVoiceGuideFile() && requestType != 2) {
                trainingHelper.playStepVoiceGuide(currentStep, resultCodes);
            } else if (IaUtils.getEngineType() == 0) {
                AppExecutors.getMainHandler().postDelayed(this::startListening, DELAY_TIME);
            } else {
                startListening();
            }
            VaLog.info(TAG, "tips :" + getString(R.string.oneshot_training_tips_again,
                    AnonymizeUtils.maskSensitive(triggerWord)));
        }
    }

    /**
     * isQuit true is the exit path; false is the "set later" path, which still counts the guide as
     * finished and moves to the next page.
     */
    private final VaStepperLayout.OnStepperClickListener stepperClickListener = (view, isQuit) -> {
        if (isQuit) {
            VaLog.info(TAG, "myBtnListener : tv_vassistant_exit");
            setResult(RESULT_CANCELED);
            finish();
            // 完全退出，看下是否要拉起特殊动作
            checkTrainingResultInstance(1);
            CommonOperationReport.reportGuidePageAction(4, 2, 3, false);
        } else {
            VaLog.info(TAG, "myBtnListener : tv_wakeup_later, pause mTrainer");
            // 稍后设置implies guide has finished
            markGuideFinished();
            pauseTraining();
            if (voiceBallManager != null) {
                voiceBallManager.showIdleState();
            }
            // Set before goNextPage so that BootFinishActivity or finishHelper receive the
            // finished flag as true.
            settingFinished = true;
            if (oobeGuide) {
                CommonOperationReport.reportVoiceWakeUpMotion("4", "1");
                // In OOBE the ACTION unit is told training failed, and the activity closes without
                // going to the next page.
                VaMessageBus.postMessage(VaUnitName.ACTION, new VaMessage(UiEvent.VOICE_TRAINING_FAIL));
                finish();
            } else {
                goNextPage();
            }
            CommonOperationReport.reportGuidePageAction(4, 2, 3, false);
            // 下面是页5的页面展示上报
            CommonOperationReport.reportGuidePageShow(5);
        }
    };

    /**
     * Has an effect only when trainingType is 1; other types only log. Result 1 clears the
     * guide-finished flag, and results 2 and 3 start a mode chosen by startMode (17, 18, 19, or
     * the floating UI otherwise). The code here calls it only with 1.
     */
    private void checkTrainingResultInstance(int resultNum) {
        if (trainingType == 1) {
            switch (resultNum) {
                case 1:
                    BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), false);
                    break;
                case 2:
                case 3:
                    switch (startMode) {
                        case 17:
                            ModeUtils.startAiCaptionByPrivacy();
                            break;
                        case 18:
                            ModeUtils.startReaderByPrivacy();
                            break;
                        case 19:
                            ModeUtils.startAssistantByPrivacy();
                            break;
                        default:
                            ModeUtils.startFloatUiByPrivacy(0);
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            VaLog.info(TAG, "checkTrainingResult mTrainingType = " + trainingType);
        }
    }

    /**
     * 当训练图和语音播放完成后执行的动作
     */
    private void advanceTrainingStep() {
        // With a pending failure result, playback completion means "try again", so listening
        // restarts if a mic view exists.
        if (hasTrainingResult() || micView == null) {
            if (micView != null) {
                startListening();
            } else {
                VaLog.logIfEnabled(TAG, "applyMediaCompleteAction");
            }
        } else {
            // The first completion, at step -1, moves to step 0. requestType 2 listens
            // immediately; other types first play the guide for step 0, whose completion returns
            // here and listens.
            if (currentStep == -1) {
                currentStep = currentStep + 1;
                trainingLayout.setCurrentTrainingStep(currentStep);
                if (requestType == 2) {
                    startListening();
                } else {
                    trainingHelper.playStepVoiceGuide(currentStep, resultCodes);
                }
            } else {
                startListening();
            }
        }
    }

    /**
     * Guards run in this order and any of them cancels the start: committed training, mic not
     * clickable, already listening, the in-call check from DmVaUtils, then an audio conflict,
     * which also shows a toast.
     */
    private void startListening() {
        if (micBusy) {
            return;
        }
        if (!micClickable) {
            return;
        }
        // 避免重复处理动画
        if (voiceBallManager.isListening()) {
            VaLog.info(TAG, "MIC isListening");
            return;
        }
        // 如果处于通话等场景，直接返回
        if (DmVaUtils.closeVassistantInCalling()) {
            return;
        }
        // 如果录音被占用，提示用户并返回
        if (hasAudioConflict()) {
            ToastUtil.showToastByResId(R.string.oneshot_training_toast_recording_conflict, 0);
            return;
        }
        trainingHelper.stopGuideVoice();
        VaMessageBus.postMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, true));
        trainingHelper.startEnroll();
        // Clears the last failure so that hasTrainingResult is false while the new attempt is
        // running.
        resultType = -1;
        voiceBallManager.showListeningState();
        // If listening starts straight from step -1, as from onTrainingReady, the step counter
        // also moves to 0 here.
        if (currentStep == -1) {
            currentStep = currentStep + 1;
            trainingLayout.setCurrentTrainingStep(currentStep);
        }
    }

    /**
     * Returned to the caller with the trigger word and language. RESULT_OK_CODE is 1 for
     * requestType 2 and 0 otherwise.
     */
    private void applyTrainingResult() {
        VaLog.info(TAG, "applyTrainingResult");
        Intent data = new Intent();
        data.putExtra(TRAINING_WORD, triggerWord);
        data.putExtra("trigger_language", language);
        if (requestType == 2) {
            data.putExtra(RESULT_OK_CODE, 1);
        } else {
            data.putExtra(RESULT_OK_CODE, 0);
        }
        setResult(RESULT_OK, data);
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Destroys the enroll engine as well as disabling the view; onResume or resetTraining must
     * call initEnrollEngine before enrolling again.
     */
    private void disableMic() {
        trainingHelper.destroyEngine();
        micReady = false;
        if (micView != null) {
            micView.setEnabled(false);
        }
    }

    private String getGuideType() {
        return oobeGuide ? "1" : "2";
    }

    /**
     * Chooses the landscape or portrait layout. For trainingType 1 the action bar is hidden;
     * otherwise the status bar color saved in onCreate is restored.
     */
    private void initLayoutView() {
        VaLog.info(TAG, "initLayoutView");
        VaUtils.setStatusBarBackgroundColor(this);
        // 根据横竖屏切换不同主页面布局
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.va_oneshot_trainning_activity_land);
        } else {
            setContentView(R.layout.va_oneshot_trainning_activity);
        }
        if (trainingType == 1 && getActionBar() != null) {
            // 从开启页面进入不需要显示ActionBar
            getActionBar().hide();
            VaUtils.setStatusBarBackgroundColor(this);
        } else {
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    private void initMicView() {
        VaLog.info(TAG, "initMicView");
        micView = findViewById(R.id.iv_float_ball_warp);
        if (!micReady) {
            micView.setEnabled(false);
        }
        // Tapping the mic also resets failCount, which lifts the MOST_COUNT stop; the reset
        // happens even if startListening declined to start.
        micView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
                failCount = 0;
            }
        });
    }

    /**
     * 当录音被占用时，需要提示用户对话录音冲突
     *
     * @return true:被占用，false:未被占用
     */
    private boolean hasAudioConflict() {
        // Returns true if any of the three audio sources queried through AudioManagerEx is active,
        // or if the phone call state is off-hook.
        boolean isRecording = AudioManagerEx.isSourceActive(1);
        boolean isPhoneRecording = AudioManagerEx.isSourceActive(4);
        boolean isPC = AudioManagerEx.isSourceActive(6);
        boolean isPhoneCalling = VaUtils.getCallState(AppConfig.getAppContext()) == TelephonyManager.CALL_STATE_OFFHOOK;
        VaLog.info(TAG, "isAudioConflict:" + isRecording + ":" + isPhoneRecording + ":" + isPC + ":" + isPhoneCalling);
        return isRecording || isPhoneRecording || isPC || isPhoneCalling;
    }

    private boolean isChineseLanguage() {
        return "zh_CN".equals(language);
    }

    /**
     * Volume messages with an Integer payload set the voice ball's sound level; other payloads, or
     * a missing ball, are ignored.
     */
    private void updateVoiceBall(Message msg) {
        Object object = msg.obj;
        if (voiceBallManager != null && object instanceof Integer) {
            voiceBallManager.updateSoundLevel((int) object);
        }
    }

    /**
     * Only step 3 does anything: the ball goes idle, any failure result is cleared, and the page-4
     * action and page-5 show are reported.
     */
    private void updateStep(int step) {
        if (step == 3) {
            if (voiceBallManager != null) {
                voiceBallManager.showIdleState();
            }
            resultType = -1;
            CommonOperationReport.reportGuidePageAction(4, 1, 3, false);
            CommonOperationReport.reportGuidePageShow(5);
            VaLog.info(TAG, "updateStep,step == 3 ");
        }
    }

    /**
     * Receives the failure code, not a step. Every code is recorded in resultCodes; codes 4, 5, 7
     * and 10 then arrange a retry, 11 ends the activity, and others are only recorded.
     */
    private void recordStepCode(int step) {
        switch (step) {
            case 4:
            case 5:
            case 7:
            case 10:
                resultCodes.add(step);
                // With engine type 0 the retry goes through mediaListener after 400 ms. Otherwise,
                // when the guide is skipped, the guide for the code times 1000 plays (4 gives
                // 4000) and its completion triggers the retry; if not, the retry runs at once.
                if (IaUtils.getEngineType() == 0) {
                    AppExecutors.getMainHandler().postDelayed(() -> mediaListener.onComplete(), DELAY_TIME);
                } else {
                    if (RegionVoiceGuideUtils.isVoiceGuideSkipped()) {
                        trainingHelper.playStepVoiceGuide(step * 1000, resultCodes);
                    } else {
                        mediaListener.onComplete();
                    }
                }
                break;
            case 11:
                resultCodes.add(step);
                finish();
                break;
            default:
                resultCodes.add(step);
        }
    }

    /**
     * Rebuilds the whole screen in a fixed order: set the content view, find the mic, find the
     * other views, then create a new voice-ball manager bound to the new mic view. The old manager
     * is dropped, which onConfigurationChanged relies on.
     */
    private void loadMainView(String hwLanguage, boolean force) {
        VaLog.info(TAG, "loadMainView");
        initLayoutView();
        initMicView();
        initView();
        updateStepperVisibility();
        // 从开启页面进入，横屏不调用updateLayout()
        if (VaUtils.isPhoneLandscape() && trainingType != 1) {
            trainingLayout.updateLayout();
        }
        voiceBallManager = new VoiceBallAnimationManager(micView);
        // A screen rebuilt after "set later" shows the finished step 3 instead of the current
        // step.
        if (settingFinished) {
            currentStep = 3;
        }
        stepperLayout.setTexts(getString(R.string.power_key_guide_back), getString(R.string.setting_wakeup_later));
        trainingLayout.setFromFirstGuide(trainingType == 1);
        trainingLayout.setWakeupWord(triggerWord);
        trainingLayout.updateTrainingStep(currentStep, hwLanguage, force);
        updateStep(currentStep);
    }

    /**
     * Uses an explicit package and requires receivers to hold PERMISSION_BROADCAST. "start" is
     * sent from onResume and "done" from onPause.
     */
    private void broadcastEnrollStatus(String status) {
        Intent intent = new Intent(ACTION_VOCIE_ENROLL);
        intent.setPackage(PackageNameConst.securityServerPackage);
        intent.putExtra("status", status);
        sendBroadcast(intent, PERMISSION_BROADCAST);
    }
}
