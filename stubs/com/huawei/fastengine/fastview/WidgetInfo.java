package com.huawei.fastengine.fastview;

/**
 * Stand-in for the fast-app engine's card description (com.huawei.fastengine.fastview.WidgetInfo):
 * the card's id and name.
 */
public class WidgetInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
