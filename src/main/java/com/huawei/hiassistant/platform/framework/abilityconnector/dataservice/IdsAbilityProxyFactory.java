/*
 * Maps an upload-method string to one of three ability proxies held in public static fields: a
 * local plugin proxy, a cloud proxy and a pseudo fallback. "local" and "cache" get the plugin
 * proxy only when the plugin is present and a specific metadata class can be found. Otherwise, and
 * for any other or null method, the pseudo proxy is returned. "cloud" gets the cloud proxy, and
 * callers share whichever instances the fields hold at the time of the call.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.idscloud.IdsCloudAbilityProxy;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ids.IdsLocalAbilityProxy;

/**
 * IdsAbilityProxyFactory
 *
 */
public class IdsAbilityProxyFactory {
    /**
     * Public and non-final, so other code can replace this instance, and every later lookup will
     * then return the replacement.
     */
    public static IdsAbilityInterface pluginAbility = new IdsLocalAbilityProxy();

    public static IdsAbilityInterface cloudAbility = new IdsCloudAbilityProxy();

    public static IdsAbilityInterface pseudoAbility = new PseudoDataServiceAbilityProxy();

    /**
     * Get ability according to upload method
     *
     * @param uploadMethod upload method
     * @return ability interface
     *
     */
    public static IdsAbilityInterface getAbilityForMethod(String uploadMethod) {
        KitLog.debug("IdsAbilityProxyFactory", "uploadMethod is {}", uploadMethod);
        IdsAbilityInterface abilityInterface;
        if (TextUtils.equals("local", uploadMethod)
                || TextUtils.equals("cache", uploadMethod)) {
            // Both checks must pass; if the plugin exists but lacks the metadata class, local and
            // cache requests quietly fall back to the pseudo proxy.
            if (PluginUtil.checkIdsExist() && PluginUtil.hasClass("com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata")) {
                abilityInterface = pluginAbility;
            } else {
                abilityInterface = pseudoAbility;
            }
        } else if (TextUtils.equals("cloud", uploadMethod)) {
            abilityInterface = cloudAbility;
        } else {
            abilityInterface = pseudoAbility;
        }
        return abilityInterface;
    }
}
