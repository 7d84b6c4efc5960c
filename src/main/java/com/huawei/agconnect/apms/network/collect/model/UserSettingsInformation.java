package com.huawei.agconnect.apms.network.collect.model;

import com.google.gson.JsonObject;

/**
 * Settings of the device sent with each batch.
 */
public class UserSettingsInformation {
    private String dns = "";

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("dns", dns);
        return json.toString();
    }
}
