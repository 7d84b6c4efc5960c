/*
 * Acts as the process-wide registry through which platform code reaches its pluggable ability,
 * command, state and tool implementations. The nested Ability and Commander classes keep static
 * slots. These start out holding Pseudo instances and are overwritten by register calls, which
 * ignore null arguments. State returns the platform state set on the singleton, or
 * PseudoPlatformState when none was set. Tools exposes two shared utility singletons, captured
 * when Tools is first loaded.
 */
package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDecisionServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDisServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoExternalDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoManageAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoOperationAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoRecognizeAbilityWrapperProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoTtsAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoVisibleAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoWakeupAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckProviderInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheckProvider;
import com.huawei.hiassistant.platform.base.module.pseudo.PseudoPlatformState;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.LocationUtil;

import java.util.Optional;

public class ModuleInstanceFactory {

    public static final String TAG = "ModuleInstanceFactory";

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first initialized, which happens on
     * the first getInstance() call, and JVM class initialization runs that creation once.
     */
    private static class SingletonHolder {
        public static final ModuleInstanceFactory INSTANCE = new ModuleInstanceFactory();

        public SingletonHolder() {
        }
    }

    /**
     * Public and unsynchronized; it stays null until setPlatformStateInterface is called, and
     * State.platformState() treats null as a reason to fall back to PseudoPlatformState.
     */
    public PlatformStateInterface platformStateInterface;

    public static ModuleInstanceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setPlatformStateInterface(PlatformStateInterface platformStateInterface) {
        this.platformStateInterface = platformStateInterface;
    }

    /**
     * Private, so the holder's INSTANCE is the only instance that can exist.
     */
    private ModuleInstanceFactory() {
    }

    /**
     * Each getter returns whatever its static slot holds at call time, so a caller that keeps a
     * returned reference goes on using it after a later register or unregister call.
     */
    public static class Ability {
        public static RecognizeAbilityWrapperInterface recognizeAbility;

        public static TtsAbilityInterface ttsAbility;

        public static IdsAbilityInterface idsServiceAbility;

        public static ManageAbilityInterface manageAbility;

        public static DisServiceAbilityInterface disServiceAbilityInterface;

        public static DecisionServiceAbilityInterface decisionServiceAbility;

        public static ExternalDataServiceAbilityInterface dataServiceAbility;

        public static ObsAbilityInterface obsAbility;

        public static WakeupAbilityInterface wakeupAbility;

        public static OperationAbilityInterface operationAbility;

        public static VisibleAbilityInterface visibleAbility;

        static {
            // manageAbility gets its pseudo default only here, outside initPseudoAbilities, so
            // unregisterAbilities() leaves a registered manage ability in place. obsAbility gets
            // no default at all, so obs() returns null until registerObsAbility is called with a
            // non-null value.
            manageAbility = new PseudoManageAbilityProxy();
            initPseudoAbilities();
        }

        /**
         * Returns the ids slot, not dataServiceAbility; externalDataService() is the getter for
         * that one.
         */
        public static IdsAbilityInterface dataService() {
            return idsServiceAbility;
        }

        public static DecisionServiceAbilityInterface decisionService() {
            return decisionServiceAbility;
        }

        public static DisServiceAbilityInterface disService() {
            return disServiceAbilityInterface;
        }

        public static ExternalDataServiceAbilityInterface externalDataService() {
            return dataServiceAbility;
        }

        /**
         * Resets nine of the eleven slots to new Pseudo instances and leaves manageAbility and
         * obsAbility untouched. Because it is public, calling it directly after registration also
         * discards those nine registrations.
         */
        public static void initPseudoAbilities() {
            recognizeAbility = new PseudoRecognizeAbilityWrapperProxy();
            ttsAbility = new PseudoTtsAbilityProxy();
            idsServiceAbility = new PseudoDataServiceAbilityProxy();
            dataServiceAbility = new PseudoExternalDataServiceAbilityProxy();
            decisionServiceAbility = new PseudoDecisionServiceAbilityProxy();
            disServiceAbilityInterface = new PseudoDisServiceAbilityProxy();
            wakeupAbility = new PseudoWakeupAbilityProxy();
            operationAbility = new PseudoOperationAbilityProxy();
            visibleAbility = new PseudoVisibleAbilityProxy();
        }

        public static ManageAbilityInterface manage() {
            return manageAbility;
        }

        public static ObsAbilityInterface obs() {
            return obsAbility;
        }

        public static OperationAbilityInterface operation() {
            return operationAbility;
        }

        public static RecognizeAbilityWrapperInterface recognize() {
            return recognizeAbility;
        }

