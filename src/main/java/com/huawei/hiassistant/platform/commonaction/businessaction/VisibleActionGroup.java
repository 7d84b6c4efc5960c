/*
 * Handles the UserWindow VisibleOperate action by packing its call params, mode, foreground
 * package name and a new session id into a Bundle, and handing that Bundle to the visible ability.
 */
package com.huawei.hiassistant.platform.commonaction.businessaction;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.commonaction.payload.visible.VisibleOperateBean;

public class VisibleActionGroup extends BaseActionGroup {
    public static final String TAG = "VisibleActionGroup";

    /**
     * operateVisible
     *
     * @param visibleOperateBean visibleOperateBean
     * @return int
     */
    @Action(name = "VisibleOperate", nameSpace = "UserWindow")
    public int operateVisible(VisibleOperateBean visibleOperateBean) {
        if (visibleOperateBean == null) {
            KitLog.error(TAG, "visibleOperateBean info is null");
            return 0;
        }
        if (!visibleOperateBean.getCallParams().has("responses")) {
            JsonArray userResponse = visibleOperateBean.getResponses();
            visibleOperateBean.getCallParams().add("responses", userResponse);
        }

        boolean hasForegroundPkgName = visibleOperateBean.getCallParams().has("foregroundPackageName");
        Bundle bundle = new Bundle();
        // A fresh UUID is generated on each call, so no two operations share a session id.
        bundle.putString("sessionId", UuidUtils.getUuid());
        bundle.putString("callParams", GsonUtils.toJson(visibleOperateBean.getCallParams()));
        bundle.putString("mode", visibleOperateBean.getMode());
        // The foreground package is copied out of callParams into its own key, and is "" when
        // absent.
        bundle.putString("foregroundPackageName",
                hasForegroundPkgName ? visibleOperateBean.getCallParams().get("foregroundPackageName").getAsString() : "");
        ModuleInstanceFactory.Ability.visible().execute(bundle);
        return 1;
    }
}
