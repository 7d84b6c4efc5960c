/*
 * Carries a location query: the location and conLocation strings, a target package name and a list
 * of response texts, all behind plain accessors.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class LocationQueryBean extends Payload {
    public String conLocation;
    public String location;
    public String packageName;
    /**
     * Has no initializer, so getResponses returns null until a list is set, unlike the music
     * payloads, whose lists start empty.
     */
    public List<ResponseBean> responses;

    public String getConLocation() {
        return this.conLocation;
    }

    public String getLocation() {
        return this.location;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<ResponseBean> getResponses() {
        return this.responses;
    }

    public void setConLocation(String conLocation) {
        this.conLocation = conLocation;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }
}
