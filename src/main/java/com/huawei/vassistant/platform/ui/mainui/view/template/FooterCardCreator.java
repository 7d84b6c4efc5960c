/*
 * Registers the "Footer" template under id 0 and inflates its layout into a FooterViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 对话历史底部视图Creator
 */
public class FooterCardCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        // Id 0 is the value createViewHolder receives as viewType for footer rows.
        return 0;
    }

    @Override
    public String getTemplateName() {
        return "Footer";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        // The layout is inflated against the parent, so it gets layout params, but it is not
        // attached; the list attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.va_listitem_footer, parent,
                false);
        return new FooterViewHolder(view, context);
    }
}
