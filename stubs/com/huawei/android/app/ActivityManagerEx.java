package com.huawei.android.app;

import android.app.ActivityManager;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.app.ActivityManagerEx (not served
 * by any registry): hands on to Android's ActivityManager.
 */
public class ActivityManagerEx {
    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /**
     * Marks the process as foreground; Android itself keeps it by a foreground service, so there
     * is nothing to do here.
     */
    public static void setProcessForeground(IBinder token, int pid, boolean isForeground) throws RemoteException {
    }

    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
        ActivityManager.getService().forceStopPackage(packageName, userId);
    }

    private static final java.util.List<IHwActivityNotifierEx> ACTIVITY_NOTIFIERS = new java.util.ArrayList<>();

    /**
     * Keeps the notifier of the given reason. Android sends no EMUI activity events, so none is
     * called here.
     */
    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        synchronized (ACTIVITY_NOTIFIERS) {
            ACTIVITY_NOTIFIERS.add(notifier);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        synchronized (ACTIVITY_NOTIFIERS) {
            ACTIVITY_NOTIFIERS.remove(notifier);
        }
    }

    /**
     * The windowing mode of the activity's window (fullscreen, freeform, split...).
     */
    public static int getActivityWindowMode(android.app.Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    /**
     * The tasks that are visible now.
     */
    public static java.util.List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        java.util.List<ActivityManager.RunningTaskInfo> visible = new java.util.ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : android.app.ActivityTaskManager.getInstance().getTasks(Integer.MAX_VALUE)) {
            if (task.isVisible()) {
                visible.add(task);
            }
        }
        return visible;
    }
}
