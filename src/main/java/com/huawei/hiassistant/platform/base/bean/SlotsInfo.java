/*
 * Payload that reports how required slots were filled: the names of missing and filled required
 * slots, plus a count. Both lists start empty. The setters replace the list reference instead of
 * copying it.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * SlotsInfo information
 *
 */
public class SlotsInfo extends Payload {
    /**
     * 必填slot中缺失的slot列表
     */
    public List<String> missingSlots = new ArrayList<>();

    /**
     * 必填slot中填充的slot列表
     */
    public List<String> filledSlots = new ArrayList<>();

    /**
     * 必填槽位中被填充的槽位数
     */
    public int necessarySlotsNum;

    public List<String> getFilledSlots() {
        return filledSlots;
    }

    public List<String> getMissingSlots() {
        return missingSlots;
    }

    /**
     * Stored separately. Nothing here keeps it equal to filledSlots.size(), so it only changes
     * through setNecessarySlotsNum.
     */
    public int getNecessarySlotsNum() {
        return necessarySlotsNum;
    }

    public void setFilledSlots(List<String> filledSlots) {
        this.filledSlots = filledSlots;
    }

    public void setMissingSlots(List<String> missingSlots) {
        this.missingSlots = missingSlots;
    }

    public void setNecessarySlotsNum(int necessarySlotsNum) {
        this.necessarySlotsNum = necessarySlotsNum;
    }
}
