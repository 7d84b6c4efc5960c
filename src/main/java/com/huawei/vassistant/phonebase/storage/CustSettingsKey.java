/*
 * Declares a final class with no members, so it carries no state or behaviour.
 */
package com.huawei.vassistant.phonebase.storage;

public final class CustSettingsKey {
}
