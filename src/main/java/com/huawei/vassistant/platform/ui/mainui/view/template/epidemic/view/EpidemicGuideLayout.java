/*
 * Shows four service entries and turns a tap on one into a request on the UI message bus. The
 * constructor inflates the guide layout and registers this view as the click listener of every
 * entry, so onClick tells the entries apart by view id. Each accepted tap records an operation
 * report and then sends a ServiceEvent carrying a URL string read from resources.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.ServiceEvent;

/**
 * 疫情服务指引布局
 *
 */
public class EpidemicGuideLayout extends LinearLayout implements View.OnClickListener {

    public LinearLayout healthCodeLayout;
    public LinearLayout journeyLayout;
    public LinearLayout testLayout;
    public LinearLayout preventionLayout;

    public EpidemicGuideLayout(Context context) {
        this(context, null);
    }

    public EpidemicGuideLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpidemicGuideLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_guide, this, true);

        healthCodeLayout = (LinearLayout)findViewById(R.id.layout_health_code);
        journeyLayout = (LinearLayout)findViewById(R.id.layout_journey);
        testLayout = (LinearLayout)findViewById(R.id.layout_test);
        preventionLayout = (LinearLayout)findViewById(R.id.layout_prevention);

        healthCodeLayout.setOnClickListener(this);
        journeyLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        preventionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.logInfoOrError("EpidemicGuideLayout", "click guide action!");
        // When IaUtils.isRepeatedClickDefault(800) reports a repeated click, the tap is dropped
        // before any report or message is sent.
        if (IaUtils.isRepeatedClickDefault(800)) {
            return;
        }
        Context context = getContext();
        int viewId = view.getId();
        String url = "";
        // H5 is the default event. The health code, journey and test entries switch to DEEPLINK,
        // while prevention keeps H5 and uses the policy URL.
        ServiceEvent event = ServiceEvent.EPIDEMIC_ACTION_H5;
        if (viewId == R.id.layout_health_code) {
            url = context.getString(R.string.url_epidemic_health);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_journey) {
            url = context.getString(R.string.url_epidemic_journey);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_test) {
            url = context.getString(R.string.url_epidemic_test);
            event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK;
        } else if (viewId == R.id.layout_prevention) {
            url = context.getString(R.string.url_epidemic_policy);
        } else {
            VaLog.logWarning("EpidemicGuideLayout", "unknown id!");
        }
        // The report goes out for every accepted tap, before the message, with the same arguments
        // the card and news views use.
        CommonOperationReport.reportOperationRecord("2", "other", "0", "");
        VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(event, url));
    }
}
