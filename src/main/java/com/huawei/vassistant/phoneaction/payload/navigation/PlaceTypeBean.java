/*
 * Carries a place type code and response texts behind plain accessors.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class PlaceTypeBean extends Payload {
    public List<ResponseBean> responses;
    /**
     * Starts at -1, so a payload that never sets it reads as -1 rather than 0.
     */
    public int placeType = -1;

    public int getPlaceType() { return this.placeType; }

    public List<ResponseBean> getResponses() { return this.responses; }

    public void setPlaceType(int placeType) { this.placeType = placeType; }

    public void setResponses(List<ResponseBean> responses) { this.responses = responses; }
}
