/*
 * Static table mapping item-name keys to the package, class and action used to open each setting's
 * page. The three getters each scan all constants in declaration order and return the field of the
 * first row whose key equals the argument, or an empty string when none matches. isParamEmpty uses
 * the same scan. BaseSettingAbility calls these with its itemName to assemble a jump intent.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability;

import android.text.TextUtils;

import com.huawei.vassistant.phoneaction.commonsetting.SettingConstants;

/**
 * 配置跳转类型
 *
 */
public enum JumpParamType {
    /**
     * 5g
     */
    SET_5G("5g", "com.android.phone",
            "com.android.phone.MobileNetworkSettings", "android.intent.action.MAIN"),
    /**
     * 隔空手势
     */
    AIR_GESTURE("airGesture", SettingConstants.PackageName.motionPackage,
            "com.huawei.motionsettings.swing.SwingSmartPerceptionActivityForSettings",
            "com.android.settings.action.EXTRA_APP_SETTINGS"),
    /**
     * 隔空截屏
     */
    AIR_SCREENSHOT("airScreenShot", SettingConstants.PackageName.motionPackage,
            "", "com.huawei.motionservice.action.SWING_GRAB_SCREEN"),
    /**
     * 隔空滑屏
     */
    AIR_SWIPE_SCREEN("airSwipeScreen", SettingConstants.PackageName.motionPackage,
            "", "com.huawei.motionservice.action.SWING_SPACED_SLIDING"),
    /**
     * 颜色反转
     */
    COLOR_INVERSION("colorInversion", "com.android.settings",
            "", "android.settings.ACCESSIBILITY_SETTINGS"),
    /**
     * 深色模式
     */
    DARK_MODE("darkMode", "com.android.settings",
            "", "com.huawei.settings.DARK_MODE_SETTINGS"),
    /**
     * 多窗口
     */
    MULTI_WINDOW("multiWindow", SettingConstants.PackageName.dockbarPackage,
            "com.huawei.hwdockbar.settings.MultiWinSettingsForSettings", ""),
    /**
     * Ends the constant list. A new row needs a unique key, because every lookup stops at the
     * first match.
     */
    ;

    /**
     * The shown rows mark unused parts with empty strings rather than null; for example,
     * AIR_SCREENSHOT has no class name and MULTI_WINDOW has no action.
     */
    public String key;
    public String packageName;
    public String className;
    public String action;

    JumpParamType(String key, String packageName, String className, String action) {
        this.key = key;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
    }

    /**
     * 通过itemName获取action
     *
     * @param key 参数key
     * @return 跳转action
     */
    public static String getActionByKey(String key) {
        // Linear scan over values(). The row key is the receiver of equals, so a null argument
        // simply matches nothing and returns "".
        for (JumpParamType p : JumpParamType.values()) {
            if (p.key.equals(key)) {
                return p.action;
            }
        }
        return "";
    }

    /**
     * 通过itemName获取className
     *
     * @param key 参数key
     * @return 跳转className
     */
    public static String getClassNameByKey(String key) {
        for (JumpParamType p : JumpParamType.values()) {
            if (p.key.equals(key)) {
                return p.className;
            }
        }
        return "";
    }

    /**
     * 通过itemName获取packageName
     *
     * @param key 参数key
     * @return 跳转packageName
     */
    public static String getPackageNameByKey(String key) {
        for (JumpParamType p : JumpParamType.values()) {
            if (p.key.equals(key)) {
                return p.packageName;
            }
        }
        return "";
    }

    /**
     * 获取跳转参数是否为空
     *
     * @param key 参数key
     * @return 跳转参数是否为空 true为空,false为非空
     */
    public static boolean isParamEmpty(String key) {
        // A row counts as empty only when both its action and its package are empty; the class
        // name is ignored. An unknown key returns false, i.e. "not empty", so this cannot detect
        // missing rows; for example, "darkMode" returns false.
        for (JumpParamType p : JumpParamType.values()) {
            if (p.key.equals(key)) {
                return TextUtils.isEmpty(p.action) && TextUtils.isEmpty(p.packageName);
            }
        }
        return false;
    }
}