        /**
         * Every register method here follows this pattern. Optional.ofNullable drops a null
         * argument, so the current slot value, pseudo or previously registered, stays. A non-null
         * argument replaces it, and repeated registration simply overwrites.
         */
        public static void registerDataServiceAbility(ExternalDataServiceAbilityInterface dataServiceAbilityInterface) {
            Optional.ofNullable(dataServiceAbilityInterface).ifPresent(ability -> dataServiceAbility = ability);
        }

        public static void registerDecisionServiceAbility(DecisionServiceAbilityInterface decisionServiceAbilityInterface) {
            Optional.ofNullable(decisionServiceAbilityInterface)
                    .ifPresent(ability -> decisionServiceAbility = ability);
        }

        public static void registerDisServiceAbility(DisServiceAbilityInterface disServiceAbilityInterface) {
            // Qualified with Ability. because the method parameter has the same name; unqualified,
            // the name would refer to that parameter, which a lambda cannot assign to.
            Optional.ofNullable(disServiceAbilityInterface)
                    .ifPresent(ability -> Ability.disServiceAbilityInterface = ability);
        }

        public static void registerIdsServiceAbility(IdsAbilityInterface idsServiceAbilityInterface) {
            Optional.ofNullable(idsServiceAbilityInterface).ifPresent(ability -> idsServiceAbility = ability);
        }

        public static void registerManageAbility(ManageAbilityInterface manageAbilityInterface) {
            Optional.ofNullable(manageAbilityInterface).ifPresent(ability -> manageAbility = ability);
        }

        public static void registerObsAbility(ObsAbilityInterface obsAbilityInterface) {
            Optional.ofNullable(obsAbilityInterface).ifPresent(ability -> obsAbility = ability);
        }

        public static void registerOperationAbility(final OperationAbilityInterface abilityInterface) {
            Optional.ofNullable(abilityInterface).ifPresent(ability -> operationAbility = ability);
        }

        public static void registerRecognizeAbility(RecognizeAbilityWrapperInterface recognizeAbilityInterface) {
            Optional.ofNullable(recognizeAbilityInterface).ifPresent(ability -> recognizeAbility = ability);
        }

        public static void registerTtsAbility(TtsAbilityInterface ttsAbilityInterface) {
            Optional.ofNullable(ttsAbilityInterface).ifPresent(ability -> ttsAbility = ability);
        }

        public static void registerVisibleAbility(final VisibleAbilityInterface abilityInterface) {
            Optional.ofNullable(abilityInterface).ifPresent(ability -> visibleAbility = ability);
        }

        public static void registerWakeupAbility(final WakeupAbilityInterface abilityInterface) {
            Optional.ofNullable(abilityInterface).ifPresent(ability -> wakeupAbility = ability);
        }

        public static TtsAbilityInterface tts() {
            return ttsAbility;
        }

        /**
         * Works through initPseudoAbilities, so registered manage and obs abilities survive this
         * call while the other nine slots go back to Pseudo instances.
         */
        public static void unregisterAbilities() {
            initPseudoAbilities();
        }

        public static VisibleAbilityInterface visible() {
            return visibleAbility;
        }

        public static WakeupAbilityInterface wakeup() {
            return wakeupAbility;
        }
    }

    /**
     * Holds the single network check provider slot, which defaults to a PseudoNetworkCheckProvider
     * created when Commander is initialized.
     */
    public static class Commander {
        public static NetworkCheckProviderInterface networkProvider = new PseudoNetworkCheckProvider();

        public static NetworkCheckProviderInterface networkCheckProvider() {
            return networkProvider;
        }

        public static void registerNetworkCheckProvider(NetworkCheckProviderInterface provider) {
            // Null is ignored; the lambda assigns the outer provider, which is the same object as
            // iProvider here.
            Optional.ofNullable(provider).ifPresent(iProvider -> networkProvider = provider);
        }

        public static void unregisterCommander() {
            // Installs a fresh PseudoNetworkCheckProvider rather than reusing the one made at
            // class initialization, so each unregister yields a new instance.
            networkProvider = new PseudoNetworkCheckProvider();
        }
    }

    public static class State {
        public static PlatformStateInterface platformState() {
            // Checked on every call, so a state set later through setPlatformStateInterface takes
            // effect for all subsequent callers.
            if (getInstance().platformStateInterface == null) {
                return PseudoPlatformState.getInstance();
            } else {
                return getInstance().platformStateInterface;
            }
        }
    }

    public static class Tools {
        /**
         * Both fields are resolved once, when Tools is first initialized, and always refer to
         * those same instances afterwards.
         */
        public static final IassistantThreadPool THREAD_POOL = IassistantThreadPool.getInstance();

        public static final LocationUtil LOCATION = LocationUtil.getInstance();
    }
}
