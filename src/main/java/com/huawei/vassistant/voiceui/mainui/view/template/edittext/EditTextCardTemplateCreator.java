/*
 * Supplies the view holder for the card template named EditTextCard with id 105. It inflates the
 * edit-text card layout without attaching it to the parent and wraps it in an
 * EditTextCardViewHolder for the given context.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.edittext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 有输入框+两按钮的样式创建器
 *
 */
public class EditTextCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = VoiceUiUtil.createEmuiInflater(context).inflate(R.layout.va_card_edittext, parent, false);
        return new EditTextCardViewHolder(view, context);
    }

    @Override
    public String getTemplateName() {
        return "EditTextCard";
    }

    @Override
    public int getTemplateId() {
        return 105;
    }
}
