/*
 * Builds ExtFastView instances for script-driven cards and supplies a bundle loader that serves
 * script text and widget info already held in memory. createView renders the given
 * FastViewInstance with the parameter string when one is present, and RenderListener declares the
 * callbacks for render outcomes.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.ExtFastView;

public class FastViewUtil {
    private static final String TAG = "FastViewUtil";

    /**
     * jsData is only logged here; rendering uses jsParameters alone, falling back to the
     * parameterless render when they are null or empty.
     */
    public static ExtFastView createView(final Context context, String jsData, final String jsParameters, final FastViewInstance fastViewInstance) {
        VaLog.debug(TAG, "[createView] jsData: {}", jsData);
        VaLog.debug(TAG, "[createView] jsParameters: {}", jsParameters);
        ExtFastView extFastView = new ExtFastView(context);
        if (!TextUtils.isEmpty(jsParameters)) {
            extFastView.render(fastViewInstance, jsParameters);
        } else {
            VaLog.warn(TAG, "[createView] jsParameters is null");
            extFastView.render(fastViewInstance);
        }
        VaLog.debug(TAG, "[createView] fastView end: {}", extFastView);
        return extFastView;
    }

    public static class JsDataLoader extends JSBundleLoader {
        public String content;
        public WidgetInfo info;

        public JsDataLoader(String path, WidgetInfo widgetInfo, String content) {
            super(path);
            this.info = widgetInfo;
            this.content = content;
        }

        @Override
        public String getScript(WidgetInfo widgetInfo) {
            return this.content;
        }

        @Override
        public WidgetInfo loadWidget() {
            return this.info;
        }
    }

    public interface RenderListener {
        void onException(String value, String text);

        void onRenderSuccess();

        void onRoute(String text);

        void onViewCreated();
    }
}
