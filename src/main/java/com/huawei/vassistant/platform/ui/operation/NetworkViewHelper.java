/*
 * Drives the network hint bar inside a given root view: it finds the hint text, the open-settings
 * link and the arrow, sets their click handlers, and shows or hides the bar based on current
 * connectivity or a request result code. The constructor sets everything up and applies the
 * initial visibility, and updateByResultCode later changes the text and which parts show. If the
 * constructor gets a null context or root, every view field stays null and updateByResultCode
 * returns early.
 */
package com.huawei.vassistant.platform.ui.operation;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

/**
 * 网络帮助类
 *
 */
public class NetworkViewHelper {
    public HwTextView tipText;
    public HwTextView setNetworkText;
    public View arrowImage;
    public View networkLayout;

    /**
     * Assumes rootView contains layout_network holding the three child ids; the views are looked
     * up inside that layout, not in the whole root.
     */
    public NetworkViewHelper(Context context, View rootView, View.OnClickListener onLinkClick) {
        if (context == null || rootView == null) {
            VaLog.logWarning("NetworkViewHelper", "init params error");
            return;
        }
        networkLayout = rootView.findViewById(R.id.layout_network);
        setNetworkText = networkLayout.findViewById(R.id.set_network);
        tipText = networkLayout.findViewById(R.id.network_anomaly_tip_text);
        arrowImage = networkLayout.findViewById(R.id.network_anomaly_arrow_img);
        adjustLayoutMargins();
        //去打开网络设置界面
        setNetworkText.setOnClickListener(view -> {
            // Repeated quick taps are dropped before any settings screen opens.
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.logInfoOrError("NetworkViewHelper", "setNetWorkTv fast click");
                return;
            }
            // Opens the wireless settings screen in the system settings package and then reports
            // the choice.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
            intent.setPackage("com.android.settings");
            ActivityUtils.startActivitySafely(context, intent);
            PopUpWindowReportUtil.reportOptionResult("17", "1");
            VaLog.logInfoOrError("NetworkViewHelper", "no network!");
        });
        //点击网络提示语，网络可用时回调
        tipText.setOnClickListener(view -> {
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.logInfoOrError("NetworkViewHelper", "netWorkTipTv fast click");
                return;
            }
            // Tapping the hint does something only when a network is available: the text changes
            // to the connected message and the caller's callback runs, if one was given.
            if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                tipText.setText(R.string.are_connected);
                if (onLinkClick != null) {
                    onLinkClick.onClick(view);
                }
            }
        });
        updateNetworkVisibility();
    }

    public final void adjustLayoutMargins() {
        // Tablets and square screens drop the start and end margins; setLayoutParams reapplies the
        // edited params so the next layout pass picks them up.
        if (IaUtils.isTablet() || IaUtils.isSquareScreen()) {
            ViewGroup.LayoutParams layoutParams = networkLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) layoutParams;
                param.setMarginStart(0);
                param.setMarginEnd(0);
                networkLayout.setLayoutParams(param);
            }
        }
    }

    public final void updateNetworkVisibility() {
        // The bar hides only when online and the config flag is not 1; a flag of 1 keeps it
        // visible even with a network.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())
                && ZiriUtil.getConfigFlag() != 1) {
            networkLayout.setVisibility(View.GONE);
        } else {
            VaLog.logInfoOrError("NetworkViewHelper", "not show help when no network!");
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据error code判断展现的提示语
     *
     * @param resultCode error code
     */
    public void updateByResultCode(RequestResultCode resultCode) {
        if (resultCode == null) {
            VaLog.logWarning("NetworkViewHelper", "resultCode null");
            return;
        }
        // Only networkLayout and tipText are checked; setNetworkText and arrowImage are assumed to
        // have been found along with them.
        if (networkLayout == null || tipText == null) {
            VaLog.logWarning("NetworkViewHelper", "view is null");
            return;
        }
        // Network-required and time-out show the tip with the settings link and arrow, no-data
        // shows just the tip, and any other code hides the whole bar.
        if (resultCode == RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            networkLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.networt_not_connect);
            setNetworkText.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
        }  else if (resultCode == RequestResultCode.RESULT_CODE_TIME_OUT) {
            networkLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.network_unstable_retry);
            setNetworkText.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
        } else if (resultCode == RequestResultCode.RESULT_CODE_NO_DATA_FOUND) {
            networkLayout.setVisibility(View.VISIBLE);
            tipText.setText(R.string.no_info_retry);
            setNetworkText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
    }
}
