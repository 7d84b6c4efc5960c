package com.huawei.vassistant.phoneaction.payload.navigation;

/**
 * Data of a redirected navigation query; the actions read none of its members.
 */
public class RedirectData {
}
