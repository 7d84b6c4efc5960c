/*
 * Queues the app's boot work with VaBoot and then runs it. start registers main-thread tasks,
 * named background tasks, chains ordered with depend, and tasks delayed by DELAYED_BOOT_MILLIS. It
 * then calls the subclass hook startBoot so that hook can add more tasks, and finally calls
 * runBootTasks. A single ProcessCodeStart instance is handed out through a holder class that Java
 * initializes lazily.
 */
package com.huawei.vassistant;

import android.app.Application;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.codeboot.InitHeadsetManager;
import com.huawei.vassistant.codeboot.SetPowerkey;
import com.huawei.vassistant.codeboot.SettingInteractor;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PowerKitManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatViewFactory;
import com.huawei.voiceball.cache.VoiceBallResourcePool;

public abstract class BaseProcessCodeStart {
    /**
     * Delay for the security-level and certificate tasks: 3 * 1000 = 3000 ms, which is three
     * seconds.
     */
    public static final int DELAYED_BOOT_MILLIS = 3 * 1000;
    public static final String TAG = "BaseProcessCodeStart";

    /**
     * Registration comes first and runBootTasks comes last, so any new registration must stay
     * above that final call.
     */
    public void start(Application application) {
        VaLog.logInfoOrError(TAG, "Process Code Start");
        // The privacy helper reset and the storage cache init go through addMainTask, apart from
        // the named addTask work below.
        VaBoot.addMainTask(() -> PrivacyUtil.resetPrivacyHelper(AppConfig.getAppContext()));
        VaBoot.addMainTask(AppManager.BaseStorage.storageManager::initCache);
        appProcessBootTask();

        addTaskForUiRes();
        initDelayTask();
        initWakeupTask();
        VaBoot.addTask(new InitHeadsetManager(), "initHeadsetManager");
        VaBoot.addTask(new SetPowerkey(), "setPowStartTime");
        VaBoot.addTask(VoiceStateSession.getInstance()::refreshSessions, "getStateAsync");

        // The subclass hook runs after the base tasks are queued and before runBootTasks, so tasks
        // it adds join the same run.
        startBoot(application);
        VaBoot.runBootTasks();
    }

    private void appProcessBootTask() {
        VaBoot.addTask(FloatViewFactory.getInstance()::asyncCreate, "FloatViewAsyncCreate");
        VaBoot.addTask(new SettingInteractor(), "checkInteractorSettings");
        VaBoot.addTask(PowerKitManager.getInstance()::bindPowerKit, "initPowerKitManager");
        VaBoot.addTask(SoundProxy.getInstance()::init, "SoundProxy");
        VaBoot.addTask(IaUtils::resetIncomingCallVoiceControl, "preCheckVoiceCall");
    }

    private void addTaskForUiRes() {
        Runnable loadSpiTask = ()-> VoiceSpiServiceLoader.getInstance().loadServices(CardTemplateCreatorInterface.class);
        Runnable loadVoiceBallTask = ()-> VoiceBallResourcePool.preloadResource(AppConfig.getAppContext());
        Runnable updateDbSettingsTask = VaUtils::updateDbSettings;

        // These three tasks form a chain: card template services, then voice ball resources, then
        // database settings. Each task is kept in a local so that depend can name the same
        // Runnable object that was already added.
        VaBoot.addTask(loadSpiTask, "loadSpiTask");
        VaBoot.addTask(loadVoiceBallTask, "loadVoiceBall").depend(loadSpiTask);
        VaBoot.addTask(updateDbSettingsTask, "updateDbSettings").depend(loadVoiceBallTask);
    }

    private void initDelayTask() {
        // Both tasks go through addDelayedTask with DELAYED_BOOT_MILLIS instead of the immediate
        // queue.
        VaBoot.addDelayedTask(HwSfpPolicyUtil::initSecurityLevel, "initSecurityLevel", DELAYED_BOOT_MILLIS);
        VaBoot.addDelayedTask(AuthUtils.getInstance()::getPkiCert, "initPkiCert", DELAYED_BOOT_MILLIS);
    }

    private void initWakeupTask() {
        Runnable responseTask = ResponseProcessorManager.getInstance()::loadCustomResponse;
        VaBoot.addTask(responseTask, "customReponse");
        // Trigger word loading is declared to depend on responseTask. That is the same reference
        // passed to addTask above, so a fresh method reference here would not name it.
        VaBoot.addTask(VassistantConfig::loadTriggerWord, "setWakeupWordAsync").depend(responseTask);
    }

    /**
     * Returns the shared process start instance.
     *
     * @return the process start instance
     */
    public static ProcessCodeStart getInstance() {
        // Always yields the holder's ProcessCodeStart, so callers of the base type get that
        // subclass.
        return BaseProcessCodeStart.SingletonHolder.getInstance();
    }

    public abstract void startBoot(Application application);

    /**
     * Java initializes this nested class only on its first use, so INSTANCE is built on the first
     * getInstance call without explicit locking.
     */
    private static class SingletonHolder {
        public static final ProcessCodeStart INSTANCE = new ProcessCodeStart();

        public SingletonHolder() {}

        public static ProcessCodeStart getInstance() {
            return INSTANCE;
        }
    }
}
