/*
 * Builds a JSON navigation context listing installed navigation apps from a fixed package list.
 * getNaviContext wraps the list from getNavigationApps under "items". getNavigationApps queries
 * each package through queryNavigationAppInfo, putting packages with a running process first. It
 * marks one as running when getRunningNaviApp finds a listed package on top of a recent task.
 * Packages without a launcher activity are left out.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.NavigationAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NavigationUtil {
    /**
     * Mutable list built with an anonymous subclass; it holds one package.
     */
    public static final List<String> NAVI_APP_PACKAGES = new ArrayList<String>() {{
        add("com.huawei.maps.app");
    }};

    public static JsonObject getNaviContext() {
        VaLog.logInfoOrError("NavigationUtil", "getNaviContext start");
        JsonObject naviContext = new JsonObject();
        List<NavigationAppInfo> appInfoList = getNavigationApps();
        // An empty result still produces "items" as an empty JSON array, so the key is always
        // present.
        if (!appInfoList.isEmpty()) {
            naviContext.add("items", GsonUtils.toJsonElement(appInfoList));
        } else {
            naviContext.add("items", new JsonArray());
        }
        return naviContext;
    }

    public static List<NavigationAppInfo> getNavigationApps() {
        Context context = AppConfig.getAppContext();
        // Copied so matched packages can be removed without changing the shared constant.
        List<String> allPackages = new ArrayList<>(NAVI_APP_PACKAGES);
        List<NavigationAppInfo> apps = new ArrayList<>();

        // Obtain the running list
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, the method returns an empty list, even for installed apps.
        if (!(systemService instanceof ActivityManager)) {
            return apps;
        }
        List<ActivityManager.RunningAppProcessInfo> runningList =
                ((ActivityManager) systemService).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningList) {
            //running app
            String runningApp = process.processName;

            //The application in the provided list
            for (String naviPackage : allPackages) {
                if (!TextUtils.equals(naviPackage, runningApp)) {
                    continue;
                }
                VaLog.logInfoOrError("NavigationUtil",
                        "running navigation app packageName : " + runningApp);
                queryNavigationAppInfo(context, naviPackage).ifPresent(app -> {
                    // The running flag depends on any listed package being top of a task, not
                    // necessarily this one. A running process alone leaves the flag unset.
                    if (getRunningNaviApp().isPresent()) {
                        app.setIsRunning(true);
                    }
                    apps.add(app);
                });
                // Removal is followed at once by break, so the list is not iterated after it
                // changes. The package is then not queried again below.
                allPackages.remove(naviPackage);
                break;
            }

        }
        // Packages with no running process are added only if installed, flagged as not running.
        for (String naviPackage : allPackages) {
            queryNavigationAppInfo(context, naviPackage).ifPresent(navigationAppInfo -> {
                navigationAppInfo.setIsRunning(false);
                apps.add(navigationAppInfo);
            });
        }
        return apps;
    }

    public static Optional<String> getRunningNaviApp() {
        VaLog.logInfoOrError("NavigationUtil", "getRunningNaviApp");
        try {
            // Checks up to 10 tasks. The first one whose top activity belongs to a listed package
            // wins. A security or resource error is logged and yields empty.
            List<ActivityManager.RunningTaskInfo> runningTasks = DmVaUtils.getRunningTasks(10);
            if (runningTasks == null) {
                return Optional.empty();
            }
            String pkg = "";
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
                    continue;
                }
                String topActivityPkg = runningTaskInfo.topActivity.getPackageName();
                if (NAVI_APP_PACKAGES.contains(topActivityPkg)) {
                    pkg = topActivityPkg;
                    break;
                }
            }
            VaLog.logInfoOrError("NavigationUtil", "navi pkg is "  + pkg);
            if (TextUtils.isEmpty(pkg)) {
                VaLog.logInfoOrError("NavigationUtil", "navi pkg is empty.");
                return Optional.empty();
            }
            return Optional.of(pkg);
        } catch (SecurityException e) {
            VaLog.logInfoOrError("NavigationUtil", "SecurityException");

        } catch (Resources.NotFoundException e) {
            VaLog.logInfoOrError("NavigationUtil", "Resources.NotFoundException");
        }
        return Optional.empty();

    }

    /**
     * Resolves the package's launcher activity. An empty result means the package is not installed
     * or has no launcher entry. The label comes from the first match; isDefault and
     * supportLockStart are always false.
     */
    public static Optional<NavigationAppInfo> queryNavigationAppInfo(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(
                intent, 0);
        if (intentActivities.isEmpty()) {
            return Optional.empty();
        }

        ResolveInfo resolveInfo = intentActivities.get(0);
        NavigationAppInfo navigationAppInfo = new NavigationAppInfo();
        navigationAppInfo.setPackageName(packageName);
        navigationAppInfo.setAppName(String.valueOf(resolveInfo.loadLabel(context.getPackageManager())));
        navigationAppInfo.setIsDefault(false);
        navigationAppInfo.setVersion(PackageUtil.getAppVersionName(context, packageName));
        navigationAppInfo.setSupportLockStart(false);
        return Optional.of(navigationAppInfo);
    }


}
