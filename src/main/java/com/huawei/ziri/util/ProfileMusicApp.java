/*
 * Serializable record of a music app's name, numeric id and enabled flag; name starts empty, id at
 * 0 and enabled false, and only enabled has a setter.
 */
package com.huawei.ziri.util;

import java.io.Serializable;

public class ProfileMusicApp implements Serializable {
    public static final long serialVersionUID = 2781816270989403122L;

    /**
     * app name
     */
    public String appName = "";

    /**
     * package appId
     */
    public int appId = 0;

    /**
     * enable
     */
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
