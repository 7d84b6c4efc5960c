/*
 * Wraps a typed click action from JSON. The type string picks an Action class from jsonToBeanMap,
 * and getActionBean parses the nested action object into it on first use, then caches it in a
 * transient field. executeAction resolves the bean and runs it, and does nothing if resolution
 * fails.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Optional;

public class ClickAction {
    public static final String TAG = "ClickAction";

    /**
     * Keys are the type values accepted from JSON; any other type makes getActionBean return
     * empty.
     */
    public static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("H5URL", H5Action.class);
        jsonToBeanMap.put("COMMAND", CommandAction.class);
        jsonToBeanMap.put("DEEPLINK", DeeplinkAction.class);
        jsonToBeanMap.put("DETAIL_PAGE", DetailPageAction.class);
    }

    public String type;

    public JsonObject action;

    /**
     * Transient cache that Gson skips. setActionBean can fill it directly, which then bypasses
     * parsing.
     */
    public transient Action actionBean;

    /**
     * 执行Action
     */
    public void executeAction() {
        // Does nothing when type, action or the class lookup is invalid; such errors are only
        // logged.
        getActionBean().ifPresent(Action::executeAction);
    }

    public JsonObject getAction() {
        return action;
    }

    /**
     * 获取Optional类型的ActionBean
     *
     * @return Optional类型的ActionBean
     */
    public Optional<Action> getActionBean() {
        if (actionBean != null) {
            return Optional.of(actionBean);
        }
        // Failures return empty without caching anything, so each call checks and logs again.
        if (TextUtils.isEmpty(type) || action == null) {
            VaLog.logError(TAG, "type error or action is null.");
            return Optional.empty();
        }
        Class beanClass = jsonToBeanMap.get(type);
        if (beanClass == null) {
            VaLog.logError(TAG, "error type " + type);
            return Optional.empty();
        }
        // Parses the nested object into the mapped class; for example, type DEEPLINK with a
        // deeplink field yields a DeeplinkAction. A result that is not an Action leaves actionBean
        // null, so the Optional is empty.
        Object object = GsonUtils.fromJson(action.toString(), (Type) beanClass);
        if (object instanceof Action) {
            actionBean = (Action) object;
        }
        return Optional.ofNullable(actionBean);
    }

    public String getType() {
        return type;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }

    public void setActionBean(Action actionBean) {
        this.actionBean = actionBean;
    }

    public void setType(String type) {
        this.type = type;
    }
}
