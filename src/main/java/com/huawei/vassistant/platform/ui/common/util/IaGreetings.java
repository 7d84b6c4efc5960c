/*
 * Chooses the greeting text to show. The very first call gives the first-use greeting. After that,
 * the last scenic entry from a content provider is formatted into a location template when one
 * exists. Otherwise the greeting depends on the time: a fixed weekend greeting on Saturday and
 * Sunday, or a random item from the string array for the current hour band. isFirstStart clears
 * its stored flag on the call that reads it as true, so that call uses up the first-start state.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.platform.ui.R;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * IaGreetings 得到欢迎语
 *
 */
public class IaGreetings {
    private static final String TAG = "IaGreetings";

    /**
     * This is the width unit of the hour bands, and getTimeGreetings builds every band boundary
     * from multiples of it.
     */
    private static final int TIME_INTERVAL = 4;

    /**
     * 根据时间、场景等信息获取问候语
     *
     * @param context Context
     * @return 问候语字符串
     */
    public static String getGreetings(Context context) {
        if (context == null) {
            return "";
        }
        // isFirstStart stores false in the same call that reads true, so the first-use greeting is
        // returned on one call only.
        if (isFirstStart()) {
            return context.getString(R.string.first_use_greetings);
        }

        String locationList = getScenicList();
        String greetings = null;
        try {
            // An empty string from getScenicList isn't valid JSON, so it lands in the catch and
            // the code falls through to the time greeting.
            JSONArray jsonScenicList = new JSONArray(locationList);
            // 对于用户场景,只取最后一个
            if (jsonScenicList.length() >= 1) {
                // Only the last element is used. For example, ["a","b"] yields "b".
                greetings = jsonScenicList.getString(jsonScenicList.length() - 1);
            }
        } catch (JSONException e) {
            VaLog.logWarning(TAG, "getGreetings, JSONException.");
        }
        if (!TextUtils.isEmpty(greetings)) {
            String greetingsAi = context.getString(R.string.location);
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            return String.format(Locale.ENGLISH, greetingsAi, greetings);
        } else {
            String timeGreetings = getTimeGreetings(context);
            VaLog.logIfEnabled(TAG, "timeGreetings = {}", timeGreetings);
            return timeGreetings;
        }
    }

    /**
     * Reads and clears the flag in one step, and a missing key counts as a first start. apply
     * writes the change asynchronously.
     */
    public static boolean isFirstStart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext());
        boolean isFirstStart = preferences.getBoolean("is_first_start", true);
        if (isFirstStart) {
            preferences.edit().putBoolean("is_first_start", false).apply();
        }
        return isFirstStart;
    }

    /**
     * The day is read from the default Calendar, so the device's time zone and locale decide what
     * counts as Saturday or Sunday.
     */
    public static boolean isWeekend() {
        Date date = new Date();
        // Obtain a date of type Calendar
        Calendar cal = Calendar.getInstance();
        // Set the time to the specified date
        cal.setTime(date);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
    }

    public static String getTimeGreetings(Context context) {
        String timeGreetings;
        // The weekend check comes first, so on Saturday and Sunday the hour is never consulted.
        if (isWeekend()) {
            return context.getString(R.string.good_weekend);
        }

        Calendar cal = Calendar.getInstance();
        // Set the time to the specified date
        cal.setTime(new Date());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        VaLog.logIfEnabled(TAG, "hour : {}", hour);
        // With TIME_INTERVAL set to 4, the bands are hours 1–4, 5–8, 9–10, 11–12, 13–16, 17–18 and
        // 19–22, and hours 23 and 0 fall to the else branch. For example, hour 10 matches 9–10 and
        // uses greeting9_11.
        if (hour >= 1 && hour <= TIME_INTERVAL) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting1_5);
        } else if (hour >= TIME_INTERVAL + 1 && hour <= TIME_INTERVAL * 2) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting5_9);
        } else if (hour >= TIME_INTERVAL * 2 + 1 && hour <= TIME_INTERVAL * 2 + 2) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting9_11);
        } else if (hour >= TIME_INTERVAL * 2 + 3 && hour <= TIME_INTERVAL * 3) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting11_13);
        } else if (hour >= TIME_INTERVAL * 3 + 1 && hour <= TIME_INTERVAL * 4) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting13_17);
        } else if (hour >= TIME_INTERVAL * 4 + 1 && hour <= TIME_INTERVAL * 4 + 2) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting17_19);
        } else if (hour >= TIME_INTERVAL * 4 + 3 && hour <= TIME_INTERVAL * 5 + 2) {
            timeGreetings = getRandomArrayItem(context, R.array.greeting19_23);
        } else {
            timeGreetings = getRandomArrayItem(context, R.array.greeting23_1);
        }
        return timeGreetings;
    }

    public static String getScenicList() {
        Uri uri = Uri.parse("content://com.huawei.scenepack.database.ScenicProvider/scenic");
        String scenicListStr;
        // The provider is called only if SecurityComponentUtils accepts the URI. A rejected URI
        // gives an empty string.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.logWarning(TAG, "getAiTravelScenic uri invalid");
            return "";
        }

        try {
            // A null bundle, or a bundle without the scenicList key, gives an empty string.
            Bundle bundle = AppConfig.getAppContext().getContentResolver().call(uri, "scenic_query",
                "10001", null);
            if (bundle != null && bundle.containsKey("scenicList")) {
                scenicListStr = bundle.getString("scenicList", "");
            } else {
                scenicListStr = "";
            }
            VaLog.logIfEnabled(TAG, "scenic query success!");
        } catch (IllegalArgumentException e) {
            scenicListStr = "";
            VaLog.logError(TAG, "scenic query error: IllegalArgumentException");
        } catch (SecurityException e) {
            scenicListStr = "";
            VaLog.logError(TAG, "SecurityException: SecurityException");
        }
        return scenicListStr;
    }

    /**
     * Picks an item at random from the string array, and an empty array gives an empty string.
     * nextInt(n) returns a value from 0 to n-1.
     */
    public static String getRandomArrayItem(Context context, int arrayId) {
        SecureRandom random = new SecureRandom();
        Resources res = context.getResources();
        String[] stringArray = res.getStringArray(arrayId);
        if (stringArray == null || stringArray.length <= 0) {
            return "";
        }
        int randomIndex = random.nextInt(stringArray.length);
        if (randomIndex < 0 || randomIndex > stringArray.length - 1) {
            return "";
        }
        return stringArray[randomIndex];
    }
}
