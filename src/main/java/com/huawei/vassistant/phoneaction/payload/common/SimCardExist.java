/*
 * Reports, as a payload, whether a SIM card exists, which phone card is meant, whether the HiCall
 * intention is on, and an error flag.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * sim卡存在检查pay
 *
 */
public class SimCardExist extends Payload {
    /**
     * sim卡是否存在
     */
    public boolean isSimCardExist;

    /**
     * 手机卡
     */
    public String phoneCard;

    /**
     * hicall的意图
     */
    public boolean isMeetimeEnable = false;

    /**
     * 错误返回码标志
     */
    public boolean errorReturnCode;

    public String getPhoneCard() {
        return phoneCard;
    }

    public boolean isErrorReturnCode() {
        return errorReturnCode;
    }

    /**
     * Reads isMeetimeEnable, while the setter is setMeetimeEnable, so the same flag appears under
     * two names.
     */
    public boolean isHiCallIntention() {
        return isMeetimeEnable;
    }

    public boolean isSimCardExist() {
        return isSimCardExist;
    }

    public void setErrorReturnCode(boolean errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    /**
     * The flag is explicitly false by default; the other boolean fields here are also false until
     * set.
     */
    public void setMeetimeEnable(boolean meetimeEnable) {
        isMeetimeEnable = meetimeEnable;
    }

    public void setPhoneCard(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setSimCardExist(boolean simCardExist) {
        isSimCardExist = simCardExist;
    }
}
