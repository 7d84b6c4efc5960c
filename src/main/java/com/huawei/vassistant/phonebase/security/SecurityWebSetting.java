/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.vassistant.phonebase.security;

public class SecurityWebSetting {
}
