/*
 * Creates the ability manager, registers it with the module factory and then initialises its
 * connectors. Constructing this class performs that whole setup once per instance.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.manager.ManageAbilityImpl;

/**
 * the class of ability creator
 */
public class AbilityConnectorCreator {
    public static final String TAG = "AbilityConnectorCreator";

    public AbilityConnectorCreator() {
        ManageAbilityImpl ability = new ManageAbilityImpl();
        ModuleInstanceFactory.Ability.registerManageAbility(ability);
        ability.initConnector();
    }
}
