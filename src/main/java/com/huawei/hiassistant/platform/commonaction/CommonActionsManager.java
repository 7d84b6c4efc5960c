/*
 * Builds the table of common action methods: init merges the maps that collectActions returns for
 * five action group classes into methodMap, and getActionMethods hands out that same map.
 */
package com.huawei.hiassistant.platform.commonaction;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.commonaction.abilityaction.CommandActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.SystemActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.huawei.hiassistant.platform.commonaction.businessaction.FullSceneActionGroup;
import com.huawei.hiassistant.platform.commonaction.businessaction.VisibleActionGroup;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用Action的入口管理类
 *
 */
public class CommonActionsManager implements ActionsManagerInterface {
    public static final String TAG = "CommonActionsManager";

    public Map<String, Method> methodMap = new HashMap<>();

    @Override
    public Map<String, Method> getActionMethods() {
        return methodMap;
    }

    @Override
    public void init() {
        // Groups are merged in this order, so when two groups yield the same key, the later
        // group's method replaces the earlier one.
        methodMap.putAll(collectActions(CommandActionGroup.class));
        methodMap.putAll(collectActions(SystemActionGroup.class));
        methodMap.putAll(collectActions(UserInteractionActionGroup.class));
        methodMap.putAll(collectActions(FullSceneActionGroup.class));
        methodMap.putAll(collectActions(VisibleActionGroup.class));
    }
}
