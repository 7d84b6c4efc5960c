/*
 * Binds a single-text conversation card and turns taps on it into UI actions. The card's template
 * attributes supply the title and a field map, and the map's "textView1" entry names the template
 * data key whose value is shown in the text view. Tapping the text layout, while the entry is
 * enabled, records the entry's view type for reporting. It then submits a "SingleTextCard" click
 * response to the SDK, carrying the card title id and an optional click value.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.singletext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

public class SingleTextCardViewHolder extends BaseViewHolder {

    public LinearLayout textLayout;
    public TextView textView;

    public SingleTextCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        // Views are looked up in the constructor because bindEntry writes to them directly.
        initViews();
    }

    public final void initViews() {
        textView = mItemView.findViewById(R.id.textView);
        textLayout = mItemView.findViewById(R.id.text_layout);
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(),templateAttrs.getCardTitleImg());
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String,String> fieldmap = templateAttrs.getFields();
        // The field map translates the layout slot "textView1" into a template data key, and the
        // shown text is the value stored under that key.
        textView.setText(templateData.getValue(fieldmap.get("textView1")));

        textLayout.setOnClickListener(v -> {
            // A disabled entry still shows its text, but tapping it only logs and sends nothing.
            if (!entry.isEnabled()) {
                VaLog.d("SingleTextCardViewHolder", "click entry which is disable");
                return;
            }
            VaLog.d("SingleTextCardViewHolder", "click entry and notifyUiManipulation");
            CommonOperationReport.setSceneType(entry.getViewType());
            // The title id and click value come from the attributes captured at bind time, not
            // from whatever the holder shows when the tap happens.
            sendClickResponse(templateAttrs.getCardTitleId(),templateAttrs.getEntryClickValue());
        });
    }

    public final void sendClickResponse(String id,String entryClickValue) {
        CardOperationResponse response = new CardOperationResponse("SingleTextCard", id);
        response.addPayloadProperty("clickResult", "clickEntry");
        // entryClickValue is added only when it is non-empty, so null or "" leaves a payload with
        // just clickResult.
        if (!TextUtils.isEmpty(entryClickValue)){
            response.addPayloadProperty("entryClickValue",entryClickValue);
        }
        AppManager.SDK.submitUiAction(response);
    }
}
