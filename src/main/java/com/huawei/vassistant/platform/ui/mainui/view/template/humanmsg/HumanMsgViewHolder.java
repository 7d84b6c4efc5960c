/*
 * Shows one user message card. initViews caches the text, edit icon, checkbox and content
 * container, and records the container's start margin. bindEntry puts the card's template text
 * into the text view and keeps the text's end margin in step with the edit icon's visibility.
 * updateSelection switches the row in and out of multi-select edit mode and uses the recorded
 * margin to restore the layout. The constructor runs initViews, so the fields are set before
 * either of those methods is called.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * HumanMsg展示VH
 */
public class HumanMsgViewHolder extends BaseViewHolder {
    public TextView humanText;
    // 是否为lastAsrText卡片
    public boolean lastAsrText;
    public ImageView editIcon;
    public HwCheckBox checkBox;
    public FrameLayout contentLayout;
    // Start margin the creator gave the content; leaving edit mode restores it.
    public int defaultMarginStart;

    public HumanMsgViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * If itemView is null every field keeps its default, and the later methods skip the null
     * views. defaultMarginStart is captured only from margin params; otherwise it stays 0, and 0
     * is then what leaving edit mode restores.
     */
    public final void initViews() {
        if (itemView == null) {
            return;
        }
        humanText = itemView.findViewById(R.id.tv_human_text);
        editIcon = itemView.findViewById(R.id.iv_edit);
        checkBox = itemView.findViewById(R.id.checkbox);
        contentLayout = itemView.findViewById(R.id.message_human_ll);
        if (contentLayout != null && contentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            defaultMarginStart = ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).getMarginStart();
        }
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // A missing entry, card or template data returns before any view changes, so the views
        // keep their previous content.
        if (entry == null || entry.getCard() == null) {
            VaLog.logIfEnabled("HumanMsgViewHolder", "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card.getTemplateData() == null) {
            VaLog.logIfEnabled("HumanMsgViewHolder", "card templateData is null");
            return;
        }
        String showText = card.getTemplateData().getText();
        if (entry.getEntryPropertyMap() != null) {
            lastAsrText = entry.getEntryPropertyMap().get(HumanMsgConstants.LAST_ASR_TEXT) == "1";
        }
        if (humanText != null) {
            humanText.setFocusable(true);
            humanText.setText(showText);
        }
        // The two branches keep the text's end margin in step with the edit icon: 20 dp of room
        // when the icon shows, 0 when it is gone.
        if (handleLastAsrText()) {
            setMarginEnd(humanText, VaUtils.dp2px(context, 20.0F));
            setViewVisibility(editIcon, View.VISIBLE);
        } else {
            setMarginEnd(humanText, VaUtils.dp2px(context, 0.0F));
            setViewVisibility(editIcon, View.GONE);
        }
        // Clearing the flag stops one bind's value from carrying into the next bind of this
        // holder.
        lastAsrText = false;
    }

    public final boolean handleLastAsrText() {
        if (lastAsrText && RomVersionUtil.isEmuiSdkBelow21()) {
            KeyguardUtil.isLocked();
        }
        return false;
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public HwCheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * With edit true, a row click is forwarded to the checkbox and the checkbox is shown; with
     * edit false the listener is removed and the checkbox hidden. Either way the checkbox takes
     * the toChosen state. A missing checkbox or itemView skips everything, while a missing
     * container, context or RelativeLayout params skips only the margin step.
     */
    public void updateSelection(boolean edit, boolean toChosen) {
        if (checkBox == null || itemView == null) {
            return;
        }
        if (edit) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox is read at click time, and performClick toggles it and fires
                    // its listeners just as a direct tap would.
                    HwCheckBox checkBox = getCheckBox();
                    if (checkBox != null) {
                        checkBox.performClick();
                    }
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
        checkBox.setVisibility(edit ? View.VISIBLE : View.GONE);
        checkBox.setChecked(toChosen);
        if (contentLayout == null || context == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = ClassUtil.castOptional(
                contentLayout.getLayoutParams(), RelativeLayout.LayoutParams.class).orElse(null);
        if (layoutParams == null) {
            return;
        }
        // Edit mode drops the content's start margin to 0; otherwise it returns to the margin the
        // creator set.
        int leftMargin = edit ? 0 : defaultMarginStart;
        layoutParams.setMarginStart(leftMargin);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Edits the existing margin params in place without reassigning them. Views whose params have
     * no margins are left as they are.
     */
    public final void setMarginEnd(View view, int end) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(end);
        }
    }
}
