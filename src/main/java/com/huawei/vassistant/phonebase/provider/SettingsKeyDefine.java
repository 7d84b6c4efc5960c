/*
 * Holds only an empty nested Clone class; no setting keys are defined here.
 */
package com.huawei.vassistant.phonebase.provider;

public final class SettingsKeyDefine {
    public static final class Clone {
    }
}
