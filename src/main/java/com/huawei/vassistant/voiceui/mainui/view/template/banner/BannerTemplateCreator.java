/*
 * Registers the banner card template under id 120 and name BANNER. It builds the view holder with
 * the phone layout when VaUtils.isPhoneVertical holds, and the pad layout otherwise.
 * BannerViewHolder repeats that check to decide whether to wire a view pager or a horizontal list
 * into the inflated view.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class BannerTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 120;
    }

    @Override
    public String getTemplateName() {
        return "BANNER";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        int layoutId = VaUtils.isPhoneVertical()
                ? R.layout.main_page_banner_layout_phone : R.layout.main_page_banner_layout_pad;
        // attachToRoot is false: the parent only supplies layout params, and the list attaches the
        // view itself.
        View phoneView = VoiceUiUtil.createEmuiInflater(context).inflate(layoutId, parent, false);
        return new BannerViewHolder(phoneView, context);
    }
}
