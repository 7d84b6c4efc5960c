/*
 * Builds the assistant's ability connectors and registers them in the shared
 * ModuleInstanceFactory.Ability registry, and tears them down again. Six abilities (recognize,
 * tts, wakeup, operation, obs, visible) are created by reflection from class names, type-checked
 * against their interface, wired to callbacks where needed, initialised and registered. The IDS,
 * external data, decision and dis services are constructed directly and registered afterwards.
 * destroy calls destroy on ten registry entries and then unregisters all abilities.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.manager;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.RecognizeAbilityCallbackImpl;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsCallbackToNorth;
import com.huawei.hiassistant.platform.framework.abilityconnector.VisibleAbilityCallbackImpl;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsAbilityProxyWrapper;
import com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice.DecisionServiceProxyFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.disservice.DisServiceProxyFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ExternalDataServiceAbilityProxyFactory;

/**
 * Implementation of connector manager
 *
 */
public class ManageAbilityImpl implements ManageAbilityInterface {
    /**
     * Class.newInstance needs an accessible no-argument constructor. If the loaded object does not
     * implement the expected interface, nothing is registered and no error is raised. Here the
     * callback is registered after initConnector.
     */
    private void loadVisibleAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.visible." +
                "VisibleAbilityProxy").newInstance();
        if (object instanceof VisibleAbilityInterface) {
            VisibleAbilityInterface visibleAbility = ((VisibleAbilityInterface) object);
            visibleAbility.initConnector();
            visibleAbility.registerCallback(new VisibleAbilityCallbackImpl());
            ModuleInstanceFactory.Ability.registerVisibleAbility(visibleAbility);
        }
    }

    /**
     * Same reflective pattern with no callback: instantiate, type-check, init, register.
     */
    private void loadObsAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.obs." +
                "ObsAbilityProxy").newInstance();
        if (object instanceof ObsAbilityInterface) {
            ObsAbilityInterface obsAbility = ((ObsAbilityInterface) object);
            obsAbility.initConnector();
            ModuleInstanceFactory.Ability.registerObsAbility(obsAbility);
        }
    }

    /**
     * Same reflective pattern with no callback; a type mismatch leaves the operation slot
     * unregistered.
     */
    private void loadOperationAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.operation." +
                "OperationAbilityProxy").newInstance();
        if (object instanceof OperationAbilityInterface) {
            OperationAbilityInterface operationAbility = ((OperationAbilityInterface) object);
            operationAbility.initConnector();
            ModuleInstanceFactory.Ability.registerOperationAbility(operationAbility);
        }
    }

    /**
     * Same reflective pattern with no callback; a type mismatch leaves the wakeup slot
     * unregistered.
     */
    private void loadWakeupAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.wakeup." +
                "WakeupAbilityProxy").newInstance();
        if (object instanceof WakeupAbilityInterface) {
            WakeupAbilityInterface wakeupAbility = ((WakeupAbilityInterface) object);
            wakeupAbility.initConnector();
            ModuleInstanceFactory.Ability.registerWakeupAbility(wakeupAbility);
        }
    }

    private void loadTtsAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.tts." +
                "TtsAbilityProxyWrapper").newInstance();
        if (object instanceof TtsAbilityInterface) {
            TtsAbilityInterface ttsAbility = ((TtsAbilityInterface) object);
            // The north-bound callback is registered under "INTENTION_EXECUTOR" before
            // initConnector, unlike the visible ability, which registers after.
            ttsAbility.registerCallback(new TtsCallbackToNorth(), "INTENTION_EXECUTOR");
            ttsAbility.initConnector();
            ModuleInstanceFactory.Ability.registerTtsAbility(ttsAbility);
        }
    }

    private void loadRecognizeAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object object = Class.forName("com.huawei.hiassistant.voice.abilityconnector.recognizer." +
                "RecognizeAbilityProxy").newInstance();
        if (object instanceof RecognizeAbilityWrapperInterface) {
            RecognizeAbilityWrapperInterface recognizeAbility = ((RecognizeAbilityWrapperInterface) object);
            // Callback registration precedes initConnector, so the callback is already in place
            // when the connector starts.
            recognizeAbility.registerCallback(new RecognizeAbilityCallbackImpl());
            recognizeAbility.initConnector();
            ModuleInstanceFactory.Ability.registerRecognizeAbility(recognizeAbility);
        }
    }

    @Override
    public void destroy() {
        // Ten abilities are destroyed in this order, covering both the reflectively loaded ones
        // and the directly registered services.
        ModuleInstanceFactory.Ability.recognize().destroy();
        ModuleInstanceFactory.Ability.tts().destroy();
        ModuleInstanceFactory.Ability.wakeup().destroy();
        ModuleInstanceFactory.Ability.dataService().destroy();
        ModuleInstanceFactory.Ability.externalDataService().destroy();
        ModuleInstanceFactory.Ability.decisionService().destroy();
        ModuleInstanceFactory.Ability.disService().destroy();
        ModuleInstanceFactory.Ability.operation().destroy();
        ModuleInstanceFactory.Ability.obs().destroy();
        ModuleInstanceFactory.Ability.visible().destroy();
        // Unregistering comes last, so every destroy call above still finds its ability in the
        // registry.
        ModuleInstanceFactory.Ability.unregisterAbilities();
    }

    @Override
    public void initConnector() {
        KitLog.debug("ManageAbilityImpl", "[platform init] init start");
        // The loads share one try block, so the first failure stops the rest. For example, a
        // missing TTS class leaves recognize registered but skips wakeup, operation, obs and
        // visible. Only these three exception types are caught here.
        try {
            loadRecognizeAbility();
            loadTtsAbility();
            loadWakeupAbility();
            loadOperationAbility();
            loadObsAbility();
            loadVisibleAbility();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exception) {
            KitLog.error("ManageAbilityImpl", "init exception " + exception.getMessage());
        }

        // These four registrations sit outside the try block, so they run even when any of the
        // reflective loads above failed.
        ModuleInstanceFactory.Ability.registerIdsServiceAbility(new IdsAbilityProxyWrapper());
        ModuleInstanceFactory.Ability.registerDataServiceAbility(
                ExternalDataServiceAbilityProxyFactory.createDataService());
        ModuleInstanceFactory.Ability.registerDecisionServiceAbility(DecisionServiceProxyFactory.createDecisionService());
        ModuleInstanceFactory.Ability.registerDisServiceAbility(DisServiceProxyFactory.createDisService());
    }
}
