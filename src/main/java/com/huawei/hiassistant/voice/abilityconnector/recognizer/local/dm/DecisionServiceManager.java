/*
 * Forwards decision data to the decision-service ability obtained from
 * ModuleInstanceFactory.Ability.decisionService(), in two ways. reportDecisionLog turns a
 * DecisionLearnParam into a JSON log string and fires a fixed log event without a callback.
 * callDecisionService passes the caller's event name, data id, extras, callback and timeout
 * straight through. Both methods return quietly on null input, and the only state is the lazily
 * created singleton.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to handle adapted DecisionService.
 */
public class DecisionServiceManager {
    private static final String TAG = "DecisionServiceManager";
    /**
     * Created on the first getInstance call and reused afterwards; being public, other code can
     * also read or replace it.
     */
    public static DecisionServiceManager instance = null;

    /**
     * Get instance.
     *
     * @return DecisionServiceManager singleton object
     */
    public static DecisionServiceManager getInstance() {
        if (instance == null) {
            instance = new DecisionServiceManager();
        }
        return instance;
    }

    /**
     * To report learning events.
     *
     * @param decisionLearnParam DecisionLearnParam
     */
    public void reportDecisionLog(DecisionLearnParam decisionLearnParam) {
        KitLog.debug(TAG, "DecisionService log");
        if (decisionLearnParam == null) {
            return;
        }
        // Systems for which PropertyUtil.isGreaterThanEmuiEleven is false skip the log entirely.
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            KitLog.info(TAG, "10.x not support dsLog");
            return;
        }
        // Left null when the config or its app context is absent; the event is still sent, with a
        // null package name.
        String packageName = null;
        if (IAssistantConfig.getInstance() != null && IAssistantConfig.getInstance().getAppContext() != null) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        }
        // Wrapping the param in a one-element list makes logData hold a JSON array of one object
        // rather than a bare object.
        List<DecisionLearnParam> params = new ArrayList<>(1);
        params.add(decisionLearnParam);
        String logData = GsonUtils.toJson(params);
        Map<String, Object> eventData = new HashMap<>(1);
        eventData.put("logData", logData);
        KitLog.debug(TAG, "logData:{}", logData);
        // Uses the overload with a boolean flag and no callback, so no result comes back to this
        // class.
        ModuleInstanceFactory.Ability.decisionService().executeEvent("com.huawei.intent.dis.log", packageName,
            eventData, false);
    }

    /**
     * To call DecisionService.
     *
     * @param dsInfo DecisionServiceParams
     */
    public void callDecisionService(DecisionServiceParams dsInfo) {
        KitLog.debug(TAG, "callDecisionService");
        if (dsInfo == null) {
            KitLog.warn(TAG, "callDecisionService dsInfo is null");
            return;
        }
        String eventName = dsInfo.getEventName();
        // TextUtils.isEmpty rejects both null and "", so an event name is required; data id,
        // extras and callback may still be null and are passed on unchecked.
        if (TextUtils.isEmpty(eventName)) {
            KitLog.warn(TAG, "callDecisionService eventName is null");
            return;
        }
        String taskId = dsInfo.getDataId();
        Map<String, Object> params = dsInfo.getExtras();
        DecisionCallbackAdapter callback = dsInfo.getCallback();
        long timeoutMillis = dsInfo.getTimeout();
        KitLog.debug(TAG, "callDsData:{}", GsonUtils.toJson(dsInfo));
        ModuleInstanceFactory.Ability.decisionService().executeEvent(eventName, taskId, params, callback, timeoutMillis);
    }
}
