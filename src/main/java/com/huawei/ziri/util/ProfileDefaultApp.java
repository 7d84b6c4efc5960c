/*
 * Serializable record of one default package name and a list of package names; after construction
 * packageName is an empty string rather than null and the list is never null.
 */
package com.huawei.ziri.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileDefaultApp implements Serializable {
    public static final long serialVersionUID = -2015691806024117880L;

    /**
     * 功能作用 default application on page
     */
    public String packageName = "";

    /**
     * List of all applications on page
     */
    public List<String> packageNames;

    public ProfileDefaultApp() {
        this(null, null);
    }

    public ProfileDefaultApp(List<String> packages, String defaultPackage) {
        packageNames = new ArrayList(10);

        // 初始化包列表
        if (packages != null) {
            // Copies the entries into this object's own list, so later changes to the caller's
            // list are not seen here.
            packageNames.addAll(packages);
        }

        //初始化默认包
        if (!TextUtils.isEmpty(defaultPackage)) {
            packageName = defaultPackage;
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        // Unlike the constructor, stores the given list itself, so changes made through the
        // caller's reference show here and null is accepted.
        this.packageNames = packageNames;
    }
}
