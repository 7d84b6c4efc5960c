/*
 * Opens a web page from a card tap. ClickAction creates it for type H5URL, and executeAction
 * passes the URL to OperateWebActivity through KeyguardJumpLinkUtil.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

public class H5Action implements Action {
    public static final String TAG = "H5Action";

    public String h5Url;

    @Override
    public void executeAction() {
        // An empty or null URL is logged and skipped.
        if (TextUtils.isEmpty(h5Url)) {
            VaLog.logError(TAG, "h5Url error");
            return;
        }
        VaLog.logIfEnabled(TAG, "executeAction: {}", h5Url);
        Context context = AppConfig.getAppContext();

        Intent intent = new Intent();
        // The target is given as a class name string, so renaming or removing that activity is not
        // caught at compile time.
        intent.setClassName(context, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operate_url", h5Url);
        // No package was set, so getPackage() returns null here.
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, intent.getPackage());
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
