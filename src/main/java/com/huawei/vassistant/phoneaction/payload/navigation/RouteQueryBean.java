/*
 * Describes a route query between a departure point and a destination, with four flags marking
 * home or company at either end, a query type, a traffic type, a target package and response
 * texts. Getters and setters read and write fields directly with no checks, so several of the
 * flags may be true at once.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class RouteQueryBean extends Payload {
    public PoiInfoBean depLocation;
    public PoiInfoBean destination;
    /**
     * Gson reads these four flags from fromCompany, fromHome, toCompany and toHome; the is prefix
     * appears only in the field and getter names.
     */
    @SerializedName("fromCompany")
    public boolean isFromCompany;
    @SerializedName("fromHome")
    public boolean isFromHome;
    @SerializedName("toCompany")
    public boolean isToCompany;
    @SerializedName("toHome")
    public boolean isToHome;
    public String packageName;
    /**
     * Starts at 0 when the payload leaves it out.
     */
    public int queryType = 0;
    /**
     * Null until set.
     */
    public List<ResponseBean> responses;
    /**
     * Stored as a string with the default "0", so it compares as text; NavigationToBean's
     * trafficType has no default and stays null.
     */
    public String trafficType = "0";

    public PoiInfoBean getDepLocation() {
        return this.depLocation;
    }

    public PoiInfoBean getDestination() {
        return this.destination;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public List<ResponseBean> getResponses() {
        return this.responses;
    }

    public String getTrafficType() {
        return this.trafficType;
    }

    public boolean isFromCompany() {
        return this.isFromCompany;
    }

    public boolean isFromHome() {
        return this.isFromHome;
    }

    public boolean isToCompany() {
        return this.isToCompany;
    }

    public boolean isToHome() {
        return this.isToHome;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public void setFromCompany(boolean fromCompany) {
        this.isFromCompany = fromCompany;
    }

    public void setFromHome(boolean fromHome) {
        this.isFromHome = fromHome;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public void setToCompany(boolean toCompany) {
        this.isToCompany = toCompany;
    }

    public void setToHome(boolean toHome) {
        this.isToHome = toHome;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }
}
