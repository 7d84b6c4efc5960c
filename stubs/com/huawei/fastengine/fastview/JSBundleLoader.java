package com.huawei.fastengine.fastview;

/**
 * Stand-in for the fast-app engine's script source (com.huawei.fastengine.fastview.JSBundleLoader):
 * gives the engine a card's description and its script.
 */
public abstract class JSBundleLoader {
    private final String path;

    public JSBundleLoader(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public abstract String getScript(WidgetInfo widgetInfo);

    public abstract WidgetInfo loadWidget();
}
