/*
 * Starts voice sessions from a Bluetooth headset. The three entry points share a prefix: set start
 * type "6", pass checkWakeupPrecondition, set start mode 5, mark the wake-up time, wake the
 * screen, and add the package to the power-save whitelist. startScoAndWakeup requests SCO for the
 * intent's device and then connects. startSco only requests SCO. startWakeup connects without
 * reading a device from the intent.
 */
package com.huawei.vassistant.ui.quickcall;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Optional;

public class VoiceCommandHelp {
    /**
     * runnable may be null. It runs only from connectSco's success callback and never when privacy
     * is not agreed.
     */
    public static void startScoAndWakeup(Context context, Intent intent, Runnable runnable) {
        VaLog.info("VoiceCommandHelp", "startScoAndWakeup");
        CommonOperationReport.setStartType("6");
        if (!checkWakeupPrecondition(context, true)) {
            return;
        }
        // Start mode is set only after the precondition passes, because that check compares the
        // previously stored mode.
        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().markWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.addPowerSaveWhitelist("com.huawei.hiassistantoversea");
        // Without privacy agreement no SCO is requested. The float UI is started through the
        // privacy flow instead.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            startBlueToothSco(intent);
            VaLog.info("VoiceCommandHelp", "startBlueToothWakeup");
            HeadsetScoController
                .getInstance()
                .connectSco(() -> {
                    VaLog.info("VoiceCommandHelp",
                        "connect sco success, play sound and start recognition");
                    Optional.ofNullable(runnable).ifPresent(Runnable::run);
                });
        } else {
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    public static void startSco(Context context, Intent intent) {
        VaLog.info("VoiceCommandHelp", "startSco");
        CommonOperationReport.setStartType("6");
        // Unlike the other entry points, this passes false as the "startPrivacy" extra to the
        // privacy and permission check.
        if (!checkWakeupPrecondition(context, false)) {
            return;
        }
        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().markWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.addPowerSaveWhitelist("com.huawei.hiassistantoversea");
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            startBlueToothSco(intent);
        }
    }

    public static void startBlueToothSco(Intent intent) {
        VaLog.info("VoiceCommandHelp", "startBlueToothSco");
        BluetoothDevice bluetoothDevice = SecureIntentUtil.getParcelableExtra(intent,
            "bt_device_info", BluetoothDevice.class);
        VaLog.info("VoiceCommandHelp",
            "address=" + BluetoothUtil.describeDevice(bluetoothDevice));
        // A missing device gives an empty address and name, and the reports and SCO request still
        // go ahead with those values.
        String address = bluetoothDevice == null ? "" : bluetoothDevice.getAddress();
        String deviceName = bluetoothDevice == null ? "" : bluetoothDevice.getName();
        CommonOperationReport.setStartDevice(BluetoothUtil.filterNumericText(deviceName));
        CommonOperationReport.reportEnter();
        // The address is set before requestSco so the request uses this device.
        HeadsetScoController.getInstance().setDeviceAddress(address);
        HeadsetScoController.getInstance().requestSco();
        CommonOperationReport.reportScoConnect(BluetoothUtil.filterNumericText(deviceName));
    }

    public static void startWakeup(Context context, Runnable runnable) {
        VaLog.info("VoiceCommandHelp", "startWakeup");
        CommonOperationReport.setStartType("6");
        if (!checkWakeupPrecondition(context, true)) {
            return;
        }
        VoiceDialog.setStartMode(5);
        WakeupStateManager.getInstance().markWakeupTime();
        ScreenUtil.wakeUpScreen();
        SystemManagerUtil.addPowerSaveWhitelist("com.huawei.hiassistantoversea");
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.info("VoiceCommandHelp", "startBlueToothWakeup");
            // No device is read from an intent here, so connectSco works with whatever address
            // HeadsetScoController already holds.
            HeadsetScoController.getInstance().connectSco(() -> {
                VaLog.info("VoiceCommandHelp",
                    "connect sco success, play sound and start recognition");
                Optional.ofNullable(runnable).ifPresent(Runnable::run);
            });
        } else {
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    /**
     * Checks run in order and return false at the first failure. Of these, only the ringing case
     * shows a toast itself.
     */
    public static boolean checkWakeupPrecondition(Context context, boolean startPrivacy) {
        if (context == null) {
            return false;
        }
        if (HiCarBusinessUtil.checkExitAppCausedByHiCar() || PrivacyBaseUtil.isOnStartupPage(context)) {
            return false;
        }
        // A fresh intent that carries only the startPrivacy flag for the privacy and permission
        // check.
        Intent intent = new Intent();
        intent.putExtra("startPrivacy", startPrivacy);
        if (!ZiriUtil.isPassPrivacyAndPermissions(
            context, 5, intent)) {
            return false;
        }
        if (!PermissionUtil.checkRecordPermissions(context,
            "IassistantFsActivity", false, 5)) {
            return false;
        }
        if (VaUtils.isCallRinging()) {
            VaLog.error("VoiceCommandHelp", " is call ringing now");
            ToastUtil.showIdleStartToast();
            return false;
        }
        int startMode = VoiceDialog.getStartMode();
        // A recent wake-up blocks the start only if the stored mode is not 5. For example, a
        // recent wake-up stored with mode 5 passes, while one stored with mode 2 is rejected.
        if (WakeupStateManager.getInstance().isRecentWakeup()
            && startMode != 5) {
            VaLog.error("VoiceCommandHelp",
                "is already wakeup by startMode " + startMode);
            return false;
        }
        return true;
    }
}
