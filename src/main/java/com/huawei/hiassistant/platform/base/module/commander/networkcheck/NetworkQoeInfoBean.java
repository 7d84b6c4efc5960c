package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.os.Bundle;

/**
 * Qoe data report bean
 */
public class NetworkQoeInfoBean {
    /**
     * Qoe Data
     */
    public Bundle qoeData;
    /**
     * Qoe Data report time
     */
    public long time = System.currentTimeMillis();

    /**
     * constructor
     *
     * @param qoeData Qoe Data
     */
    public NetworkQoeInfoBean(Bundle qoeData) {
        // time is already stamped with System.currentTimeMillis() before this body runs. setTime
        // can replace it.
        this.qoeData = qoeData;
    }

    /**
     * get Qoe Data
     *
     * @return Qoe Data
     */
    public Bundle getQoeData() {
        // Returns the stored Bundle itself, so changes made by the caller show in this bean.
        return qoeData;
    }

    /**
     * Report time
     *
     * @return Qoe report time
     */
    public long getTime() {
        return time;
    }

    /**
     * set Qoe Data
     *
     * @param qoeData Qoe Data
     */
    public void setQoeData(Bundle qoeData) {
        this.qoeData = qoeData;
    }

    /**
     * set report time
     *
     * @param time Qoe report time
     */
    public void setTime(long time) {
        this.time = time;
    }
}
