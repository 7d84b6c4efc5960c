/*
 * Handles the find-phone action by opening this app's find-phone activity and returning 4. The
 * intent names the activity class and is limited to the app's own package. It gets
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android requires when an activity
 * is started from a non-Activity context. A missing activity or a SecurityException is only
 * logged, so 4 is returned either way.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;

/**
 * 查找手机
 */
public class FindPhoneActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "FindPhoneActionGroup";

    /**
     * remove floatView and startActivity
     *
     * @param intent intent
     */
    private void removeFloatViewAndStartActivity(Intent intent) {
        // The float view is removed before the start attempt, so it is gone even when the activity
        // fails to start.
        removeFloatView();

        Context context = AppConfig.getAppContext();
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.logError(TAG, "not have the permission for the app");
        }
    }

    /**
     * 查找手机
     *
     * @param payload core下发的原始JSON
     * @return actionResult
     */
    @Action(name = "Find", nameSpace = "Phone")
    public int findPhone(Payload payload) {
        VaLog.logInfoOrError(TAG, "executeAppJump called");

        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.platform.ui.findphone.activity.FindPhoneActivity");

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage(context.getPackageName());

        removeFloatViewAndStartActivity(intent);
        return 4;
    }
}
