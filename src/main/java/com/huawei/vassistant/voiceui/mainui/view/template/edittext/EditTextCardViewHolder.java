/*
 * Shows a card with an editable first text, an optional second line and two action texts in a
 * bottom bar, and sends the user's choices back through the SDK as card operation responses.
 * bindEntry looks up, in the template attribute fields map, which data key feeds each text view,
 * then fills the views from the template data. A tap on either action text sends one response and
 * disables the entry. When isCanEdit is "true", tapping the card opens an edit dialog; confirming
 * writes the new text into the template data, so later responses carry it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.huawei.vassistant.voiceui.mainui.view.MessageEditDialog;

import java.util.Map;

/**
 * 有输入框+两按钮的样式holder
 *
 */
public class EditTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "EditTextCardViewHolder";
    private static final String CLICK_RESULT = "clickResult";
    private static final String IS_CAN_EDIT = "isCanEdit";

    public LinearLayout editCard;

    public LinearLayout bottomLayout;

    public TextView firstTextView;

    public TextView secondTextView;

    public TextView thirdTextView;

    public TextView fourthTextView;

    public View sendMessageTitle;

    public Context dialogContext;

    /**
     * EditTextCardViewHolder
     *
     * @param itemView itemView
     * @param context  context
     */
    public EditTextCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
        this.dialogContext = context;
    }

    public final void initViews() {
        firstTextView = mItemView.findViewById(R.id.textView1);
        secondTextView = mItemView.findViewById(R.id.textView2);
        thirdTextView = mItemView.findViewById(R.id.textView3);
        fourthTextView = mItemView.findViewById(R.id.textView4);
        editCard = mItemView.findViewById(R.id.editCard);
        sendMessageTitle = mItemView.findViewById(R.id.send_message_title);
        bottomLayout = mItemView.findViewById(R.id.bottom);
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        final UiConversationCard uiConversationCard = entry.getCard();
        if (uiConversationCard == null || uiConversationCard.getTemplateAttrs() == null
                || uiConversationCard.getTemplateData() == null) {
            VaLog.logIfEnabled(TAG, "card property is null");
            return;
        }
        final UiConversationCard.TemplateAttrs templateAttrs = uiConversationCard.getTemplateAttrs();
        // A disabled entry sets the shared attributes to DISBALE, and the branch below copies that
        // command back into the enabled flag, so the two agree after each bind. For example, an
        // entry disabled by an earlier tap is rebound with its bottom bar hidden.
        if (!entry.isEnabled()) {
            templateAttrs.setDisplayCommand(UiConversationCard.DisplayCommand.DISBALE);
        }
        if (templateAttrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            bottomLayout.setVisibility(View.GONE);
            entry.setEnabled(false);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            entry.setEnabled(true);
        }
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        final UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        Map<String, String> fields = templateAttrs.getFields();
        // Each view's text is the data value under the key that fields maps to that view's name.
        // For example, if textView1 maps to key msg, the first view shows the value of msg.
        firstTextView.setText(templateData.getValue(fields.get("textView1")));
        LinearLayout.LayoutParams layoutParams = null;
        // Margins are changed only when the layout params are LinearLayout params; the visibility
        // toggle below happens either way.
        if (sendMessageTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) sendMessageTitle.getLayoutParams();
        }
        // Hiding the second line sets the title's top margin to 0. Showing it sets a 2dp top
        // margin converted with the display density, e.g. 6px at density 3.0.
        if (TextUtils.equals(templateData.getValue("hideTextView2"), "true")) {
            secondTextView.setVisibility(View.GONE);
            if (layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, 0,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            }
        } else {
            secondTextView.setVisibility(View.VISIBLE);
            final float marginDp = 2.0F;
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                    context.getResources().getDisplayMetrics());
            if (layoutParams != null) {
                layoutParams.setMargins(layoutParams.leftMargin, (int) margin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            secondTextView.setText(templateData.getValue(fields.get("textView2")));
        }
        thirdTextView.setText(templateData.getValue(fields.get("textView3")));
        fourthTextView.setText(templateData.getValue(fields.get("textView4")));

        // Only the exact string "true" binds the edit click. Any other value, including null,
        // clears the listener so a recycled holder keeps no stale one.
        if (TextUtils.equals(templateData.getValue(IS_CAN_EDIT), "true")) {
            bindEditClick(entry, templateAttrs, templateData, fields);
        } else {
            editCard.setOnClickListener(null);
        }
        bindClickListeners(entry, templateAttrs, templateData, fields);
    }

    /**
     * Each tap checks and then clears the shared enabled flag, so only the first tap across both
     * views sends a response. The response carries the tapped view's data value as clickResult and
     * the first view's data value as content, both read at click time, so a previously confirmed
     * edit is included.
     */
    public final void bindClickListeners(ViewEntry entry, UiConversationCard.TemplateAttrs templateAttrs,
                                    UiConversationCard.TemplateData templateData, Map<String, String> fields) {
        thirdTextView.setOnClickListener((view) -> {
            if (!entry.isEnabled()) {
                return;
            }
            entry.setEnabled(false);
            VaLog.logIfEnabled(TAG, "click textView3 and notifyUiManipulation");
            CommonOperationReport.setSceneType(entry.getViewType());
            sendCardResponse(templateAttrs.getCardTitleId(),
                    templateData.getValue(fields.get("textView3")),
                    templateData.getValue(fields.get("textView1")));
        });
        fourthTextView.setOnClickListener((view) -> {
            if (!entry.isEnabled()) {
                return;
            }
            entry.setEnabled(false);
            VaLog.logIfEnabled(TAG, "click textView4 and notifyUiManipulation");
            CommonOperationReport.setSceneType(entry.getViewType());
            sendCardResponse(templateAttrs.getCardTitleId(),
                    templateData.getValue(fields.get("textView4")),
                    templateData.getValue(fields.get("textView1")));
        });
    }

    /**
     * While the entry is enabled, a tap opens the dialog, records an edit operation and sends a
     * clickEntry response with the current first text right away. The flag is not cleared here, so
     * the card can be edited repeatedly.
     */
    public final void bindEditClick(final ViewEntry entry, final UiConversationCard.TemplateAttrs templateAttrs,
                               final UiConversationCard.TemplateData templateData, Map<String, String> fields) {
        editCard.setOnClickListener((view) -> {
            if (!entry.isEnabled()) {
                VaLog.logIfEnabled(TAG, "click entry which is disable");
                return;
            }
            showEditDialog(templateData, templateAttrs, entry);
            CommonOperationReport.setSceneType(entry.getViewType());
            CommonOperationReport.reportOperationRecord("2", "other", "edit", "");
            sendEntryClick(templateData, templateAttrs, templateData.getValue(fields.get("textView1")));
        });
    }

    /**
     * Only the yes-button id counts as confirm; any other button is reported as cancel and leaves
     * the data untouched. Both paths still send a clickEntry response carrying the text the dialog
     * passed, then dismiss the dialog.
     */
    public final void showEditDialog(final UiConversationCard.TemplateData templateData,
                                final UiConversationCard.TemplateAttrs templateAttrs, ViewEntry entry) {
        String fieldTextView1 = templateAttrs.getFields().get("textView1");
        MessageEditDialog freeActionsDialog = new MessageEditDialog(dialogContext,
                templateData.getValue(fieldTextView1));
        freeActionsDialog.setOnEditClickListener((dialogView, messageText) -> {
            String operation = "cancel";
            if (dialogView.getId() == R.id.btn_edit_yes) {
                templateData.setKeyValue(fieldTextView1, messageText);
                firstTextView.setText(messageText);
                operation = "confirm";
            }
            CommonOperationReport.setSceneType(entry.getViewType());
            CommonOperationReport.reportOperationRecord("2", "other", operation, "");
            sendEntryClick(templateData, templateAttrs, messageText);
            freeActionsDialog.dismiss();
        });
        freeActionsDialog.show();
        AppManager.SDK.cancelRecognize();
        AppManager.SDK.stopRecognize();
    }

    public final void sendCardResponse(String cardTitleId, String clickResultValue, String content) {
        CardOperationResponse operationResponse = new CardOperationResponse("EditTextCard", cardTitleId);
        operationResponse.addPayloadProperty(CLICK_RESULT, clickResultValue);
        operationResponse.addPayloadProperty("content", content);
        AppManager.SDK.submitUiAction(operationResponse);
    }

    /**
     * Echoes every template data entry, replacing the value of the key that feeds the first view
     * with editContent; entryClickValue is added only when it is non-empty. For example, data
     * {msg: "hi", to: "A"} with textView1 mapped to msg and editContent "hello" sends msg=hello
     * and to=A.
     */
    public final void sendEntryClick(final UiConversationCard.TemplateData templateData,
                                final UiConversationCard.TemplateAttrs templateAttrs,
                                final String editContent) {
        CardOperationResponse operationResponse = new CardOperationResponse("EditTextCard",
                templateAttrs.getCardTitleId());
        operationResponse.addPayloadProperty(CLICK_RESULT, "clickEntry");
        if (!TextUtils.isEmpty(templateAttrs.getEntryClickValue())) {
            operationResponse.addPayloadProperty("entryClickValue", templateAttrs.getEntryClickValue());
        }
        for (Map.Entry<String, String> entry : templateData.getDataMap().entrySet()) {
            if (TextUtils.equals(entry.getKey(), templateAttrs.getFields().get("textView1"))) {
                operationResponse.addPayloadProperty(entry.getKey(), editContent);
            } else {
                operationResponse.addPayloadProperty(entry.getKey(), entry.getValue());
            }
        }
        AppManager.SDK.submitUiAction(operationResponse);
    }
}
