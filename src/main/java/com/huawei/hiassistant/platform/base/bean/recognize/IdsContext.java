/*
 * Groups context data: a KvData plus user data and entities held as Gson JsonObjects. The
 * constructor fills all three with empty objects, so a new instance has no null members, though
 * setters may still store null.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;

public class IdsContext {
    public KvData kvData;

    public JsonObject userData;

    public JsonObject entities;

    /**
     * IdsContext construction.
     */
    public IdsContext() {
        kvData = new KvData();
        userData = new JsonObject();
        entities = new JsonObject();
    }

    public JsonObject getEntities() {
        return entities;
    }

    public KvData getKvData() {
        return kvData;
    }

    public JsonObject getUserData() {
        return userData;
    }

    public void setEntities(JsonObject entities) {
        this.entities = entities;
    }

    public void setKvData(KvData kvData) {
        this.kvData = kvData;
    }

    public void setUserData(JsonObject userData) {
        this.userData = userData;
    }

}
