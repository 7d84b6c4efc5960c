package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;

import java.io.File;

/**
 * Sets the protection policy of the app's sensitive files (databases, downloads, records): only
 * the app itself may read or write them.
 */
public class HwSfpPolicyUtil {
    private static final String TAG = "HwSfpPolicyUtil";

    /**
     * Applies the policy to the files that RegionHwSfpPolicyUtil names, those that exist.
     */
    public static void initSecurityLevel() {
        int count = 0;
        for (String path : RegionHwSfpPolicyUtil.getNeedCheckFiles()) {
            if (new File(path).exists() && setSecurityPolicy(path)) {
                count++;
            }
        }
        VaLog.logInfoOrError(TAG, "initSecurityLevel files: " + count);
    }

    /**
     * Restricts the file at the path to the app's own user.
     *
     * @param path file path
     * @return whether the policy was set
     */
    public static boolean setSecurityPolicy(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            VaLog.logWarning(TAG, "file not exist");
            return false;
        }
        boolean isSet = file.setReadable(false, false) && file.setReadable(true, true)
                && file.setWritable(false, false) && file.setWritable(true, true);
        if (!isSet) {
            VaLog.logWarning(TAG, "set policy failed");
        }
        return isSet;
    }

    /**
     * The other names under which callers set the policy.
     */
    public static boolean setFilePolicy(String path) {
        return setSecurityPolicy(path);
    }

    public static boolean applyPolicy(String path) {
        return setSecurityPolicy(path);
    }

    public static boolean applySfpPolicy(String path) {
        return setSecurityPolicy(path);
    }

    public static boolean applyFilePolicy(String path) {
        return setSecurityPolicy(path);
    }
}
