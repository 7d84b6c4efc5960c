package com.huawei.fastengine.fastview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the fast-app engine's card view (com.huawei.fastengine.fastview.FastView), which no
 * registry serves: a plain FrameLayout. With no engine, rendering only tells the instance's
 * listener that the view exists; nothing is drawn in it.
 */
public class FastView extends FrameLayout {
    private FastViewInstance instance;

    public FastView(Context context) {
        super(context);
    }

    public void render(FastViewInstance fastViewInstance) {
        render(fastViewInstance, null);
    }

    public void render(FastViewInstance fastViewInstance, String parameters) {
        instance = fastViewInstance;
        if (fastViewInstance != null && fastViewInstance.getRenderListener() != null) {
            fastViewInstance.getRenderListener().onViewCreated(fastViewInstance, this);
        }
    }

    public FastViewInstance getInstance() {
        return instance;
    }
}
