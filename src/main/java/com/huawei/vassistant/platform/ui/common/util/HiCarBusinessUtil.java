/*
 * Decides whether HiCar is running and reacts to it: it can show a toast, kill the assistant
 * process after a delay, or forward a start request to the wakeup process. HiCar counts as running
 * only when a global setting equals 1 and the HiCar process is alive. handleHiCarExit and
 * forwardToWakeupService both depend on that test. The kill itself runs later on an executor,
 * after the tracked activities are cleared.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HiCarBusinessUtil: HiCar共享相关工具类
 *
 */
public class HiCarBusinessUtil {
    private static final String TAG = "HiCarBusinessUtil";
    private static final int HICAR_EXIT_KILL_PROCESS_DELAY_TIME = 3000;

    /**
     * 延迟杀死语音助手进程
     *
     */
    public static void killVassistantProcessDelayed() {
        // Everything in this lambda runs later on the executor, so the caller returns at once and
        // the toast can appear before the exit.
        AppExecutors.executeDelayed(() -> {
            IaActivityManager.getInstance().clearActivities();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = ProcessUtil
                    .getRunningAppProcesses();
            // This collects the package names of every running process. One process can list
            // several packages in pkgList, so addAll is used rather than a single add.
            List<String> runningAppPackage = new ArrayList<>(0);
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                runningAppPackage.addAll(Arrays.asList(runningAppProcessInfo.pkgList));
            }
            // The forced exit happens only if the assistant package appears among the running
            // processes. Otherwise, clearing the activities is the only effect.
            if (runningAppPackage.contains("com.huawei.hiassistantoversea")) {
                if (VaLog.isLogEnabled()) {
                    VaLog.logIfEnabled(TAG, "kill pid={}", Process.myPid());
                }

                VaUtils.forceToExitApp();
            }
        }, HICAR_EXIT_KILL_PROCESS_DELAY_TIME, "delayKillVassistantProcess");
    }

    /**
     * Asks for both the toast and the delayed kill, and returns whether HiCar was found running.
     */
    public static boolean checkExitAppCausedByHiCar() {
        return handleHiCarExit(true, true);
    }

    /**
     * 是否HICAR运行
     *
     * @return 是
     */
    public static boolean isHiCarRunning() {
        // Both conditions must hold. The global flag defaults to 0 when it is unset, and the flag
        // alone isn't enough unless the HiCar process is also alive.
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(),
                "hicar_running_status",
                0) == 1 && ProcessUtil.isProcessRunning("com.huawei.hicar");
    }

    public static void showHiCarDisruptToast() {
        ToastUtil.showToastByResId(R.string.va_display_hicar_disrupt_hivoice, Toast.LENGTH_SHORT);
    }

    /**
     * Returns true whenever HiCar is running, whatever the flags are. The kill is nested under
     * showToast, so showToast=false with isKilledProcess=true neither shows a toast nor kills the
     * process.
     */
    public static boolean handleHiCarExit(boolean showToast, boolean isKilledProcess) {
        if (isHiCarRunning()) {
            VaLog.logIfEnabled(TAG, "isExitAppCausedByHiCar isNeedKillProcess: " + isKilledProcess
                    + " isNeedToast: " + showToast);
            if (showToast) {
                showHiCarDisruptToast();
                if (isKilledProcess) {
                    killVassistantProcessDelayed();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 转发拉活请求到wakeup进程
     *
     * @param startType 拉活类型
     * @param intent 拉活意图
     * @return 是否转发
     */
    public static boolean forwardToWakeupService(int startType, Intent intent) {
        // The request is forwarded only if the wakeup process and HiCar are both running.
        // Otherwise nothing is sent and false is returned.
        if (ProcessUtil.isProcessRunning("com.huawei.hiassistantoversea:wakeup")
                && HiCarBusinessUtil.isHiCarRunning()) {
            // The intent is limited to this app's own package. The caller's start type is carried
            // in the start-mode extra.
            Intent pullLiveServiceIntent = new Intent("com.huawei.wakeup.services.WakeupService")
                    .setPackage(AppConfig.getAppContext().getPackageName())
                    .putExtra("hivoiceProcessed", true)
                    .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startType);
            // Only the Bluetooth device is copied from the incoming intent. All other extras of
            // that intent are dropped.
            BluetoothDevice btDeviceInfo = SecureIntentUtil.getParcelableExtra(intent,
                    "bt_device_info", BluetoothDevice.class);
            if (btDeviceInfo != null) {
                pullLiveServiceIntent.putExtra("bt_device_info", btDeviceInfo);
            }
            IaUtils.safeStartService(AppConfig.getAppContext(), pullLiveServiceIntent, TAG);
            return true;
        } else {
            return false;
        }
    }
}
