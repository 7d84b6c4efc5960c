package com.huawei.vassistant.voiceui.setting.call;

/**
 * 权限监听接口
 *
 */
public interface PermissionResultListener {
    /**
     * onPermissionResult
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
