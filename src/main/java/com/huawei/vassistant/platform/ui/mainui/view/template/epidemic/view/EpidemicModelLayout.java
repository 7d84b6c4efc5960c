/*
 * Builds the whole epidemic card and routes an EpidemicBean into its parts. The constructor
 * inflates the card layout, looks up the nested board, guide and news views, and makes the card
 * itself clickable. setModelData sets the source statement, hands the bean to EpidemicBoardLayout
 * and passes the first news entry to EpidemicNewsLayout. A tap on the card sends the home URL as
 * an H5 event.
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
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicNews;
import com.huawei.vassistant.service.ServiceEvent;

import java.util.List;

/**
 * 疫情模板
 *
 */
public class EpidemicModelLayout extends LinearLayout implements View.OnClickListener {

    public TextView dataSourceView;
    public LinearLayout headerLayout;
    public LinearLayout moreLayout;
    public EpidemicGuideLayout guideLayout;
    public EpidemicNewsLayout newsLayout;
    public EpidemicBoardLayout boardLayout;

    public EpidemicModelLayout(Context context) {
        this(context, null);
    }

    public EpidemicModelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpidemicModelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_card, this, true);
        dataSourceView = (TextView)findViewById(R.id.tv_data_source);
        headerLayout = (LinearLayout)findViewById(R.id.layout_header);
        moreLayout = (LinearLayout)findViewById(R.id.layout_more);
        // layout_epidemic_card must declare these ids as these custom view classes; otherwise the
        // casts throw ClassCastException during construction.
        guideLayout = (EpidemicGuideLayout)findViewById(R.id.layout_guide);
        newsLayout = (EpidemicNewsLayout)findViewById(R.id.layout_news);
        boardLayout = (EpidemicBoardLayout)findViewById(R.id.layout_board);
        // Taps on child views with their own listeners, such as the guide entries and the news
        // row, go to those listeners; taps on the rest of the card land here.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        VaLog.logInfoOrError("EpidemicModelLayout", "click model action to h5!");
        if (IaUtils.isRepeatedClickDefault(800)) {
            return;
        }
        CommonOperationReport.reportOperationRecord("2", "other", "0", "");
        String url = getContext().getString(R.string.url_epidemic_home);
        VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(ServiceEvent.EPIDEMIC_ACTION_H5, url));
    }

    public void setModelData(EpidemicBean epidemicBean) {
        VaLog.logInfoOrError("EpidemicModelLayout", "setModelData");
        if (epidemicBean == null) {
            VaLog.logWarning("EpidemicModelLayout", "bean is null!");
            return;
        }
        // The board is filled even when the news list is empty, because the news check comes after
        // it.
        dataSourceView.setText(epidemicBean.getStatement());
        boardLayout.setBoardData(epidemicBean);
        List<EpidemicNews> newsList = epidemicBean.getNewsList();
        // With no news, the news row keeps whatever it showed before.
        if (CollectionUtil.isCollectionEmpty(newsList)) {
            return;
        }
        // Only the first entry of the list is shown.
        newsLayout.setNewsData(newsList.get(0));
    }
}
