/*
 * Models a scene card: a scene name plus raw Gson JsonObject items. getType is not overridden, so
 * it returns whatever type was set.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 场景卡片
 *
 */
public class SceneData extends CardData {

    public String sceneName;

    /**
     * Null until setJsonItems is called. Unlike the other card lists, no empty default is created.
     */
    public List<JsonObject> jsonItems;

    public String getSceneName() {
        return sceneName;
    }

    public List<JsonObject> getJsonItems() {
        return jsonItems;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setJsonItems(List<JsonObject> jsonItems) {
        this.jsonItems = jsonItems;
    }
}
