/*
 * Opens the operation detail screen for a page ID. ClickAction creates it for type DETAIL_PAGE.
 * The intent targets OperationDetailActivity with the pageId and a marker for the source page, and
 * is started with the system animation.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.operation.activity.OperationDetailActivity;

public class DetailPageAction implements Action {
    public static final String TAG = "DetailPageAction";

    public String pageId;

    @Override
    public void executeAction() {
        // An empty or null pageId is logged and nothing is started.
        if (TextUtils.isEmpty(pageId)) {
            VaLog.logError(TAG, "pageId error");
            return;
        }
        VaLog.logIfEnabled(TAG, "requestPageDetail: {}", pageId);

        Context context = AppConfig.getAppContext();

        Intent intent = new Intent();
        intent.setClass(context, OperationDetailActivity.class);
        // NEW_TASK is required because the application context, not an Activity, starts the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageId", pageId);
        // Names DiscoverFragment as the page the detail screen was opened from.
        intent.putExtra("from_last_page", "DiscoverFragment");
        ActivityUtil.startActivityWithSystemAnimation(context, intent);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
