/*
 * Binds a single help-button card; a click reports an event and then opens help with the
 * "DiscoverFragment" argument, ignoring the bound entry's content.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * button view holder
 *
 */
public class ButtonCardViewHolder extends BaseViewHolder {

	private static final String TAG = "ButtonCardViewHolder";

	public HwButton button;

	public ButtonCardViewHolder(@NonNull View itemView, Context context) {
		super(itemView, context);
		this.button = itemView.findViewById(R.id.btn);
	}

	@Override
	public void bindEntry(ViewEntry viewEntry) {
		if (itemView != null) {
			// Each bind restores full opacity, whatever alpha the reused item view had before.
			itemView.setAlpha(1f);
		}

		if (button != null) {
			button.setOnClickListener(v -> {
				// Quick repeated clicks are dropped before any report or navigation happens.
				if (IaUtils.isQuickRepeatClick()) {
					VaLog.debug(TAG, "isFastClick");
					return;
				}
				ReportUtils.reportEvent(66092, "type", "7");
				VaUtils.gotoHelp(context, "DiscoverFragment");
			});
		}
	}

}
