/*
 * Groups the instructions for one setting as a Payload: jump targets, a support check, open and
 * close values, a set step and a get step. All of these are built from the commonsetting types.
 * isParamEmpty judges the group by asking each part's own isParamEmpty.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class CallParams extends Payload {
    /**
     * Starts empty, not null. isParamEmpty never reads it.
     */
    public List<JumpParam> jumpArray = new ArrayList<>();
    public CompareData checkSupport;
    public SettingData openData;
    public SettingData closeData;
    public SetData setData;
    public GetData getData;

    public CompareData getCheckSupport() {
        return this.checkSupport;
    }

    public SettingData getCloseData() {
        return this.closeData;
    }

    public GetData getGetData() {
        return this.getData;
    }

    public List<JumpParam> getJumpArray() {
        return this.jumpArray;
    }

    public SettingData getOpenData() {
        return this.openData;
    }

    public SetData getSetData() {
        return this.setData;
    }

    /**
     * Returns true unless all three groups are complete: the switch group (checkSupport, openData
     * and closeData all non-null and not empty), setData, and getData. For example, with a full
     * switch group and setData but getData null, hasGetData is false, so the result is true.
     */
    public boolean isParamEmpty() {
        CompareData compareData = this.checkSupport;
        boolean hasGetData = true;
        boolean hasSwitchData = compareData != null && !compareData.isParamEmpty() && this.openData != null && !this.openData.isParamEmpty() && this.closeData != null && !this.closeData.isParamEmpty();
        boolean hasSetData = this.setData != null && !this.setData.isParamEmpty();
        if (this.getData == null || this.getData.isParamEmpty()) {
            hasGetData = false;
        }
        return !hasSwitchData || !hasSetData || !hasGetData;
    }
}
