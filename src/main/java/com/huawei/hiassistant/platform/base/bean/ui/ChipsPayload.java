package com.huawei.hiassistant.platform.base.bean.ui;

import java.util.List;

/**
 * ChipsPayload bean.
 */
public class ChipsPayload extends UiPayload {
    public String chipsType;
    /**
     * The list is null until set, and setChipsList keeps the caller's list itself rather than a
     * copy.
     */
    public List<Chip> chipsList;
    /**
     * timeout defaults to 0, and no unit or range is enforced here.
     */
    public int timeout;

    /**
     * getChipsList.
     *
     * @return chipsList
     */
    public List<Chip> getChipsList() {
        return this.chipsList;
    }

    /**
     * getChipsType.
     *
     * @return chipsType
     */
    public String getChipsType() {
        return this.chipsType;
    }

    /**
     * getTimeout.
     *
     * @return timeout
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * setChipsList.
     *
     * @param chipsList chipsList
     */
    public void setChipsList(List<Chip> chipsList) {
        this.chipsList = chipsList;
    }

    /**
     * setChipsType.
     *
     * @param chipsType chipsType
     */
    public void setChipsType(String chipsType) {
        this.chipsType = chipsType;
    }

    /**
     * setTimeout.
     *
     * @param timeout timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
