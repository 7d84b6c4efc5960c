/*
 * Groups string constants for the settings abilities in nested holder classes. Of these, only
 * PackageName holds values, and both are copied from PackageNameConst.
 */
package com.huawei.vassistant.phoneaction.commonsetting;

import com.huawei.vassistant.phonebase.util.PackageNameConst;

/**
 * 功能常量
 *
 */
public final class SettingConstants {
    /**
     * 配置功能action
     */
    public static class Action{
    }

    /**
     * 配置功能类名
     */
    public static class ClassName{
    }

    /**
     * 配置功能包名
     */
    public static class PackageName{
        /**
         * Package names that JumpParamType rows use for the motion-related jumps and the
         * multi-window jump.
         */
        public static final String motionPackage = PackageNameConst.motionServicePackage;
        public static final String dockbarPackage = PackageNameConst.dockbarPackage;
    }

    /**
     * 配置功能类型
     */
    public static class ItemType {
    }
}
