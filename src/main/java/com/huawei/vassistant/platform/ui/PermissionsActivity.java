/*
 * Requests the runtime permissions named in the launch intent. Once all of them are granted, or if
 * none were named, it broadcasts a positive result and starts the mode chosen by the intent's
 * start mode and caller name. onCreate copies the extras into fields, then processRequest either
 * navigates at once or calls requestPermissions. The system's answer arrives in
 * onRequestPermissionsResult, which either navigates or shows a failure dialog; that dialog
 * broadcasts a negative result and can open the app's settings page. A screen-off receiver
 * registered in onCreate and removed in onDestroy dismisses a showing dialog and closes the
 * activity.
 */
package com.huawei.vassistant.platform.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.ArrayList;

/**
 * Requests runtime permissions and then starts the requested mode.
 *
 */
@SuppressLint({"NewApi"})
public class PermissionsActivity extends BaseActivity {
    private static final String TAG = "PermissionsActivity";

    private static final int REQUEST_PERMISSION_CODE = 1;

    // Holds only the failure dialog; the screen-off receiver, the dialog's own listeners and
    // onDestroy read it to dismiss it.
    public Dialog dialog = null;

    // Stays null when the extra is missing or reading it throws, and processRequest treats that
    // like an empty list, navigating without asking for anything.
    public ArrayList<String> permissionList;

    // Both this field and startMode are kept from the launch intent because the permission
    // callback runs later and must navigate with the same values.
    public String callerName = null;

    public int startMode = 0;

    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                VaLog.d(TAG, "intent is null");
                return;
            }
            VaLog.d(TAG, "received intent, finishing: {}", intent.getAction());
            // Because of the dialog check, turning the screen off before any failure dialog exists
            // leaves the activity open.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && dialog != null) {
                dialog.dismiss();
                finish();
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes before the layout and receiver are set up, so onDestroy may then try to
        // unregister a receiver that was never registered, which is why it catches
        // IllegalArgumentException.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed() || HiCarBusinessUtil.isHiCarRunning()) {
            finish();
            return;
        }
        VaLog.d(TAG, "onCreate()");
        setContentView(R.layout.permissions);

        // register receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        if (intent != null) {
            callerName = SecureIntentUtil.getStringExtra(intent, "permission_caller_name");
            startMode = SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            // A malformed list extra can throw here; it is only logged, permissionList stays null,
            // and the activity proceeds as though no permissions were requested.
            try {
                permissionList = SecureIntentUtil.getStringArrayListExtra(intent,
                        "permission_name");
            } catch (ArrayIndexOutOfBoundsException e) {
                VaLog.e(TAG, "getStringArrayListExtra ArrayIndexOutOfBoundsException.");
            }
        }
        // Passes the fields just read, so an intent without extras leads to start mode 0, a null
        // caller and direct navigation.
        processRequest(startMode, callerName);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VaLog.d(TAG, "onDestroy: unregistering receivers");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException ex) {
                VaLog.w(TAG, "unregisterReceiver exception");
            }
            // Nulling the field makes the null check above skip the unregister if this code runs
            // again.
            screenOffReceiver = null;
        }
    }

    // 权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Returns without finishing, so the activity stays open with no dialog.
        if (permissions == null) {
            VaLog.w(TAG, "permissions is null");
            return;
        }
        VaLog.w(TAG, "onPermissionsResult counts: " + permissions.length + ":" + grantResults.length);
        // Results carrying any other request code are ignored.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted, so it counts as not granted.
            boolean isAllGranted = grantResults.length > 0;
            // Example: results {GRANTED, DENIED} clear the flag at the second entry and lead to
            // the failure dialog, while {GRANTED, GRANTED} keep it true and navigate.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                navigateByMode(callerName, startMode);
            } else {
                showPermissionsFailureDialog();
            }
        }
    }

    public final void processRequest(int startMode, String callerName) {
        VaLog.i(TAG, "PermissionsActivity:requestPermissions");
        if (permissionList == null || permissionList.isEmpty()) {
            // No permissions to ask for counts as success.
            navigateByMode(callerName, startMode);
        } else {
            sendPermissionRequest();
        }
    }

    public final void navigateByMode(String callerName, int startMode) {
        // The positive broadcast goes out before the branch, so listeners hear of the grant even
        // when the final branch only closes the activity.
        sendPermissionResult(true);
        // start modes for AI caption, reader and assistant
        if (startMode == 17) {
            ModeUtils.startAiCaptionByPrivacy();
            finish();
        } else if (startMode == 18) {
            ModeUtils.startReaderByPrivacy();
            finish();
        } else if (startMode == 19) {
            ModeUtils.startAssistantByPrivacy();
            finish();
        } else if ("IassistantFsActivity".equals(callerName)) {
            ModeUtils.startFloatUiByPrivacy(startMode);
            finish();
        } else {
            finish();
        }
    }

    public final void sendPermissionResult(boolean isPermissionGranted) {
        VaLog.d(TAG, "sentPermissionResultBroadcast: {}", isPermissionGranted);
        Intent intent = new Intent();
        intent.setAction("com.huawei.hiassistant.action.permission_permitted");
        // The broadcast carries the flag and caller name, and is delivered only to receivers
        // holding the named permission.
        intent.putExtra("permission_permitted", isPermissionGranted);
        intent.putExtra("permission_caller_name", callerName);
        sendBroadcast(intent,
            "com.huawei.hiassistant.permission.RECEIVE_VASSISTANT_PERMISSION_PERMITTED");

    }

    // 发起权限请求
    public final void sendPermissionRequest() {
        if (permissionList == null || permissionList.isEmpty()) {
            VaLog.i(TAG, "buildPermissionsRequest mPermissionList is null or empty");
            return;
        }
        // The list is converted to the array that requestPermissions takes;
        // REQUEST_PERMISSION_CODE lets the callback recognise this request's answer.
        String[] tmp = permissionList.toArray(permissionList.toArray(new String[permissionList.size()]));
        VaLog.i(TAG, "requestPermissions count: " + tmp.length);
        requestPermissions(tmp, REQUEST_PERMISSION_CODE);
    }

    public final void showPermissionsFailureDialog() {
        VaLog.w(TAG, "handlePermissionsFailure");
        // The denial is broadcast before the dialog is built, so listeners learn of it even if the
        // dialog is never shown.
        sendPermissionResult(false);
        // The dialog cannot be cancelled, and the key listener consumes every key: only Back
        // dismisses it and closes the activity.
        dialog =
            new AlertDialogBuilder(PermissionsActivity.this).setMessage(
                getResources().getString(R.string.error_permissions)).setCancelable(false)
                .setOnKeyListener((dialogInterface, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                    return true;
                }).setPositiveButton(getResources().getString(R.string.vassistant_allow_permissions),
                    (dialogInterface, whichButton) -> {
                        // Settings is opened and this activity then finishes at once, so it does
                        // not wait for the user to come back from the settings page.
                        openAppSettings();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }).create();
        // Skipped when the activity is already finishing, so no dialog is shown for a closing
        // window.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets the system settings package and, through a package: URI built from this
            // app's own package name, opens this app's detail page; if no such activity exists,
            // the error is only logged.
            intent.setPackage("com.android.settings");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "ActivityNotFoundException: start setting app details error");
        }
    }
}
