/*
 * Exercises the static ability registry in ModuleInstanceFactory.Ability. After
 * ManageAbilityImpl.initConnector, the data service must be an IdsAbilityProxyWrapper and the
 * recognizer either the class named by string or the pseudo recognizer. Registering and then
 * unregistering a TTS ability must leave pseudo abilities in place. The registry is static and
 * keeps abilities between tests, so setUp unregisters everything before each one.
 */
package com.huawei.hiassistant.platform.base.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.module.ability.PseudoOperationAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoRecognizeAbilityWrapperProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoTtsAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsAbilityProxyWrapper;
import com.huawei.hiassistant.platform.framework.abilityconnector.manager.ManageAbilityImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ability registry: ManageAbilityImpl loads the abilities of the voice part by reflection and
 * the registry keeps a pseudo ability where none is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleInstanceFactoryTest {
    @Before
    public void setUp() {
        ModuleInstanceFactory.Ability.unregisterAbilities();
    }

    @Test
    public void manageAbilityRegistersTheLoadedAbilities() {
        new ManageAbilityImpl().initConnector();

        assertTrue(ModuleInstanceFactory.Ability.dataService() instanceof IdsAbilityProxyWrapper);
        // the voice part's recognizer when the build holds it, else the pseudo one stays
        String recognizer = "com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeAbilityProxy";
        // The expected class follows the classpath: if isLoadable finds the named recognizer
        // class, that class is expected; otherwise the pseudo recognizer is.
        assertEquals(isLoadable(recognizer) ? recognizer : PseudoRecognizeAbilityWrapperProxy.class.getName(),
                ModuleInstanceFactory.Ability.recognize().getClass().getName());
    }

    /**
     * Returns false both when the class is absent and when loading it fails with a LinkageError,
     * such as a missing dependency or a failing static initializer; either way the pseudo
     * recognizer is expected.
     */
    private static boolean isLoadable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @Test
    public void unregisterFallsBackToPseudoAbilitiesAndNullIsIgnored() {
        TtsAbilityInterface tts = new PseudoTtsAbilityProxy();
        ModuleInstanceFactory.Ability.registerTtsAbility(tts);
        // A null registration must leave the earlier ability in place, which the assertSame below
        // checks.
        ModuleInstanceFactory.Ability.registerTtsAbility(null);
        assertSame(tts, ModuleInstanceFactory.Ability.tts());

        ModuleInstanceFactory.Ability.unregisterAbilities();
        // unregisterAbilities must put a different pseudo instance in place, not keep the
        // registered one, even though both are PseudoTtsAbilityProxy.
        assertNotSame(tts, ModuleInstanceFactory.Ability.tts());
        assertTrue(ModuleInstanceFactory.Ability.tts() instanceof PseudoTtsAbilityProxy);
        assertTrue(ModuleInstanceFactory.Ability.operation() instanceof PseudoOperationAbilityProxy);
    }
}
