/*
 * Static helpers for banner views. One reads the display image URL out of nested banner data
 * without throwing on missing parts. The other changes a view's start margin when its layout
 * params allow margins.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner.util;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.BannerContent;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.ImageInfo;

public class BannerUtil {

    private static final String TAG = "BannerUtil";

    /**
     * Walks content, then image set, then small image, returning an empty string at the first
     * null. For example, content with a null bannerImage yields an empty string, while a present
     * small image with a null url yields null.
     */
    public static String getImageUrl(BannerContent bannerContent) {
        if (bannerContent == null) {
            return "";
        }

        if (bannerContent.getBannerImage() == null) {
            return "";
        }

        ImageInfo imageInfo = bannerContent.getBannerImage().getSmall();
        if (imageInfo == null) {
            return "";
        }
        return imageInfo.getUrl();
    }

    public static void setViewMarginStart(View view, int start) {
        if (view == null) {
            VaLog.info(TAG, "view is null");
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Plain ViewGroup.LayoutParams carry no margins, so such a view is left unchanged without
        // any log.
        if(lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.setMarginStart(start);
            // Setting the params back asks the view to lay out again with the new margin.
            view.setLayoutParams(marginLp);
        }
    }
}
