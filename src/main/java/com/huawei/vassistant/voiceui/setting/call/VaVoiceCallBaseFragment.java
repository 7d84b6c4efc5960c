/*
 * Base preference screen for incoming-call settings: it reads and seeds switch values in the
 * shared key-value store, checks and requests the phone-call permission through its host activity,
 * and drives the two dialogs that follow a permission result. A grant either opens the feature at
 * once or first shows a prompt with a "don't show again" box. A denial with no rationale left
 * shows a dialog leading to the app's system settings page. Broadcast-setting changes reach
 * subclasses through a content observer that posts to a main-thread handler, which calls the
 * abstract refresh method. activity must be set in onCreate before any permission check, or every
 * check returns false.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;

/**
 * 来电控制设置界面基类
 */
public abstract class VaVoiceCallBaseFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener, PermissionResultListener,
    Preference.OnPreferenceClickListener {
    public static final String TAG = "VaVoiceCallBaseFragment";

    /**
     * 刷新来电播报设置的消息标识
     */
    public static final int HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST = 1;

    /**
     * 不再提示的dialog
     */
    public AlertDialog noMoreDialog = null;

    /**
     * 来电权限提示的Dialog
     */
    public AlertDialog anserCallPermissionDialog = null;

    /**
     * 监听来电播报设置变化的ContentObserver
     */
    public VoiceAnnouncementsObserver contentObserver = new VoiceAnnouncementsObserver();

    /**
     * 是否已经注册监听来电播报设置的observer
     */
    public boolean isRegister = false;

    /**
     * activity
     */
    public Activity activity;

    /**
     * 处理监听消息的handler
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.d(TAG, "handleMessage {}", msg.what);
            // Only message 1 is handled; any other what value is logged and ignored.
            if (msg.what == HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST) {
                refreshIncomingCallBroadcastSetting();
            }
        }
    };

    /**
     * 监听来电播报设置变化的ContentObserver
     */
    class VoiceAnnouncementsObserver extends ContentObserver {
        /**
         * VoiceAnnouncementsObserver
         */
        public VoiceAnnouncementsObserver() {
            // A null Handler makes onChange run on whichever thread delivers the notification
            // rather than on a chosen looper, which is why onChange hands off to the main-thread
            // handler instead of refreshing directly.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VaLog.d(TAG, "SettingsValueChangeContentObserver():onChange");
            // Each change queues its own message, so a burst of changes can run the refresh
            // several times in a row.
            handler.sendEmptyMessage(HANDLER_MSG_REFRESH_INCOMING_CALL_BROADCAST);
        }
    }

    /**
     * 检查接听来电的权限
     *
     * @return boolean
     */
    public boolean checkAnswerCallPermissions() {
        VaLog.logInfoOrError(TAG, "checkAnswerCallPermissions");
        boolean ret = isAnswerCallPermissioned();
        VaLog.logInfoOrError(TAG, "isAnswerCallPermissioned =" + ret);
        return ret;
    }

    /**
     * 是否开启锁屏拨号
     *
     * @return boolean
     */
    public boolean getCallStateWhenScreenLock() {
        // Values are written as ints but read back as strings and compared with "1"; an absent key
        // reads as empty, which is taken as first use.
        String callState = AppManager.BaseStorage.appShareKv
            .getString("lock_screen_dial_call_switch");
        // 第一次进入不存在该键值
        if (TextUtils.isEmpty(callState)) {
            // Lock-screen dialing defaults to on: on first use 1 is stored and the method returns
            // true.
            AppManager.BaseStorage.appShareKv.set(
                "lock_screen_dial_call_switch", 1);
            callState = String.valueOf(1);
        }

        return String.valueOf(1).equals(callState);
    }

    /**
     * 是否开启来电播报
     *
     * @return boolean
     */
    public boolean getIncomingCallBroadcastState() {
        String callState = AppManager.BaseStorage.appShareKv
            .getString("incoming_call_voice_broadcast_switch");
        // 第一次进入不存在该键值
        if (TextUtils.isEmpty(callState)) {
            // Broadcast defaults to off, so first use stores 0 and returns false.
            AppManager.BaseStorage.appShareKv
                .set("incoming_call_voice_broadcast_switch",
                    0);
            callState = String.valueOf(0);
        }

        return String.valueOf(1).equals(callState);
    }

    /**
     * 获取语音接听电话当前开关的状态
     *
     * @return boolean
     */
    public boolean getIncomingCallControlState() {
        String callState = AppManager.BaseStorage.appShareKv
            .getString("incoming_call_voice_control_switch");
        VaLog.d(TAG, "refreshIncomingCallControlSetting, getIncomingCallControlState, switch={}", callState);
        // 第一次进入不存在该键值或没有接听电话权限
        if (TextUtils.isEmpty(callState) || !checkAnswerCallPermissions()) {
            AppManager.BaseStorage.appShareKv
                .set("incoming_call_voice_control_switch",
                    0);
            callState = String.valueOf(0);
        }

        return String.valueOf(1).equals(callState);
    }

    /**
     * 刷新来电播报设置
     */
    public abstract void refreshIncomingCallBroadcastSetting();

    /**
     * 是否允许接听来电电话权限
     *
     * @return boolean
     */
    public boolean isAnswerCallPermissioned() {
        if (activity == null) {
            VaLog.d(TAG, "mActivity is null");
            return false;
        }
        // Below Android Q the check uses CALL_PHONE, from Q on ANSWER_PHONE_CALLS; the same split
        // appears in requestCallPermissions and onPermissionResult, so the three must change
        // together.
        String permission = !PackageUtil.isAndroidQOrLater() ? "android.permission.CALL_PHONE" :
            "android.permission.ANSWER_PHONE_CALLS";
        // Only a VaVoiceCallControlSettings host is asked; any other host activity counts as not
        // granted.
        if (activity instanceof VaVoiceCallControlSettings) {
            if (((VaVoiceCallControlSettings) activity)
                .checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            VaLog.w(TAG, "isAnswerCallPermissioned activity is error type");
        }
        return false;
    }

    /**
     * 用户是否点击过开启接听电话的'不再提示'选项
     *
     * @return boolean
     */
    public boolean isUserClickCallControlNoMorePromptState() {
        String noMore = AppManager.BaseStorage.appShareKv
            .getString("incoming_call_voice_control_switch_tips");
        // The flag defaults to 0, meaning the prompt is still shown; it becomes 1 only through the
        // check box in that prompt.
        if (TextUtils.isEmpty(noMore)) {
            AppManager.BaseStorage.appShareKv
                .set("incoming_call_voice_control_switch_tips",
                    0);
            noMore = String.valueOf(0);
        }

        return String.valueOf(1).equals(noMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the permission checks and dialogs have a context; before this runs it is null
        // and isAnswerCallPermissioned returns false.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open dialog from outliving the fragment's window; each
        // field is cleared only when its dialog was showing.
        if (noMoreDialog != null && noMoreDialog.isShowing()) {
            noMoreDialog.dismiss();
            noMoreDialog = null;
        }
        if (anserCallPermissionDialog != null && anserCallPermissionDialog.isShowing()) {
            anserCallPermissionDialog.dismiss();
            anserCallPermissionDialog = null;
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request can deliver empty arrays; those are ignored.
        if (permissions == null || permissions.length < 1) {
            return;
        }
        VaLog.logInfoOrError(TAG, "onPermissionsResultcounts :" + permissions.length + ", " + grantResults.length);

        String permission = !PackageUtil.isAndroidQOrLater() ? "android.permission.CALL_PHONE" :
            "android.permission.ANSWER_PHONE_CALLS";
        // Only the first permission is looked at, and only when it is the one this class asks for;
        // requestCode is not checked.
        if (grantResults.length >= 1 && permission.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Example: with the flag stored as 1 the feature opens at once; with 0 the prompt
                // appears, and its open button calls incomingCallOpen.
                if (isUserClickCallControlNoMorePromptState()) {
                    incomingCallOpen();
                } else {
                    showNoMoreDialog();
                }
            } else {
                // When the system will no longer show its own prompt, as after the user chose not
                // to be asked again, the settings dialog is the only route left; if a rationale
                // could still be shown, a denial ends here with no dialog.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showAnswerCallPermissionDialog();
                }
            }
        }
    }

    /**
     * 请求电话权限
     */
    public void requestAnswerCallPermission() {
        // With no activity the request is skipped without a log.
        if (activity != null) {
            if (activity instanceof VaVoiceCallControlSettings) {
                ((VaVoiceCallControlSettings) activity).requestCallPermissions();
                ((VaVoiceCallControlSettings) activity).setPermissionResultListener(this);
                PopUpWindowReportUtil.reportOptionResult("6", "1");
            } else {
                VaLog.w(TAG, "activity is error type");
            }
        }
    }

    /**
     * 用户第一次开启来电控制功能时弹窗提示
     */
    @SuppressLint("all")
    public void showNoMoreDialog() {
        VaLog.d(TAG, "showNoMoreDialog");
        PopUpWindowReportUtil.reportOptionResult("7", "1");
        // Uses activity as the context, so this must run after onCreate.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(
            AppConfig.getAppContext().getString(R.string.voice_control_swicth_incoming_outgoing_call_title));
        final String content = AppConfig.getAppContext()
            .getString(R.string.voice_control_swicth_incoming_outgoing_call_tips_new);
        builder.setMessage(content);
        // 增加不再提示选框
        initDialog(builder);
        // 增加不再提示选项end

        // 开启
        builder.setPositiveButton(R.string.voice_control_swicth_incoming_call_open, (dialog, which) -> {
            // Open runs before the dialog is dismissed and the click is reported as 22; cancel is
            // reported as 23 and changes nothing.
            incomingCallOpen();
            dismissAndReport(dialog, "22");
        });

        // 取消
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissAndReport(dialog,
            "23"));
        // Kept in noMoreDialog so onDestroy can dismiss it; outside touches are ignored so the
        // user must pick a button.
        noMoreDialog = builder.create();
        noMoreDialog.setCanceledOnTouchOutside(false);
        noMoreDialog.show();
    }

    /**
     * A null dialog or empty report code is skipped, so either step can be left out.
     */
    private void dismissAndReport(DialogInterface dialog, String report) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(report)) {
            PopUpWindowReportUtil.reportPopUpResult(report, "1", "1");
        }
    }

    /**
     * 来电控制打开处理
     */
    public abstract void incomingCallOpen();

    private void initDialog(AlertDialog.Builder builder) {
        // If the inflated root is not a LinearLayout, the prompt shows without the check box and
        // the flag cannot be set from it.
        View layout = getLayoutInflater().inflate(R.layout.vc_incoming_call_nomore, null);
        if (layout instanceof LinearLayout) {
            LinearLayout llsetting = (LinearLayout) layout;

            builder.setView(llsetting);
            CheckBox controlNomore = llsetting.findViewById(R.id.nomore);
            controlNomore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }
                    // Each click flips the view's selected state and mirrors it into the store:
                    // the first click selects it and writes 1 with report value 1, the next clears
                    // it and writes 0 with report value 2.
                    boolean selected = view.isSelected();
                    view.setSelected(!selected);
                    if (selected) { // 之前是选中状态，现在变为非选中
                        AppManager.BaseStorage.appShareKv
                            .set("incoming_call_voice_control_switch_tips",
                                0);
                        PopUpWindowReportUtil
                            .reportPopUpResult("26", "2", "1");
                    } else { // 之前是非选中状态，现在变为选中状态
                        AppManager.BaseStorage.appShareKv
                            .set("incoming_call_voice_control_switch_tips",
                                1);
                        PopUpWindowReportUtil
                            .reportPopUpResult("26", "1", "1");
                    }
                }
            });
        }
    }

    private void showAnswerCallPermissionDialog() {
        // Reports the same option code as requestAnswerCallPermission.
        PopUpWindowReportUtil.reportOptionResult("6", "1");
        VaLog.d(TAG, "showAnswerCallPermissionDialog");
        // 跳转到权限界面设置权限
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.permission_about_answer_call_title);
        builder.setMessage(R.string.permission_about_answer_call_tips);
        // 确定
        builder.setPositiveButton(R.string.permission_about_answer_call_configure, (dialog, which) -> {
            try {
                // Opens the system app-details screen for this package, limited to the settings
                // app; if no such activity exists the error is logged and the dialog is still
                // dismissed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", AppConfig.getAppContext().getPackageName(), null));
                intent.setPackage("com.android.settings");
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                VaLog.e(TAG, "showAnswerCallPermissionDialog activity not found");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // 取消
        builder.setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // Kept so onDestroy can dismiss it; outside touches are ignored so a button must be
        // pressed.
        anserCallPermissionDialog = builder.create();
        anserCallPermissionDialog.setCanceledOnTouchOutside(false);
        anserCallPermissionDialog.show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference library not to store the new value, so a subclass
        // that wants a change applied must override this.
        return false;
    }
}
