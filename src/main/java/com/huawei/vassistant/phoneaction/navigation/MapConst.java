/*
 * Container for map constants; its one nested class declares no members.
 */
package com.huawei.vassistant.phoneaction.navigation;

public class MapConst {

    public static class BaiDuAidlContent {
    }
}
