/*
 * Picks the ExternalDataAbilityProxy only when the awareness client class can be loaded and the
 * HIAI_PKG_NAME package is installed, and otherwise returns a
 * PseudoExternalDataServiceAbilityProxy.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoExternalDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * create AwarenessDataServiceAbilityProxy
 *
 */
public class ExternalDataServiceAbilityProxyFactory {
    private static final String AWARENESS_INTERFACE = "com.huawei.hiai.awareness.client.AwarenessManager";

    public static final String HIAI_PKG_NAME = "com.huawei.hiai";

    /**
     * create AwarenessDataServiceAbilityProxy
     *
     * @return AwarenessDataServiceAbilityProxy
     */
    public static ExternalDataServiceAbilityInterface createDataService() {
        // Both checks must pass; if either one fails, the pseudo proxy is returned.
        if (PluginUtil.hasClass(AWARENESS_INTERFACE) && PluginUtil.checkAppExist(HIAI_PKG_NAME)) {
            return new ExternalDataAbilityProxy();
        }
        return new PseudoExternalDataServiceAbilityProxy();
    }
}
