/*
 * Wraps a package name and an array of album ids, and maps the package name each time it is read.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.vassistant.phonebase.util.AppUtil;

/**
 * 用于包裹packageName, 增加mapping处理
 *
 */
public class CallParams {
    public String[] albumIdList;

    public String packageName;

    public String[] getAlbumIdList() {
        return albumIdList;
    }

    /**
     * Passes the raw field through AppUtil.getMappedPackageName on every call, so the returned
     * value may differ from what setPackageName stored, which is kept unmapped.
     */
    public String getPackageName() {
        return AppUtil.getMappedPackageName(packageName);
    }

    public void setAlbumIdList(String[] albumIdList) {
        this.albumIdList = albumIdList;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
