/*
 * Bundles the alternative targets a banner can point at: a deep link, an FA link, a quick app, a
 * web URL, and a device type string. Each field is set and read on its own, and none of them is
 * chosen over the others here.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner.data;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

@Keep
public class ServiceLink {
    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public FloatBannerCard.FaLink getFaLink() {
        return faLink;
    }

    public FloatBannerCard.QuickApp getQuickApp() {
        return quickApp;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFaLink(FloatBannerCard.FaLink faLink) {
        this.faLink = faLink;
    }

    public void setQuickApp(FloatBannerCard.QuickApp quickApp) {
        this.quickApp = quickApp;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    /**
     * Any of these may be left null, because no setter or constructor here requires a value.
     */
    public DeepLink deepLink;
    public String deviceType;
    public FloatBannerCard.FaLink faLink;
    public FloatBannerCard.QuickApp quickApp;

    public String webURL;
}
