/*
 * Looks up running processes through ActivityManager on the application context.
 * getRunningAppProcesses never returns null, so isProcessRunning and getProcessNameByPid loop over
 * its list without a check.
 */
package com.huawei.vassistant.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前进程工具类
 *
 */
public class ProcessUtil {
    /**
     * 进程是否运行
     *
     * @param packageName 包名
     * @return 是否运行
     */
    public static boolean isProcessRunning(String packageName) {
        List<ActivityManager.RunningAppProcessInfo> list = getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Compares the whole process name, so a secondary process named in the package:suffix
            // form does not match its package.
            if (TextUtils.equals(info.processName, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessNameByPid(int pid) {
        List<ActivityManager.RunningAppProcessInfo> processList = getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        // An empty string means that no listed process has that pid.
        return "";
    }

    /**
     * 获取正在运行的进程列表
     *
     * @return 进程列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        Context context = AppConfig.getAppContext();
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) service;
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            // ActivityManager can return null here; an empty list keeps callers free of null
            // checks.
            if (appProcessList == null) {
                return new ArrayList<>(0);
            }
            return appProcessList;
        }
        return new ArrayList<>(0);
    }
}
