/*
 * Sets the start and end margins of the fl_container view to a width from
 * ColumnSystemSettingHelper. The margins are recomputed after each content view is set and after
 * each configuration change, such as a rotation or window resize.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ColumnSystemSettingHelper;

/**
 * 根据栅格系统调整内容容器的左右边距
 */
public class SettingBaseActivity extends ToolBarBaseActivity {

    public final void updateContainerMargins() {
        View container = findViewById(R.id.fl_container);
        if (container == null) {
            return;
        }
        // The same value goes on both sides, so the content sits evenly between the margins.
        int columnPadding = ColumnSystemSettingHelper.getColumnSystemWidth(this);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Only margin-capable layout params are changed; any other params leave the container as
        // laid out.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(columnPadding);
            marginParams.setMarginEnd(columnPadding);
            // Setting the params back requests a new layout so the new margins take effect.
            container.setLayoutParams(marginParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContainerMargins();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after super so that fl_container from the new layout can be found; both
        // setContentView overloads follow this order.
        updateContainerMargins();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateContainerMargins();
    }
}
