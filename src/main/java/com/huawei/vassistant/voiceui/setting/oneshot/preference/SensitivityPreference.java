/*
 * A settings row that hosts a seek bar, keeps its position in the public progress field and
 * forwards drag events to an optional Callback. On each bind, onBindViewHolder pushes the stored
 * progress into the bar and registers itself as the bar's listener. onProgressChanged and
 * onStopTrackingTouch copy the bar's value back, so a row that is bound again after recycling
 * shows the last position. The bar also gets an explore-by-touch helper whose three labels come
 * from string resources, so accessibility services can treat each labelled step as a selectable
 * item.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.view.AccessibleHwSeekBar;
import com.huawei.vassistant.voiceui.setting.oneshot.view.HwSeekBarExploreByTouchHelper;

import java.util.Objects;

/**
 * 灵敏度偏好设置
 *
 */
public class SensitivityPreference extends BasePreference implements SeekBar.OnSeekBarChangeListener {
    public Callback callback;
    /**
     * Starts at 1. It is written into the bar on every bind and updated from the bar's events, so
     * it keeps the value when the view is recycled.
     */
    public int progress = 1;

    public AccessibleHwSeekBar seekBar;

    public SensitivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sensitivity);
    }

    /**
     * 监听seekbar常用事件
     *
     */
    public interface Callback {
        /**
         * The default methods only log, so an implementer has to supply only onProgressChanged.
         */
        default void onStartTrackingTouch(SeekBar seekBar) {
            VaLog.logIfEnabled("SensitivityPreference", "onStartTrackingTouch");
        }

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        default void onStopTrackingTouch(SeekBar seekBar) {
            VaLog.logIfEnabled("SensitivityPreference", "onStopTrackingTouch");
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.logIfEnabled("SensitivityPreference", "onBindViewHolder progress = {}", progress);
        View view = holder.findViewById(R.id.seek_bar);
        if (view instanceof AccessibleHwSeekBar) {
            // Clearing any earlier listener before setProgress stops the programmatic restore from
            // reaching the callback as a progress change. The listener is attached again right
            // after.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setOnSeekBarChangeListener(null);
            }
            seekBar = (AccessibleHwSeekBar) view;
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setTip(false, 2, false);
            Context context = AppConfig.getAppContext();
            // The label order sets the virtual item ids 0, 1 and 2. A click on an item sets the
            // bar's progress to that id, so label i describes progress value i.
            HwSeekBarExploreByTouchHelper accessHelper =
                    new HwSeekBarExploreByTouchHelper(seekBar, 
                        new String[]{context.getString(R.string.sensitivity_value_1),
                                context.getString(R.string.sensitivity_value_2),
                                context.getString(R.string.sensitivity_value_3)});
            seekBar.setAccessHelper(accessHelper);
            // The helper is stored on the bar, which routes hover events to it, and also installed
            // as the accessibility delegate. invalidateRoot makes services query the virtual items
            // again.
            ViewCompat.setAccessibilityDelegate(seekBar, accessHelper);
            accessHelper.invalidateRoot();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        if (Objects.nonNull(callback)) {
            callback.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (Objects.nonNull(callback)) {
            callback.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (Objects.nonNull(seekBar)) {
            // Copies the final position on release, as well as on each change.
            progress = seekBar.getProgress();
        }
        if (Objects.nonNull(callback)) {
            callback.onStopTrackingTouch(seekBar);
        }
    }
}
