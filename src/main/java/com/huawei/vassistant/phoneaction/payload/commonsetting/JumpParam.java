/*
 * Names a jump target by action, class name and package name, and carries a checkCanJump
 * comparison that isParamEmpty ignores.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class JumpParam extends Payload {
    public CompareData checkCanJump;
    public String action;
    public String className;
    public String packageName;

    public String getAction() {
        return this.action;
    }

    public CompareData getCheckCanJump() {
        return this.checkCanJump;
    }

    public String getClassName() {
        return this.className;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Uses AND, unlike the other isParamEmpty methods. If any one of action, packageName or
     * className is non-empty, the jump counts as filled.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.action) && TextUtils.isEmpty(this.packageName) && TextUtils.isEmpty(this.className);
    }
}
