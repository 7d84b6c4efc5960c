/*
 * Combines the directive pre-checks of every DirectivesManagerInterface plug-in named in the asset
 * configuration into one list. The constructor loads the plug-ins once. preCheckDirectives then
 * asks each plug-in in load order and removes duplicates by header key.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectivesManager implements DirectivesManagerInterface {

    /**
     * Plug-ins in the order the loader returned them; this order decides which result wins when a
     * key is shared.
     */
    public List<DirectivesManagerInterface> managers = new ArrayList<>();

    public DirectivesManager() {
        VoiceServiceLoader<DirectivesManagerInterface> serviceLoader =
                new VoiceServiceLoader<>(DirectivesManagerInterface.class);
        List<DirectivesManagerInterface> serviceList = serviceLoader
                .loadServices(IAssistantConfig.getInstance().getAppContext(),
                        "com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface",
                        Collections.emptyList());
        if (serviceList == null) {
            KitLog.warn("DirectivesManager", "DirectivesManager list is null");
            return;
        }
        managers.addAll(serviceList);
    }

    @Override
    public List<HeaderPayload> preCheckDirectives(VoiceKitMessage routerMessage, List<HeaderPayload> directives) {
        Map<String, HeaderPayload> resultMap = new LinkedHashMap<>();
        List<HeaderPayload> results = new ArrayList<>();
        for (DirectivesManagerInterface manager : managers) {
            for (HeaderPayload headerPayload : manager.preCheckDirectives(routerMessage, directives)) {
                // putIfAbsent keeps the first manager's payload for a key, and LinkedHashMap keeps
                // first-seen order. If managers A and B both return key K, A's payload stays at
                // K's first position.
                resultMap.putIfAbsent(headerPayload.getHeaderKey(), headerPayload);
            }
        }
        results.addAll(resultMap.values());
        // An UnlockScreen directive taken from the input list is inserted at the front, whether or
        // not a manager already returned one with that key.
        directives.stream().filter(h -> "UserInteraction.UnlockScreen".equals(h.getHeaderKey())).findFirst()
                .ifPresent(header -> results.add(0, header));
        return results;
    }
}
