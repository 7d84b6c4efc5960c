/*
 * Fills a card's URL-parameter JSON before it is rendered and returns it as a string. fillParams
 * first sets the display mode, theme type and custom background flag. It then scans
 * interactionExtend to set the three static fields, which hold the default app name and whether
 * deep links and quick apps are supported. Next it walks every link under cardParams, choosing
 * each link's finalLink from its quickApp or deepLink entry, or falling back to a market link.
 * Last, it adds app info to cardParams. The static fields are shared across calls, so
 * interactionExtend must be processed before any link.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * update url
 *
 */
public class UpdateParameter {
    /**
     * Set by processInteractionExtend and read by resolveDeepLink when a deepLink entry lacks a
     * package or name; fillParams resets it to false on every call.
     */
    public static boolean deepLinkSupported = false;
    /**
     * Set by processInteractionExtend; resolveQuickAppLink accepts a quick app link when this is
     * true, even if the link gives no version of its own.
     */
    public static boolean quickAppSupported = false;
    /**
     * Default name for the market fallback link in processLink; the last type-1 interactionExtend
     * entry sets it.
     */
    public static String appName = null;
    /**
     * update url json
     *
     * @param context context
     * @param params url json
     * @param displayMode true for floatview, false for fullscreen
     * @return result url json
     */
    public static String fillParams(Context context, JSONObject params, boolean displayMode) {
        // Returns "" when either argument is null. If a JSONException occurs, the rest of the
        // steps are skipped, but whatever was already put into params is still serialized and
        // returned.
        long startTime;
        if (params == null || context == null) {
            VaLog.logW("UpdateParameter", "update null");
            return "";
        }

        VaLog.logIfEnabled("UpdateParameter", "params before: {}", params);
        startTime = System.currentTimeMillis();

        try {
            if (displayMode) {
                params.put("displayMode", "floatview");
            } else {
                params.put("displayMode", "fullscreen");
            }

            if (PropertyUtil.isHonorBrandExact()) {
                params.put("themeType", "honor");
            } else if (PropertyUtil.isNovaDevice()) {
                params.put("themeType", "nova");
            } else {
                params.put("themeType", "other");
            }

            params.put("custombackground", true);

            // Reset before processing so flags from an earlier card cannot leak into this one.
            deepLinkSupported = false;
            quickAppSupported = false;
            appName = null;

            // Must run before processCardParams, because link resolution reads the flags and name
            // set here.
            processInteractionExtend(context, params.optJSONArray("interactionExtend"));
            JSONObject cardParams = params.optJSONObject("cardParams");
            processCardParams(context, cardParams);
            // Runs after link processing and only fills extendInfo; it changes no links.
            putAppInfo(cardParams);
        } catch (JSONException e) {
            VaLog.loge("UpdateParameter", "updateUrl JSONException");
        }

        VaLog.logIfEnabled("UpdateParameter", "updateUrl cost {} params after: {}",
                System.currentTimeMillis() - startTime, params);
        return params.toString();
    }

