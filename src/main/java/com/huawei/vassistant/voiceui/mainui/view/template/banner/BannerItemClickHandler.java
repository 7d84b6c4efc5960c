/*
 * Handles a tap on a banner item. After a repeated-click guard and null checks, it opens the
 * item's service link through FloatBannerCardHelper and reports the click, with a jump type chosen
 * by the kind of link used. Link kinds are tried in a fixed order (deep link, then web URL, then
 * quick app), and only the first present one is opened.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatBannerCardHelper;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.BannerContent;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.ServiceLink;

public class BannerItemClickHandler {
    public FloatBannerCardHelper cardHelper = new FloatBannerCardHelper();
    /**
     * handleItemClick
     *
     * @param context 应用上下文
     * @param bannerContent 卡片信息
     * @param clickIdentify 卡片静态标识
     */
    public void handleItemClick(Context context, BannerContent bannerContent, int clickIdentify) {
        if (IaUtils.isRepeatedClickDefault(800)) {
            VaLog.logIfEnabled("BannerItemClickHandler", "click too quick", new Object[0]);
            return;
        }
        if (context == null || bannerContent == null) {
            VaLog.logIfEnabled("BannerItemClickHandler", "context = {} , bannerContent = {}",
                    context, bannerContent);
            return;
        }
        ServiceLink serviceLink = bannerContent.getServiceLink();
        // Without a service link the method returns before building the report, so no click event
        // is sent.
        if (serviceLink == null) {
            VaLog.logIfEnabled("BannerItemClickHandler", "Not custom execute banner click",
                    new Object[0]);
            return;
        }
        OperationClickEventReportBean eventData =
                new OperationClickEventReportBean("1", "banner",
                        bannerContent.getBannerName(), "2", "0");
        eventData.setClickIdentify(clickIdentify);
        // This default stays for a quick app, an fa link, or a link with nothing set; only a deep
        // link or a web URL replaces it.
        eventData.setJumpType("2");
        if (serviceLink.getDeepLink() != null) {
            cardHelper.openDeepLink(serviceLink.getDeepLink(), context);
            eventData.setJumpType("4");
        } else if (!TextUtils.isEmpty(serviceLink.getWebURL())) {
            cardHelper.openWebPage(serviceLink.getWebURL(), context);
            eventData.setJumpType("5");
        } else if (serviceLink.getQuickApp() != null) {
            cardHelper.openQuickApp(serviceLink.getQuickApp(), context);
        } else if (serviceLink.getFaLink() != null) {
            VaLog.logInfoOrError("BannerItemClickHandler", "fa is not supported!");
        } else {
            VaLog.logIfEnabled("BannerItemClickHandler", "Not custom execute banner click",
                    new Object[0]);
        }
        // Sent for every click that passed the service-link check, including fa and empty links
        // that opened nothing.
        OperationPageReportUtils.reportClickEvent(eventData);
    }
}
