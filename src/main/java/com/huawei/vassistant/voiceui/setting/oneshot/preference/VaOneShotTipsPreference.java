/*
 * A settings row with an arrow widget whose tip image passes clicks to a listener set by the
 * caller. Each constructor uses the same widget layout, and onBindViewHolder attaches whatever
 * listener is stored when the row binds.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

/**
 * OneShot TipsPreference
 *
 */
public class VaOneShotTipsPreference extends BasePreference {
    public View.OnClickListener mOnClickListener;

    public VaOneShotTipsPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    public VaOneShotTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    public VaOneShotTipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    /**
     * setTipClickListener
     *
     * @param onClickListener onClickListener
     */
    public void setTipClickListener(View.OnClickListener onClickListener) {
        // This only stores the listener. A listener set after binding takes effect at the next
        // bind, and passing null clears the image's click handler at that bind.
        mOnClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View widget = holder.findViewById(R.id.onehot_tip);
        // Binding is skipped when the tip id is missing or is not an ImageView.
        if (widget instanceof ImageView) {
            ImageView imageView = (ImageView) widget;
            imageView.setOnClickListener(mOnClickListener);
        }
    }
}
