/*
 * Describes a navigation request: departure and destination points, optional midway points, a
 * traffic type, home and company flags for the destination and the pass-by stops, a target package
 * and response texts. Accessors are plain field reads and writes with no validation, and the list
 * fields start null.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class NavigationToBean extends Payload {
    public PoiInfoBean depLocation;
    public PoiInfoBean destination;
    public boolean isCompany;
    public boolean isHome;
    @SerializedName("passByCompany")
    public boolean isPassByCompany;
    @SerializedName("passByHome")
    public boolean isPassByHome;
    /**
     * Exposed as getMidPoi and setMidPoi, but under default naming Gson binds the field name
     * midway, not the accessor name.
     */
    public List<PoiInfoBean> midway;
    public String packageName;
    public List<ResponseBean> responses;
    /**
     * Has no default, so it stays null when unset, whereas RouteQueryBean starts its trafficType
     * at "0".
     */
    public String trafficType;

    public PoiInfoBean getDepLocation() {
        return this.depLocation;
    }

    public PoiInfoBean getDestination() {
        return this.destination;
    }

    public List<PoiInfoBean> getMidPoi() {
        return this.midway;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<ResponseBean> getResponses() {
        return this.responses;
    }

    public String getTrafficType() {
        return this.trafficType;
    }

    public boolean isCompany() {
        return this.isCompany;
    }

    public boolean isHome() {
        return this.isHome;
    }

    public boolean isPassByCompany() {
        return this.isPassByCompany;
    }

    public boolean isPassByHome() {
        return this.isPassByHome;
    }

    public void setCompany(boolean company) {
        this.isCompany = company;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public void setHome(boolean home) {
        this.isHome = home;
    }

    public void setMidPoi(List<PoiInfoBean> midPoi) {
        this.midway = midPoi;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPassByCompany(boolean isPassByCompany) {
        this.isPassByCompany = isPassByCompany;
    }

    public void setPassByHome(boolean isPassByHome) {
        this.isPassByHome = isPassByHome;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }
}
