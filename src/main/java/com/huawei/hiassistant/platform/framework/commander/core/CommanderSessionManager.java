/*
 * Singleton that brings the platform's modules up and partly tears them down. It maps each
 * PlatformModule to a class name and creates instances by reflection through their no-arg
 * constructor. Each instance that is a MessageHandlerInterface is initialized, registered on the
 * framework bus and recorded in initializedModules, so repeated starts skip it. initialize must
 * run first, since registration goes through FrameworkBus.msg(). startMinimal starts only the
 * controller and the commander; startAll adds an environment reset, the ability connector, the
 * remaining modules and contact upload. cleanupAll removes the ability connector, data acquisition
 * and resources.
 */
package com.huawei.hiassistant.platform.framework.commander.core;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoManageAbilityProxy;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowFlagManager;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowStateManager;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.hiassistant.platform.framework.commander.listener.DelayMsgListener;
import com.huawei.hiassistant.platform.framework.commander.listener.TraceMsgListener;
import com.huawei.hiassistant.platform.framework.commander.manager.ContactUploadManager;
import com.huawei.hiassistant.platform.framework.msg.MessageSender;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CommanderSessionManager {
    private static final String TAG = "HiAssistantPlatformBootstrap";

    /**
     * Public and static, so any other code that synchronizes on it is serialized with this class;
     * every change this class makes to initializedModules happens while holding it.
     */
    public static final Object lock = new Object();

    /**
     * Records started modules. The contains checks make initModule and initAbilityConnector skip
     * duplicates, and removal in destroyModule lets a module be started again.
     */
    public List<PlatformModule> initializedModules = new ArrayList<PlatformModule>();

    /**
     * Filled once in the constructor; HashMap gives no iteration order, so initModules starts
     * modules in an unspecified order.
     */
    public Map<PlatformModule, String> moduleClassNames = new HashMap<>();

    public VoiceKitSdkListener listener;

    public static CommanderSessionManager getInstance() {
        return CommanderSessionManager.SingletonHolder.getInstance();
    }

    private void initModuleClassNames() {
        moduleClassNames.put(PlatformModule.ASSISTANT_COMMANDER, "com.huawei.hiassistant.platform.framework.commander.AssistantCommander");
        moduleClassNames.put(PlatformModule.ASSISTANT_CONTROLLER, "com.huawei.hiassistant.platform.framework.commander.AssistantController");
        moduleClassNames.put(PlatformModule.DATA_ACQUISITION, "com.huawei.hiassistant.platform.framework.dataacquisition.DataAcquisitionMgr");
        moduleClassNames.put(PlatformModule.DATA_PROCESS, "com.huawei.hiassistant.platform.framework.dataprocess.DataProcess");
        moduleClassNames.put(PlatformModule.INTENTION_UNDERSTAND, "com.huawei.hiassistant.platform.framework.intentionunderstand.IntentionUnderstand");
        moduleClassNames.put(PlatformModule.INTENTION_HANDLER, "com.huawei.hiassistant.platform.framework.intentionhandler.IntentionHandler");
        moduleClassNames.put(PlatformModule.INTENTION_EXECUTOR, "com.huawei.hiassistant.platform.framework.intentionexecutor.IntentionExecutor");
        moduleClassNames.put(PlatformModule.ABILITY_CONNECTOR, "com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator");
        moduleClassNames.put(PlatformModule.NORTH_INTERFACE, "com.huawei.hiassistant.platform.framework.northinterface.NorthInterface");
        moduleClassNames.put(PlatformModule.WAKE_UP, "com.huawei.hiassistant.platform.framework.wakeup.WakeupMgr");
    }

    /**
     * Skips the controller, which startMinimal starts, and the ability connector, which
     * initAbilityConnector handles. The commander entry passes through, but initModule ignores it
     * once startMinimal has registered it.
     */
    private void initModules() {
        KitLog.debug(TAG, "[platform init] initModules start");
        initAbilityConnector();
        for (Map.Entry<PlatformModule, String> entry : moduleClassNames.entrySet()) {
            if (!TextUtils.equals("com.huawei.hiassistant.platform.framework.commander.AssistantController", entry.getValue())
                && !TextUtils.equals("com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator", entry.getValue())) {
                initModule(entry.getValue(), entry.getKey());
            }
        }
        KitLog.debug(TAG, "[platform init] initModules end");
    }

    /**
     * An existing real ability manager (not the pseudo proxy) is reused and its connector
     * re-initialized. Otherwise the creator class is built by reflection, and only a successful
     * creation marks the module, so a failure leaves it unmarked and the next startAll tries
     * again.
     */
    private void initAbilityConnector() {
        synchronized (lock) {
            if (initializedModules.contains(PlatformModule.ABILITY_CONNECTOR)) {
                return;
            }
            ManageAbilityInterface manageability = ModuleInstanceFactory.Ability.manage();
            if (manageability != null && !(manageability instanceof PseudoManageAbilityProxy)) {
                KitLog.debug(TAG, "[platform init] re-init AbilityConnector");
                manageability.initConnector();
                initializedModules.add(PlatformModule.ABILITY_CONNECTOR);
            } else {
                KitLog.debug(TAG, "[platform init] init AbilityConnector for the first time");
                createModuleInstance("com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator")
                    .ifPresent(this::markAbilityConnector);
            }
        }
    }

    /**
     * Data acquisition is destroyed after this lock is released; destroyModule takes the same lock
     * itself. Other modules stay registered.
     */
    private void destroyAbilityConnector() {
        synchronized (lock) {
            KitLog.debug(TAG, "[platform cleanup] destroy ability connector");
            ModuleInstanceFactory.Ability.manage().destroy();
            initializedModules.remove(PlatformModule.ABILITY_CONNECTOR);
        }
        destroyModule(PlatformModule.DATA_ACQUISITION);
    }

    private void initResources() {
        KitLog.debug(TAG, "[platform init] initResources");
        ContactUploadManager.getInstance().init();
    }

    private void destroyResources() {
        KitLog.debug(TAG, "[platform cleanup] destroyResources");
        ContactUploadManager.getInstance().destroy();
    }

    /**
     * Clears the flow flags, the flow state, the full-duplex state and the cached visible info, so
     * a new start does not inherit the previous session's values.
     */
    private void resetEnv() {
        KitLog.debug(TAG, "[platform cleanup] resetEnv");
        FrameworkBus.flowFlag().resetAllFlags();
        BusinessFlowStateManager.getInstance().resetState();
        FullDuplex.stateManager().resetState();
        VisibleInfoCacheManager.getInstance().clear();
    }

    public VoiceKitSdkListener getListener() {
        return listener;
    }

    /**
     * startMinimal runs again here. Its guard makes it a no-op for modules that initialize already
     * registered, and it still needs the bus that initialize sets up.
     */
    public void startAll() {
        KitLog.debug(TAG, "[platform init] startAll");
        startMinimal();
        resetEnv();
        initModules();
        initResources();
        KitLog.debug(TAG, "[platform init] start complete");
    }

    /**
     * Connector and data acquisition go down before resources. The environment is not reset here;
     * startAll does that.
     */
    public void cleanupAll() {
        KitLog.debug(TAG, "[platform cleanup] cleanup start");
        destroyAbilityConnector();
        destroyResources();
        KitLog.debug(TAG, "[platform cleanup] cleanup complete");
    }

    /**
     * Private, so the only instance comes from SingletonHolder; the class-name map is ready before
     * any start call.
     */
    private CommanderSessionManager() {
        initModuleClassNames();
    }

    public void setListener(VoiceKitSdkListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up the framework bus once (message sender with its listeners, flow flags, flow state
     * and platform state), then starts the controller and the commander, which take the init
     * message.
     */
    public void initialize() {
        synchronized (lock) {
            if (FrameworkBus.msg() == null) {
                MessageSender sender = new MessageSender();
                sender.registerListener(new TraceMsgListener());
                sender.registerListener(new DelayMsgListener());
                FrameworkBus.registerMsgSender(sender);
                FrameworkBus.setFlowFlag(BusinessFlowFlagManager.getInstance());
                FrameworkBus.setFlowState(BusinessFlowStateManager.getInstance());
                ModuleInstanceFactory.getInstance().setPlatformStateInterface(new PlatformStateImpl());
            }
        }
        startMinimal();
    }

    /**
     * The controller is registered before the commander; each is skipped if already in
     * initializedModules.
     */
    public void startMinimal() {
        KitLog.debug(TAG, "[platform init] startMinimal");
        initModule(moduleClassNames.get(PlatformModule.ASSISTANT_CONTROLLER), PlatformModule.ASSISTANT_CONTROLLER);
        initModule(moduleClassNames.get(PlatformModule.ASSISTANT_COMMANDER), PlatformModule.ASSISTANT_COMMANDER);
    }

    /**
     * setAccessible allows non-public constructors. Any reflection failure, including an exception
     * thrown inside the constructor (InvocationTargetException), is logged and becomes an empty
     * Optional, so the caller skips that module instead of failing.
     */
    private Optional<Object> createModuleInstance(String moduleClass) {
        try {
            Class<?> targetClass = Class.forName(moduleClass);
            Constructor<?> constructor = targetClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            KitLog.debug(TAG, "[platform init] initObjectByReflection with " + moduleClass);
            return Optional.of(constructor.newInstance());
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InstantiationException | InvocationTargetException e) {
            KitLog.error(TAG, "[platform init] initModules Encountered exception while initializing module " + moduleClass);
            return Optional.empty();
        }
    }

    /**
     * An instance that is not a MessageHandlerInterface is created, then dropped without being
     * recorded, so each later call creates it again.
     */
    private void initModule(String moduleClassName, PlatformModule module) {
        synchronized (lock) {
            if (!initializedModules.contains(module)) {
                createModuleInstance(moduleClassName)
                    .filter((o) -> o instanceof MessageHandlerInterface)
                    .map(o -> (MessageHandlerInterface) o)
                    .ifPresent(mhi -> registerModuleHandler(module, mhi));
            }
        }
    }

    /**
     * init runs before registration, so the module is set up before the bus can route messages to
     * it. The module is recorded only after both calls return.
     */
    private void registerModuleHandler(PlatformModule module, MessageHandlerInterface handler) {
        handler.init();
        FrameworkBus.msg().registerHandler(module, handler);
        initializedModules.add(module);
    }

    /**
     * The instance is not kept; only the ABILITY_CONNECTOR marker is added.
     */
    private void markAbilityConnector(Object instance) {
        initializedModules.add(PlatformModule.ABILITY_CONNECTOR);
    }

    /**
     * The handler's destroy runs before it is removed from the bus; a module that is not recorded
     * is ignored.
     */
    private void destroyModule(PlatformModule module) {
        synchronized (lock) {
            if (initializedModules.contains(module)) {
                FrameworkBus.msg().getMessageHandlerByModule(module).destroy();
                FrameworkBus.msg().removeMessageHandlerByModule(module);
                initializedModules.remove(module);
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final CommanderSessionManager INSTANCE = new CommanderSessionManager();

        public static CommanderSessionManager getInstance() {
            return CommanderSessionManager.SingletonHolder.INSTANCE;
        }
    }
}
