package com.huawei.fastengine.fastview;

import android.content.Context;

/**
 * Stand-in for one card instance of the fast-app engine (com.huawei.fastengine.fastview.FastViewInstance),
 * which no registry serves. It holds what the builder was given; with no engine there is no script
 * runtime, so messages to the card and the lifecycle calls have nothing to reach.
 */
public class FastViewInstance {
    private Context context;
    private JSBundleLoader bundleLoader;
    private RenderListener renderListener;
    private ICardMessage cardMessage;
    private int viewWidth;

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public RenderListener getRenderListener() {
        return renderListener;
    }

    public void sendMessageToCard(String message) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Builds a {@link FastViewInstance}.
     */
    public static class Builder {
        private final FastViewInstance instance = new FastViewInstance();

        public Builder setContext(Context context) {
            instance.context = context;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            instance.bundleLoader = loader;
            return this;
        }

        public Builder setRenderListener(RenderListener listener) {
            instance.renderListener = listener;
            return this;
        }

        public Builder registerCardMessage(ICardMessage message) {
            instance.cardMessage = message;
            return this;
        }

        public Builder setViewWidth(int width) {
            instance.viewWidth = width;
            return this;
        }

        public FastViewInstance build() {
            return instance;
        }
    }
}
