/*
 * Chooses the DIS implementation: the real DisServiceAbilityProxy when the DIS callback class can
 * be loaded and the recsys package is installed, otherwise the pseudo proxy. Each call creates a
 * new instance.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDisServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * 根据条件加载不同能力
 */
public class DisServiceProxyFactory {
    public static final String RECSYS_PKG_NAME = "com.huawei.recsys";

    /**
     * 能力选择逻辑, 选择合适的ability proxy
     *
     * @return DisServiceAbilityProxy 能力proxy
     */
    public static DisServiceAbilityInterface createDisService() {
        // Both conditions are required; if either the class or the app is missing, the pseudo
        // proxy is returned.
        DisServiceAbilityInterface abilityProxy;

        // 环境判断
        if (PluginUtil.hasClass("com.huawei.dis.DisCallback")
                && PluginUtil.checkAppExist(RECSYS_PKG_NAME)) {
            // 使用dis
            abilityProxy = new DisServiceAbilityProxy();
        } else {
            // 使用伪dis
            abilityProxy = new PseudoDisServiceAbilityProxy();
        }
        return abilityProxy;
    }
}
