/*
 * Loads action-manager plug-ins through VoiceServiceLoader when constructed and keeps the common
 * manager first. initAllManagers then calls each manager's init and merges its action methods into
 * one name-to-Method map. The constructor only registers managers, so getActionMethods stays empty
 * until initAllManagers has run.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllActionsManager {

    /**
     * Built-in class names, tried before the names listed in the asset configuration.
     */
    public static final List<String> managerClassNames = new ArrayList<>(1);
    static {
        managerClassNames.add("com.huawei.hiassistant.platform.commonaction.CommonActionsManager");
    }

    /**
     * Merged map filled by initManager; it stays empty until initAllManagers runs.
     */
    public Map<String, Method> actionMethods = new HashMap<>();

    public List<ActionsManagerInterface> actionsManagers = new ArrayList<>();

    /**
     * AllActionsManager init
     */
    public AllActionsManager() {
        VoiceServiceLoader<ActionsManagerInterface> serviceLoader =
                new VoiceServiceLoader<>(ActionsManagerInterface.class);
        List<ActionsManagerInterface> serviceList = serviceLoader
                .loadServices(IAssistantConfig.getInstance().getAppContext(),
                        "com.huawei.hiassistant.platform.base.module.ActionsManagerInterface", managerClassNames);

        // A null list leaves both collections empty, so initAllManagers then does nothing.
        if (serviceList == null) {
            KitLog.warn("AllActionsManager", "AllActionsManager serviceList is null");
            return;
        }
        serviceList.forEach(this::registerActionManager);
    }

    private void registerActionManager(ActionsManagerInterface actionsManager) {
        KitLog.debug("AllActionsManager", "registerActionManager, {}", actionsManager.getClass().getSimpleName());
        // Matching on the simple name puts the common manager at index 0, so its methods are
        // merged first. A later manager that exposes the same action name overwrites that entry in
        // actionMethods.
        if ("CommonActionsManager".equals(actionsManager.getClass().getSimpleName())) {
            actionsManagers.add(0, actionsManager);
        } else {
            actionsManagers.add(actionsManager);
        }
    }

    public void initAllManagers() {
        actionsManagers.forEach(this::initManager);
    }

    private void initManager(ActionsManagerInterface aManager) {
        aManager.init();
        // A manager that returns null methods is still initialised but adds nothing to the map.
        if (aManager.getActionMethods() != null) {
            actionMethods.putAll(aManager.getActionMethods());
        } else {
            KitLog.warn("AllActionsManager", "methods is empty in ActionsManagerInterface: " + aManager);
        }
    }

    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }

}
