/*
 * Chooses the decision service implementation: the real DecisionServiceAbilityProxy when the
 * decision callback class can be loaded and the recsys package is installed, otherwise the pseudo
 * proxy. Each call builds a new instance.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDecisionServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * 根据条件加载不同能力
 */
public class DecisionServiceProxyFactory {
    public static final String RECSYS_PKG_NAME = "com.huawei.recsys";

    /**
     * 能力选择逻辑, 选择合适的ability proxy
     *
     * @return DecisionServiceAbilityProxy 能力proxy
     */
    public static DecisionServiceAbilityInterface createDecisionService() {
        // Both checks must pass: with the class present but the app missing, the pseudo proxy is
        // used. Building the real proxy immediately posts an asynchronous connection.
        DecisionServiceAbilityInterface abilityProxy;

        // 环境判断
        if (PluginUtil.hasClass("com.huawei.decision.DecisionCallback")
                && PluginUtil.checkAppExist(RECSYS_PKG_NAME)) {
            // 使用ds
            abilityProxy = new DecisionServiceAbilityProxy();
        } else {
            // 使用伪ds
            abilityProxy = new PseudoDecisionServiceAbilityProxy();
        }
        return abilityProxy;
    }
}
