/*
 * Measures the image as a square whose side is a third of the float window height, or a third of
 * the screen height otherwise. This applies only when the context is
 * VaAssistantPreferenceActivity; in any other context the size from super.onMeasure is kept.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class VoiceSettingImageView extends ImageView {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        VaLog.logIfEnabled("VoiceSettingImageView", "onMeasure");
        // Square image, a third of the window height (float window) or of the screen height
        if (getContext() instanceof VaAssistantPreferenceActivity) {
            Activity activity = (Activity) getContext();
            if (VaUtils.isFloatWindow(activity)) {
                // Example: a float window 1200 pixels high gives 400 by 400; integer division
                // drops any remainder.
                int size = VaUtils.getWindowHeight(activity) / 3;
                setMeasuredDimension(size, size);
            } else {
                int size = VaUtils.getScreenHeight() / 3;
                setMeasuredDimension(size, size);
            }
        }
    }

    protected VoiceSettingImageView() {
        super(null);
    }

    public VoiceSettingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
