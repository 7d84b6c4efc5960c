package com.huawei.cust;

/**
 * Stand-in for Huawei's customization library com.huawei.cust.HwCfgFilePolicy (not served by any
 * registry). A plain Android device has no customization policy directories.
 */
public class HwCfgFilePolicy {
    public static String[] getCfgPolicyDir(int type) {
        return new String[0];
    }
}
