package com.huawei.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for HwSeekBar of the Huawei UI kit (com.huawei.uikit.hwseekbar.widget.HwSeekBar), which no registry
 * serves: a plain SeekBar with only the members that the app calls. Its own listener type receives the
 * HwSeekBar; the tip bubble is not drawn, its settings are kept.
 */
public class HwSeekBar extends SeekBar {
    private boolean tipShown;
    private int tipStep;
    private boolean tipIsPercent;

    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listener of the UI kit seek bar.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) null);
            return;
        }
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(HwSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(HwSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(HwSeekBar.this);
            }
        });
    }

    /**
     * Settings of the value tip shown above the thumb.
     *
     * @param isShowTip whether the tip shows
     * @param step the step between tip values
     * @param isPercent whether the tip shows percent
     */
    public void setTip(boolean isShowTip, int step, boolean isPercent) {
        tipShown = isShowTip;
        tipStep = step;
        tipIsPercent = isPercent;
    }
}
