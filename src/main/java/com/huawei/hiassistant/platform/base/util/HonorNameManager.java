/*
 * Rewrites system package names, intent actions, deep links and provider URIs to their HONOR_NAME
 * form, but only for the inputs listed in the four allow-lists. Package names and actions must
 * match a list entry exactly. Deep links and provider URIs only need to start with an entry. Every
 * match swaps each HUAWEI_NAME occurrence in the whole string for HONOR_NAME, and input that does
 * not match, including null or empty input, is returned as given.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 荣耀关键字处理工具类
 *
 */
public class HonorNameManager {
    /**
     * 华为package name
     */
    public static final List<String> PACKAGE_NAMES_WHITE_LIST = Arrays.asList
            ("com.huawei.android.instantshare",
                    "com.huawei.android.airsharing",
                    "com.huawei.camera",
                    "camera.huawei.com",
                    "com.huawei.notepad",
                    "com.huawei.android.FMRadio",
                    "com.huawei.calendar",
                    "com.huawei.email",
                    "com.huawei.android.hwouc",
                    "com.huawei.systemmanager",
                    "com.huawei.fmradio.auto",
                    "com.huawei.music.car"
            );
    /**
     * aciton白名单
     */
    public static final List<String> ACTION_WHITE_LIST = Arrays.asList
            (
                    "com.huawei.settings.HiVoiceCommandService",
                    "huawei.service.notepad.action.hivoiceinteraction",
                    "huawei.intent.action.HwHiVoiceSearchService",
                    "com.huawei.media.action.VOICE_CAPTURE"
            );
    /**
     * deeplink白名单
     */
    public static final List<String> DEEPLINK_WHITE_LIST = Arrays.asList
            (
                    "hwfmradio://com.huawei.android.FMRadio/",
                    "camera://camera.huawei.com/"
            );
    /**
     * privider指令白名单
     */
    public static final List<String> PROVIDER_WHITE_LIST = Arrays.asList
            (
                    "content://com.huawei.contacts.app/"
            );
    /**
     * String.replace is case-sensitive, so only this lowercase form is swapped and capitalised
     * forms stay unchanged.
     */
    public static final String HUAWEI_NAME = "huawei";
    public static final String HONOR_NAME = "hihonor";

    /**
     * 荣耀package name转换
     *
     * @param packageName 华为package name
     * @return 荣耀package name
     */
    public static String getHonorPackageName(String packageName) {
        // The whole string is replaced, not one segment, so an entry holding HUAWEI_NAME in two
        // dot segments gets both swapped.
        if (!TextUtils.isEmpty(packageName) && PACKAGE_NAMES_WHITE_LIST.contains(packageName)) {
            return packageName.replace(HUAWEI_NAME, HONOR_NAME);
        } else {
            return packageName;
        }
    }

    /**
     * 获取荣耀Action
     *
     * @param action 华为Action
     * @return 荣耀Action
     */
    public static String getHonorAction(String action) {
        // Same exact-match rule as package names: an action with extra text before or after a
        // listed entry is returned as given.
        if (!TextUtils.isEmpty(action) && ACTION_WHITE_LIST.contains(action)) {
            return action.replace(HUAWEI_NAME, HONOR_NAME);
        } else {
            return action;
        }
    }

    /**
     * 荣耀关键字转换（DeepLink）
     *
     * @param deepLinkUrl 华为的deepLink
     * @return 荣耀的deepLink
     */
    public static String getHonorDeepLinkUrl(String deepLinkUrl) {
        if (TextUtils.isEmpty(deepLinkUrl)) {
            return deepLinkUrl;
        }
        // After a prefix match the replace runs over the full URL, so HUAWEI_NAME in the path or
        // query is swapped too. A scheme that does not contain HUAWEI_NAME, such as the FM radio
        // one, is kept.
        for (String deeplink : DEEPLINK_WHITE_LIST) {
            if (deepLinkUrl.startsWith(deeplink)) {
                deepLinkUrl = deepLinkUrl.replace(HUAWEI_NAME, HONOR_NAME);
                // Stops at the first matching prefix, so the swap happens once even if a rewritten
                // URL would match another entry.
                break;
            }
        }
        return deepLinkUrl;
    }

    /**
     * 荣耀关键字转换（provider）
     *
     * @param providerUri 华为的providerUri
     * @return 荣耀的providerUri
     */
    public static String getHonorProviderUri(String providerUri) {
        if (TextUtils.isEmpty(providerUri)) {
            return providerUri;
        }
        // Same prefix rule as deep links; a URI whose authority only differs in case does not
        // match.
        for (String deeplink : PROVIDER_WHITE_LIST) {
            if (providerUri.startsWith(deeplink)) {
                providerUri = providerUri.replace(HUAWEI_NAME, HONOR_NAME);
                break;
            }
        }
        return providerUri;
    }
}
