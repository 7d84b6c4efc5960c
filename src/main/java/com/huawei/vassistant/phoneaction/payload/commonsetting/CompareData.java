/*
 * Pairs two SettingData operands with a compareType string. There is no no-arg constructor, so the
 * fields are filled by this constructor or by direct writes.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

public class CompareData {
    public String compareType;
    public SettingData dataLeft;
    public SettingData dataRight;

    public CompareData(String compareType, SettingData dataLeft, SettingData dataRight) {
        this.compareType = compareType;
        this.dataLeft = dataLeft;
        this.dataRight = dataRight;
    }

    public String getCompareType() {
        return this.compareType;
    }

    public SettingData getDataLeft() {
        return this.dataLeft;
    }

    public SettingData getDataRight() {
        return this.dataRight;
    }

    /**
     * Empty when compareType is null or empty, or when either operand is null or has no dataType.
     * Both operand checks run before compareType is tested.
     */
    public boolean isParamEmpty() {
        boolean isRightEmpty = false;
        boolean isLeftEmpty = this.dataLeft == null || this.dataLeft.isParamEmpty();
        if (this.dataRight == null || this.dataRight.isParamEmpty()) {
            isRightEmpty = true;
        }
        return TextUtils.isEmpty(this.compareType) || isLeftEmpty || isRightEmpty;
    }
}
