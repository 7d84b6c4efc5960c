/*
 * Holds shared state and wiring for a privacy consent flow. The constructor registers a broadcast
 * receiver on the given activity, and that receiver calls the subclass's doNext when a
 * permission-granted broadcast addressed to this class arrives. MyOnClickListener routes clicks on
 * the reject and agree views to rejectClick and agreeClick. The owner must call checkToDestroy
 * when done so the receiver is unregistered.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.voiceui.R;

/**
 *  处理权限等相关的数据和逻辑
 *
 */
public abstract class BasePrivacyPresenter {
    public static final String TAG = "BasePrivacyPresenter";
    /**
     * Permission a sender must hold for its broadcast to reach the receiver registered below.
     */
    public static final String SENDER_PERMISSION = "com.huawei.vassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED";
    public Activity activity;
    public int startModel;

    public boolean isStartUseStatus = false;
    /**
     * Tracks whether the receiver is currently registered, so registering and unregistering each
     * happen at most once per cycle.
     */
    public boolean isRegister = false;
    public PermissionResultReceiver permissionResultReceiver = null;

    //是否跳过电源键引导页面
    public boolean isSkipPowerKeyGuide;

    public BasePrivacyPresenter(Activity activity, int startModel, boolean isSkipPowerKeyGuide) {
        this.activity = activity;
        this.startModel = startModel;
        this.isSkipPowerKeyGuide = isSkipPowerKeyGuide;
        // Registering in the constructor makes the receiver live as soon as the presenter exists;
        // a null activity leaves it unregistered.
        registerReceiver();
    }

    private void registerReceiver() {
        VaLog.d(TAG, "registerReceiver isRegister:{}", isRegister);
        if (activity != null && !isRegister) {
            permissionResultReceiver = new PermissionResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hiassistant.action.permission_permitted");
            activity.registerReceiver(permissionResultReceiver, intentFilter, SENDER_PERMISSION, null);
            isRegister = true;
        }
    }

    /**
     * 检查并销毁
     */
    public void checkToDestroy() {
        if (activity != null && isRegister) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered; the exception is only logged, the flag is cleared either way, and
                // later calls do nothing.
                activity.unregisterReceiver(permissionResultReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.w(TAG, "unregisterReceiver exception");
            }
            isRegister = false;
        }
    }

    /**
    * 点击不同意
    */
    public abstract void rejectClick();

    /**
     * 点击同意
     */
    public abstract void agreeClick();

    /**
     * 开始下一步相关逻辑
     */
    public abstract void doNext();

    //广播接收
    private class PermissionResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                VaLog.e(TAG, "context or intent is null");
                return;
            }
            String action = intent.getAction();
            VaLog.d(TAG, "PermissionResultReceiver {}", action);
            if ("com.huawei.hiassistant.action.permission_permitted".equals(action)) {
                boolean isPermit = SecureIntentUtil.getBooleanExtra(intent, "permission_permitted", false);
                String callerName = SecureIntentUtil.getStringExtra(intent, "permission_caller_name");
                // Both conditions are needed: the extra must be true and the caller name must
                // equal TAG, "BasePrivacyPresenter". Broadcasts for other callers, or with a
                // missing or false flag, are ignored.
                if (isPermit && TAG.equals(callerName)) {
                    doNext();
                }
            } else {
                VaLog.d(TAG, "unprocess {}", action);
            }
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == null) {
                VaLog.e(TAG, "view is null");
                return;
            }
            if (view.getId() == R.id.btn_reject) {
                rejectClick();
                // Only the reject path sends this guide-page report here; the agree path leaves
                // any reporting to agreeClick.
                CommonOperationReport.reportGuidePageAction(2, 2, 3, true);
            } else if (view.getId() == R.id.btn_agree) {
                agreeClick();
            } else {
                VaLog.w(TAG, "else");
            }
        }
    }

    /**
     * 上报信息
     */
    public static class ReportInfo {
    }
}
