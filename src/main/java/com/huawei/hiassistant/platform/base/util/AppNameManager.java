/*
 * Builds a list of app names. It starts with the labels of launcher activities, drops blank labels
 * and labels holding listed punctuation, then appends a fixed set of names read from string
 * resources. getAllAppNames does the work, using isSpecialString as the filter and
 * addNameIfNotExist to append each resource name at most once. The app context comes from the
 * IAssistantConfig singleton.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.hiassistant.platformbase.R;

import java.util.ArrayList;
import java.util.List;

public class AppNameManager {
    /**
     * Uses a linear contains check, so insertion order is kept. A name already present, whether a
     * launcher label or an earlier resource string, is not added again.
     */
    public static void addNameIfNotExist(List<String> list, String name) {
        if (!list.contains(name)) {
            list.add(name);
        }
    }

    /**
     * Returns true for null or empty input and for any name holding one of these characters, a tab
     * or the platform line separator. For example, "Notes (beta)" is rejected because of "(". Only
     * these exact characters are tested.
     */
    public static boolean isSpecialString(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        String[] specialChars = {",", "(", ")", ":", ";", "[", "]", "{", "}", "!", "<", ">", "|", "=", "/", "\\", "*", "$", "#", "\t", System.lineSeparator()};
        for (String specialChar : specialChars) {
            if (name.contains(specialChar)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getAllAppNames() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Collects every activity that answers MAIN with the LAUNCHER category, which is what the
        // home screen lists. One app can contribute more than one entry.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        String appName = "";
        List<String> arrayList = new ArrayList<>(0);
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            CharSequence label = resolveInfo.loadLabel(packageManager);
            if (label != null) {
                appName = label.toString();
            }
            // Launcher labels are added without a duplicate check, so two entries with the same
            // label both appear. Only the resource names below are deduplicated.
            if (!isSpecialString(appName)) {
                arrayList.add(appName);
            }
        }
        // Resource names go after the launcher labels in this fixed order. A resource string equal
        // to a name already in the list is skipped.
        addNameIfNotExist(arrayList, appContext.getString(R.string.phoneservice));
        addNameIfNotExist(arrayList, appContext.getString(R.string.lifeservice));
        addNameIfNotExist(arrayList, appContext.getString(R.string.notepad1));
        addNameIfNotExist(arrayList, appContext.getString(R.string.notepad2));
        addNameIfNotExist(arrayList, appContext.getString(R.string.app_market));
        addNameIfNotExist(arrayList, appContext.getString(R.string.flashlight));
        addNameIfNotExist(arrayList, appContext.getString(R.string.game_center));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial_panel));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial_contact1));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial_contact2));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial_contact3));
        addNameIfNotExist(arrayList, appContext.getString(R.string.dial_contact4));
        addNameIfNotExist(arrayList, appContext.getString(R.string.contact));
        addNameIfNotExist(arrayList, appContext.getString(R.string.sms));
        addNameIfNotExist(arrayList, appContext.getString(R.string.alarm_clock));
        addNameIfNotExist(arrayList, appContext.getString(R.string.scanner));
        addNameIfNotExist(arrayList, appContext.getString(R.string.alarm_timer));
        addNameIfNotExist(arrayList, appContext.getString(R.string.camera));
        addNameIfNotExist(arrayList, appContext.getString(R.string.camera_help));
        addNameIfNotExist(arrayList, appContext.getString(R.string.vassistant));
        queryIntentActivities.clear();
        return arrayList;
    }
}
