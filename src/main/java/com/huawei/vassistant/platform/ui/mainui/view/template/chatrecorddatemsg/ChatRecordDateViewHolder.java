/*
 * Shows a date line in the chat history. The text view is looked up once at construction. On bind,
 * the card's template text is copied into that view after null checks on the entry, the card and
 * the template data.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * chatrecord date view
 *
 */
public class ChatRecordDateViewHolder extends BaseViewHolder {
    private static final String TAG = "ChatRecordDateViewHolder";

    /**
     * Stays null if the layout lacks chatrecord_date_text, and binding then writes nothing.
     */
    public TextView dateText;

    /**
     * constructor
     * @param itemView itemView
     * @param context context
     */
    public ChatRecordDateViewHolder(View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * Runs from the constructor; being final, a subclass cannot change it while construction is
     * still in progress.
     */
    public final void initViews() {
        dateText = itemView.findViewById(R.id.chatrecord_date_text);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // Returning early leaves the text from any earlier bind in place.
        if (entry == null || entry.getCard() == null) {
            VaLog.logIfEnabled(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card.getTemplateData() == null) {
            VaLog.logIfEnabled(TAG, "card templateData is null");
            return;
        }
        // The text may be null or empty; TextView shows both as blank.
        String data = card.getTemplateData().getText();
        if (dateText != null) {
            // Keeps the date row out of focus navigation, so it is display-only.
            dateText.setFocusable(false);
            dateText.setText(data);
        }
    }
}
