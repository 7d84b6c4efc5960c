/*
 * Render callbacks for a card; in these stubs, FastView.render calls only onViewCreated.
 */
package com.huawei.fastengine.fastview;

import android.view.View;

/**
 * Stand-in for the fast-app engine's render callbacks (com.huawei.fastengine.fastview.RenderListener).
 */
public interface RenderListener {
    void onException(FastViewInstance fastViewInstance, String value, String text);

    void onRefreshSuccess(FastViewInstance fastViewInstance);

    void onRenderSuccess(FastViewInstance fastViewInstance);

    void onRoute(FastViewInstance fastViewInstance, String text);

    void onViewCreated(FastViewInstance fastViewInstance, View view);
}
