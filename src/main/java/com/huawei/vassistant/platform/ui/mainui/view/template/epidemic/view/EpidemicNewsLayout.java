/*
 * Shows one news headline with its publish date and opens the epidemic home page when tapped. The
 * constructor inflates the news layout, caches the title and time views and registers this view as
 * its own click listener. setNewsData writes the entry's title and pubDate. onClick, unless caught
 * as a repeated click, records an operation report and sends the home URL as an H5 event on the UI
 * message bus.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicNews;
import com.huawei.vassistant.service.ServiceEvent;

/**
 * 疫情新闻布局
 *
 */
public class EpidemicNewsLayout extends LinearLayout implements View.OnClickListener {

    public TextView titleView;
    public TextView timeView;

    public EpidemicNewsLayout(Context context) {
        this(context, null);
    }

    public EpidemicNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpidemicNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_news, this, true);
        titleView = (TextView)findViewById(R.id.tv_news_title);
        timeView = (TextView)findViewById(R.id.tv_news_time);
        // The tap always sends the home URL, so it does not depend on which news entry was last
        // set.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.logInfoOrError("EpidemicNewsLayout", "click action to h5!");
        if (IaUtils.isRepeatedClickDefault(800)) {
            return;
        }
        CommonOperationReport.reportOperationRecord("2", "other", "0", "");
        String url = getContext().getString(R.string.url_epidemic_home);
        VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(ServiceEvent.EPIDEMIC_ACTION_H5, url));
    }

    public void setNewsData(EpidemicNews news) {
        VaLog.logIfEnabled("EpidemicNewsLayout", "setNewsData", new Object[0]);
        // A null entry logs a warning and keeps the previous title and time.
        if (news == null) {
            VaLog.logWarning("EpidemicNewsLayout", "news is empty!");
            return;
        }
        titleView.setText(news.getTitle());
        timeView.setText(news.getPubDate());
    }

}