    /**
     * Type 1 entries set the default app name and the global deep-link flag, and type 2 entries
     * set the global quick-app flag. Other types are ignored, and so are null elements, whose
     * ExtendInfo keeps linkType 0. When several entries share a type, the last one wins.
     */
    public static void processInteractionExtend(Context context, JSONArray interactionExtend) {
        if (interactionExtend == null || interactionExtend.length() <= 0) {
            return;
        }

        int length = interactionExtend.length();
        for (int i = 0; i < length; i++) {
            ExtendInfo info = new ExtendInfo(interactionExtend.optJSONObject(i));
            switch (ExtendInfo.getLinkType(info)) {
                case 1:
                    appName = ExtendInfo.getAppName(info);
                    deepLinkSupported = checkDeepLinkSupport(context, ExtendInfo.getAppPackage(info),
                            ExtendInfo.getMinVersion(info));
                    break;
                case 2:
                    quickAppSupported = checkQuickAppSupport(context, ExtendInfo.getMinPlatformVersion(info));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds prodPkgName and clientVersion under extendInfo, creating the object if it is absent.
     * Values that are already present and non-empty are kept.
     */
    public static void putAppInfo(JSONObject cardParams) {
        if (cardParams == null) {
            return;
        }
        try {
            JSONObject jsonObject = cardParams.optJSONObject("extendInfo");
            if (jsonObject == null) {
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("prodPkgName", "com.huawei.hiassistantoversea");
                extendInfo.put("clientVersion", AppUtil.getOverseaHiAssistantPackage());
                cardParams.put("extendInfo", extendInfo);
            } else {
                if (TextUtils.isEmpty(jsonObject.optString("prodPkgName"))) {
                    jsonObject.put("prodPkgName", "com.huawei.hiassistantoversea");
                }
                if (TextUtils.isEmpty(jsonObject.optString("clientVersion"))) {
                    jsonObject.put("clientVersion", AppUtil.getOverseaHiAssistantPackage());
                }
            }
        } catch (JSONException e) {
            VaLog.loge("UpdateParameter", "putAppInfo error");
        }
    }

    /**
     * Handles links in a fixed order: each element of items, the card's own cardLink, then each
     * element of buttonLinkArray. Every element is read under the key "link".
     */
    public static void processCardParams(Context context, JSONObject cardParams) {
        if (cardParams == null) {
            return;
        }

        processLinks(context, cardParams.optJSONArray("items"));
        processLink(context, cardParams, "cardLink");
        processLinks(context, cardParams.optJSONArray("buttonLinkArray"));
    }

    public static void processLinks(Context context, JSONArray linkArray) {
        if (linkArray == null || linkArray.length() <= 0) {
            return;
        }

        int length = linkArray.length();
        for (int i = 0; i < length; i++) {
            processLink(context, linkArray.optJSONObject(i), "link");
        }
    }

    /**
     * The fallback name starts as the global appName. A quickApp entry may replace it with the
     * fast-app label, and a deepLink entry with its own app name. Because deepLink runs second,
     * its name and its finalLink overwrite those from quickApp. If finalLink is still empty but a
     * name exists, a market link is used, so a link whose targets are unsupported still opens
     * somewhere.
     */
    public static void processLink(Context context, JSONObject linkOwner, String linkName) {
        if (linkOwner == null) {
            return;
        }

        String name = appName;
        JSONObject linkObject = linkOwner.optJSONObject(linkName);
        if (linkObject == null) {
            return;
        }
        JSONObject quickApp = linkObject.optJSONObject("quickApp");
        if (quickApp != null) {
            name = resolveQuickAppLink(context, linkObject, quickApp, name);
        }
        JSONObject deepLink = linkObject.optJSONObject("deepLink");
        if (deepLink != null) {
            name = resolveDeepLink(context, linkObject, deepLink, name);
        }

        if (TextUtils.isEmpty(linkObject.optString("finalLink")) && !TextUtils.isEmpty(name)) {
            setFinalLink(linkObject, buildMarketLink(name));
        }
    }

    /**
     * Support comes from the link itself when its minPlatformVersion is above 0 and the engine is
     * new enough. Otherwise it comes from the global flag, since optInt returns 0 for a missing
     * key. When supported but no fast-app engine is installed, finalLink is not set, and the
     * returned name becomes the fast-app label so the market fallback points there.
     */
    public static String resolveQuickAppLink(Context context, JSONObject linkObject, JSONObject quickApp, String name) {
        boolean supported;
        ExtendInfo info = new ExtendInfo(quickApp);
        supported = ExtendInfo.getMinPlatformVersion(info) > 0
                && checkQuickAppSupport(context, ExtendInfo.getMinPlatformVersion(info));
        if (supported || quickAppSupported) {
            if (AppUtil.isFastAppExist(context)) {
                setFinalLink(linkObject, ExtendInfo.getUrl(info));
            } else {
                name = context.getString(R.string.fastapp);
            }
        }
        return name;
    }

    /**
     * Without both a package and a name, the global flag decides. With both, the link's own name
     * becomes the fallback name whether or not the app passes the version check, so an app that is
     * missing or too old still gets a market link.
     */
    public static String resolveDeepLink(Context context, JSONObject linkObject, JSONObject deepLink, String name) {
        ExtendInfo info = new ExtendInfo(deepLink);
        if (TextUtils.isEmpty(ExtendInfo.getAppPackage(info)) || TextUtils.isEmpty(ExtendInfo.getAppName(info))) {
            if (deepLinkSupported) {
                setFinalLink(linkObject, ExtendInfo.getUrl(info));
            } else {
                VaLog.logW("UpdateParameter", "unsupport deeplink");
            }
        } else {
            name = ExtendInfo.getAppName(info);
            if (checkDeepLinkSupport(context, ExtendInfo.getAppPackage(info), ExtendInfo.getMinVersion(info))) {
                setFinalLink(linkObject, ExtendInfo.getUrl(info));
            }
        }
        return name;
    }

    /**
     * Empty or null URLs are ignored, so an existing finalLink is never blanked out.
     */
    public static void setFinalLink(JSONObject linkObject, String url) {
        try {
            if (linkObject != null) {
                VaLog.logIfEnabled("UpdateParameter", "changeFinalLinkUrl {}", url);
                if (!TextUtils.isEmpty(url)) {
                    linkObject.put("finalLink", url);
                }
            }
        } catch (JSONException e) {
            VaLog.loge("UpdateParameter", "changeFinalLinkUrl JSONException");
        }
    }

    /**
     * True only when the package is installed and its version code is at least appVersion; a
     * missing minVersion reads as 0 and passes for any installed version. A NameNotFoundException,
     * raised when the package is not installed, yields false. So does a version code too large for
     * an int, because Math.toIntExact throws ArithmeticException.
     */
    public static boolean checkDeepLinkSupport(Context context, String packageName, int appVersion) {
        boolean flag = false;
        VaLog.logIfEnabled("UpdateParameter", "isSupportDeepLink {} appVersion {}", packageName, appVersion);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null && appVersion <= Math.toIntExact(info.getLongVersionCode())) {
                    VaLog.logInfoOrError("UpdateParameter", "support deeplink");
                    flag = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                VaLog.loge("UpdateParameter", "NameNotFoundException");
            } catch (ArithmeticException e) {
                VaLog.loge("UpdateParameter", "ArithmeticException");
            }
        }
        return flag;
    }

    /**
     * Compares the required platform version with the version reported by the fast-app SDK; for
     * example, a required 1070 against an engine at 1080 passes.
     */
    public static boolean checkQuickAppSupport(Context context, int minPlatformVersion) {
        if (supportsQuickAppVersion() && minPlatformVersion <= FastSDKEngine.getVersion(context)) {
            VaLog.logInfoOrError("UpdateParameter", "support quickApp");
            return true;
        }
        return false;
    }

    public static String buildMarketLink(String appName) {
        StringBuilder linkBuilder = new StringBuilder("hw://vassistant/deeplink/");
        linkBuilder.append(appName);
        VaLog.logIfEnabled("UpdateParameter", "getAppMarketLink {}", linkBuilder);
        return linkBuilder.toString();
    }

    /**
     * Always returns true, so in checkQuickAppSupport only the version comparison decides.
     */
    public static boolean supportsQuickAppVersion() {
        VaLog.logInfoOrError("UpdateParameter", "not support quick app version");
        return true;
    }

    /**
     * Reads one link or extend entry. For a null object, the ints stay 0 and the strings stay
     * null. For missing keys, optInt gives 0 and optString gives "". Callers test the strings with
     * TextUtils.isEmpty, which covers both cases.
     */
    private static class ExtendInfo {
        public int linkType;
        public String appName;
        public String appPackage;
        public int minVersion;
        public int minPlatformVersion;
        public String url;

        public ExtendInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                linkType = jsonObject.optInt("appLinkType");
                appName = jsonObject.optString("appName");
                appPackage = jsonObject.optString("appPackage");
                minVersion = jsonObject.optInt("minVersion");
                minPlatformVersion = jsonObject.optInt("minPlatformVersion");
                url = jsonObject.optString("url");
            }
        }

        public static int getLinkType(ExtendInfo info) {
            return info.linkType;
        }

        public static String getAppName(ExtendInfo info) {
            return info.appName;
        }

        public static String getAppPackage(ExtendInfo info) {
            return info.appPackage;
        }

        public static int getMinVersion(ExtendInfo info) {
            return info.minVersion;
        }

        public static int getMinPlatformVersion(ExtendInfo info) {
            return info.minPlatformVersion;
        }

        public static String getUrl(ExtendInfo info) {
            return info.url;
        }
    }
}
