/*
 * Describes a command together with user, session and device identifiers: product id, device type
 * and id, distance type, mode, a raw Gson cloudData object and the nested CmdData. All fields
 * start null, and the getters and setters only read and replace them.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class CommandData {

    /**
     * SerializedName makes Gson read and write this field under the JSON key x-huid instead of
     * huid. Renaming the Java field does not change that key.
     */
    @SerializedName("x-huid")
    public String huid;

    public String sid;

    public String udid;

    /**
     * Kept as a raw JsonObject, so its content passes through without a fixed schema and needs no
     * matching class.
     */
    public JsonObject cloudData;

    public CmdData cmdData;

    /**
     * Gson maps this field to the key x-at rather than at; editing the annotation changes the JSON
     * format that other parties must match.
     */
    @SerializedName("x-at")
    public String at;

    public String distanceType;

    public String prodId;

    public String devType;

    public String devId;

    public String mode;

    public String getAt() {
        return at;
    }

    public JsonObject getCloudData() {
        return cloudData;
    }

    public CmdData getCmdData() {
        return cmdData;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevType() {
        return devType;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public String getHuid() {
        return huid;
    }

    public String getMode() {
        return mode;
    }

    public String getProdId() {
        return prodId;
    }

    public String getSid() {
        return sid;
    }

    public String getUdid() {
        return udid;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setCloudData(JsonObject cloudData) {
        this.cloudData = cloudData;
    }

    public void setCmdData(CmdData cmdData) {
        this.cmdData = cmdData;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }


}
