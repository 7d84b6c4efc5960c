/*
 * Serves as the entry point through which a host app obtains the voice SDK. The static create
 * methods validate the intent and guard against a second creation. They then load the bootstrap
 * class by name and pass it the context, intent, listener and optional SdkConfig. Instances expose
 * the combined kit interfaces plus abstract session, release and engine-release operations.
 * Concurrent creation attempts pass through a shared CountDownLatch: addCountDown claims or waits
 * on it, releaseCountDown frees it, and LOCK guards the field. Failure paths with a listener
 * report through it, record a "-1" create result and free the latch.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.DataServiceInterface;
import com.huawei.hiassistant.platform.base.northinterface.obs.KitObsInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.KitOperationInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.KitRecognizeInterface;
import com.huawei.hiassistant.platform.base.northinterface.tts.KitTtsInterface;
import com.huawei.hiassistant.platform.base.northinterface.ui.KitUiInterface;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.KitWakeupInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 初始化VoiceKitSdk提供的接口
 */
public abstract class VoiceKitSdk implements DataServiceInterface, KitObsInterface, KitOperationInterface,
        KitRecognizeInterface, KitTtsInterface, KitUiInterface, VisibleInterface, KitWakeupInterface {
    public static final String TAG = "VoiceKitSdk";

    /**
     * Loaded by reflection, so the class needs an accessible no-argument constructor and must
     * extend BaseSdk to be initialized. A missing class ends in the CREATE_FAILED_UNKNOWN
     * callback.
     */
    public static final String SDK_CLASSNAME = "com.huawei.hiassistant.platform.framework.VoiceKitSdkBootstrap";

    /**
     * 调用create方法，设置超时等待时间
     */
    public static final int COUNT_DOWN_TIME = 650;

    /**
     * 保证创建sdk是同时只能同步执行
     */
    public static final Object LOCK = new Object();

    /**
     * Null while no creation holds the gate. addCountDown sets it and releaseCountDown clears it,
     * both while holding LOCK.
     */
    public static CountDownLatch latch;

    /**
     * When true, create rejects the call with CREATE_FAILED_REENTRANT; this class only reads it.
     */
    public static boolean isSdkCreated = false;

    /**
     * 获取当前SDK版本号
     *
     * @param type 版本信息类型
     * @return 当前SDK的版本号
     */
    public abstract String getVersionInfo(String type);

    /**
     * 设置VoiceKitSdk实例，保证同一时间只有单个实例，默认进程名主线程调用
     *
     * @param context  应用上下文
     * @param listener VoiceKitSdk初始化结果回调
     */
    public static void create(Context context, Intent intent, VoiceKitSdkListener listener) {
        // Same as the four-argument form with no SdkConfig, so the bootstrap receives null for it.
        create(context, intent, listener, null);

    }

    public static boolean isParamsValid(Context context, Intent intent, VoiceKitSdkListener listener) {
        // With no listener there is nobody to notify, so this branch only logs and frees the
        // latch, and reports no create result.
        if (listener == null) {
            KitLog.error(TAG, "VoiceKitSdk listener is null");
            releaseCountDown();
            return false;
        }
        if (context == null) {
            KitLog.error(TAG, "context is null");
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_INVALID_PARAMS,
                    "param is invalid::context is null");
            OperationReportUtils.getInstance().reportVoiceKitCreate("-1");
            releaseCountDown();
            return false;
        }
        // Both authAk and authSk must be non-empty strings; a missing extra and an empty one are
        // rejected the same way.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("authAk")) ||
                TextUtils.isEmpty(intent.getStringExtra("authSk"))) {
            KitLog.error(TAG, "ignore create::empty ak sk");
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_INVALID_PARAMS, "empty ak sk");
            OperationReportUtils.getInstance().reportVoiceKitCreate("-1");
            releaseCountDown();
            return false;
        }
        return true;
    }

    /**
     * Logs only whether the cert and session id are present, never their values. It reads the
     * intent without a null check, so it must run after isParamsValid. Example: an intent holding
     * only the auth keys logs "cert is empty, session id is empty, disCallback is false,
     * countryCode is null, vtId is null".
     */
    public static void logCreateInterfaceParams(Intent intent) {

        StringBuilder params = new StringBuilder();
        if (TextUtils.isEmpty(intent.getStringExtra("authCert"))) {
            params.append("cert is empty, ");
        }
        if (TextUtils.isEmpty(intent.getStringExtra("sessionId"))) {
            params.append("session id is empty, ");
        }
        params.append("disCallback is ").append(intent.getBooleanExtra("isNeedDisCallback", false)).append(", ")
                .append("countryCode is ").append(intent.getStringExtra("IssueCountry.countryCode")).append(", ")
                .append("vtId is ").append(intent.getStringExtra("vtId"));
        KitLog.debug(TAG, params.toString());
    }

    /**
     * 创建VoiceKitSdk实例，保证同一时间只有单个实例，默认进程名主线程调用
     *
     * @param context  应用上下文
     * @param listener VoiceKitSdk初始化结果回调
     */
    public static void create(Context context, Intent intent, VoiceKitSdkListener listener, SdkConfig sdkConfig) {
        // 配合hms通信，先将隐私协议状态设置进来
        if (intent != null && intent.hasExtra(Constants.UserData.PRIVACY_AGREEMENT)) {
            // Privacy consent is stored before validation, so it takes effect even if this create
            // call is rejected later.
            boolean isPrivacyAgree = intent.getBooleanExtra(Constants.UserData.PRIVACY_AGREEMENT, false);
            ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(isPrivacyAgree);
        }
        // This may block for up to COUNT_DOWN_TIME ms if another create holds the latch;
        // everything below runs only after that wait.
        addCountDown();//1.创建650ms计时
        KitLog.info(TAG, "VoiceKit sdk version= " + Constants.VERSION);
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setVoiceKitSdkVersion(Constants.VERSION);

        if (!isParamsValid(context, intent, listener)) { // 2.检测参数合法性
            return;
        }

        logCreateInterfaceParams(intent);

        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgName(
                context.getPackageName());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgVersion(
                IAssistantConfig.getInstance().getPkgVersion(context, context.getPackageName()));

        // This check comes after parameter validation, so invalid input yields
        // CREATE_FAILED_INVALID_PARAMS even when the SDK already exists.
        if (isSdkCreated) { // 3.防重入
            KitLog.warn(TAG, "ignore create::isClientCreated true");
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_REENTRANT, "Sdk created already");
            OperationReportUtils.getInstance().reportVoiceKitCreate("-1");
            releaseCountDown();
            return;
        }

        try {
            // Class.newInstance rethrows any exception from the constructor unchanged, so only the
            // three listed reflection failures reach the handler below.
            Object object = Class.forName(SDK_CLASSNAME).newInstance(); // 4.初始化sdk
            if (object instanceof BaseSdk) {
                BaseSdk baseSdk = (BaseSdk) object;
                // On this path the latch is not released here. It stays held until
                // releaseCountDown is called, while waiting callers give up after COUNT_DOWN_TIME.
                baseSdk.initSdk(context, intent, listener, sdkConfig);
                OperationReportUtils.getInstance().getKitLifeCycleRecord().setStartTime(System.currentTimeMillis());
            } else {
                KitLog.error(TAG, "object not VoiceKitSdk");
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "create sdk exception" + e.getMessage());
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_UNKNOWN,
                    "create sdk failed::catch exception");
            OperationReportUtils.getInstance().reportVoiceKitCreate("-1");
            releaseCountDown();
            OperationReportUtils.getInstance().getKitLifeCycleRecord().setError(
                    String.valueOf(VoiceKitSdkListener.Error.CREATE_FAILED_UNKNOWN));
            OperationReportUtils.getInstance().getKitLifeCycleRecord().setEndTime(System.currentTimeMillis());
            OperationReportUtils.getInstance().reportKitLifeCycleRecord();
        }

    }

    /**
     * 重置会话
     *
     * @param intent intent
     */
    public abstract void renewSession(Intent intent);

    /**
     * sdk销毁前调用的接口
     */
    public abstract void release();

    /**
     * Takes and clears the latch while holding LOCK but counts down outside it. If no latch is
     * held the call does nothing, so repeated calls have no further effect.
     */
    public static void releaseCountDown() {
        Optional<CountDownLatch> latchOptional;
        synchronized (LOCK) {
            latchOptional = Optional.ofNullable(latch);
            latch = null;
        }
        latchOptional.ifPresent(countDownLatch -> countDownLatch.countDown());
    }

    /**
     * 展示层通知停止
     *
     * @param intent 通用KEY中，吞吐开关等的配置，按照需求场景携带相关字段
     */
    public abstract void stopBusiness(Intent intent);

    /**
     * kit需要release引擎资源的时候调用，不释放sdk，后续需要响应快速唤醒
     */
    public abstract void releaseRecognizeEngine();

    /**
     * kit需要释放合成引擎的时候调用，不释放sdk
     */
    public abstract void releaseTtsEngine(Intent intent);

    /**
     * The first caller creates a one-count latch and returns at once. A caller that finds a latch
     * already set waits on it for up to 650 ms, then continues without creating its own, so
     * callers are only loosely serialized. Example: A claims the latch at 0 ms and B arrives at
     * 100 ms and waits. If A fails validation at 120 ms, B resumes at 120 ms; otherwise B resumes
     * at 750 ms.
     */
    public static void addCountDown() {
        Optional<CountDownLatch> tempLatch = Optional.empty();
        synchronized (LOCK) {
            if (latch == null) {
                latch = new CountDownLatch(1);
            } else {
                KitLog.info(TAG, "wait lock");
                tempLatch = Optional.ofNullable(latch);
            }
        }
        tempLatch.ifPresent(countDownLatch -> {
            try {
                countDownLatch.await(COUNT_DOWN_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "interruptException");
            }
        });
    }
}
