/*
 * Shows a card with two texts, each paired with a clickable layout. Binding uses the template
 * fields map to find the data key for each text, and reads the text from the template data under
 * that key. A click on either layout submits a CardOperationResponse through AppManager.SDK,
 * carrying the matching text. The constructor runs initViews, so the four views exist before
 * bindEntry uses them.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chips;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

/**
 * The class for card layout.
 *
 */
public class ChipsCardViewHolder extends BaseViewHolder {
    public TextView textView1;

    public LinearLayout chipsLayout1;

    public TextView textView2;

    public LinearLayout chipsLayout2;

    public ChipsCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        textView1 = mItemView.findViewById(R.id.textview1);
        chipsLayout1 = mItemView.findViewById(R.id.chips_layout1);

        textView2 = mItemView.findViewById(R.id.textview2);
        chipsLayout2 = mItemView.findViewById(R.id.chips_layout2);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // An entry rejected by the base class check returns before any text or listener is set.
        // The view keeps whatever an earlier binding left in it.
        if (checkCardInvalid(entry)) {
            return;
        }

        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        // Maps view names to data keys. For example, fields {"textView1": "optA"} makes textView1
        // show the value stored under "optA".
        Map<String, String> fields = templateAttrs.getFields();

        textView1.setText(templateData.getValue(fields.get("textView1")));
        textView2.setText(templateData.getValue(fields.get("textView2")));

        chipsLayout1.setOnClickListener(view -> {
            // Enabled state is checked at click time, not bind time. An entry disabled after
            // binding therefore stops sending responses.
            if (!entry.isEnabled()) {
                VaLog.info("ChipsCardViewHolder", "click entry which is disable");
                return;
            }
            VaLog.info("ChipsCardViewHolder", "click entry and notifyUiManipulation");
            // The text is looked up again at click time, so the response carries the template
            // data's current value.
            sendCardResponse(templateAttrs.getCardTitleId(), templateData.getValue(fields.get("textView1")));
        });
        chipsLayout2.setOnClickListener(view -> {
            if (!entry.isEnabled()) {
                VaLog.info("ChipsCardViewHolder", "click entry which is disable");
                return;
            }
            VaLog.info("ChipsCardViewHolder", "click entry and notifyUiManipulation");
            sendCardResponse(templateAttrs.getCardTitleId(), templateData.getValue(fields.get("textView2")));
        });
    }

    /**
     * Builds a response labelled "TextBfCard" and tied to the card title id, puts the chosen text
     * under the payload key clickResult, and submits it.
     */
    public final void sendCardResponse(String cardTitleId, String code) {
        CardOperationResponse cardOperationResponse =
                new CardOperationResponse("TextBfCard", cardTitleId);
        cardOperationResponse.addPayloadProperty("clickResult", code);
        AppManager.SDK.submitUiAction(cardOperationResponse);
    }
}
