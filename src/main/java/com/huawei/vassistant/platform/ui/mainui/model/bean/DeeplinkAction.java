/*
 * Opens a deeplink from a card tap. The deeplink string becomes an ACTION_VIEW intent, which
 * KeyguardJumpLinkUtil starts from the application context. ClickAction creates it for type
 * DEEPLINK.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

public class DeeplinkAction implements Action {
    public static final String TAG = "DeeplinkAction";

    public String deeplink;

    @Override
    public void executeAction() {
        // An empty or null deeplink is logged and ignored.
        if (TextUtils.isEmpty(deeplink)) {
            VaLog.logError(TAG, "deeplink error");
            return;
        }
        VaLog.logIfEnabled(TAG, "executeAction: {}", deeplink);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // NEW_TASK is required because the launch uses the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context context = AppConfig.getAppContext();
        // getPackage() returns null here because no package was set on the intent.
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, intent.getPackage());
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
