/*
 * Groups two empty nested classes, BaseCommon and BasePrivacy.
 */
package com.huawei.vassistant.phonebase.storage;

public class BaseSettingsKeyDefine {
    public static class BaseCommon {
    }

    public static class BasePrivacy {
    }
}
