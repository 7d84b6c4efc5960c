/*
 * Binds a card with two text lines and an optional image, and turns clicks on the text area or the
 * image into CardOperationResponse objects submitted through AppManager.SDK. Both texts are found
 * indirectly: the attrs field map gives the data key for "textView1" and "textView2", and the
 * template data supplies the value. The entry's enabled flag is state shared by both click
 * targets. Unless the data value "isCanClickManyTimes" is exactly "true", the first accepted click
 * on either target disables the entry, and later clicks on both are ignored.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textbf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

public class TextBfCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TextBfCardViewHolder";

    public ImageView image;
    public TextView textView1;
    public TextView textView2;
    public LinearLayout textLayout;

    public TextBfCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        image = mItemView.findViewById(R.id.img1);
        textView1 = mItemView.findViewById(R.id.textview1);
        textView2 = mItemView.findViewById(R.id.textview2);
        textLayout = mItemView.findViewById(R.id.text_layout);
    }

    @Override
    public void bindEntry(final ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        // Returning here leaves every view as the previous bind left it.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.logi(TAG, "card property is null");
            return;
        }

        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());

        UiConversationCard.TemplateData data = card.getTemplateData();
        Map<String, String> map = attrs.getFields();
        textView1.setText(data.getValue(map.get("textView1")));
        textView2.setText(data.getValue(map.get("textView2")));


        // This check only ever disables the entry; other display commands do not re-enable an
        // entry that was disabled earlier.
        if (attrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            viewEntry.setEnabled(false);
        }
        String imageName = attrs.getImage("img1");
        updateImage(imageName);

        // Read once at bind time and captured by both listeners. Any value other than "true",
        // including null, allows a single click.
        String clickMultipleTimes = data.getValue("isCanClickManyTimes");
        textLayout.setOnClickListener(view -> {
            if (!viewEntry.isEnabled()) {
                VaLog.logi(TAG, "click entry which is disable");
                return;
            }

            // The entry is disabled before the response is built, so a second tap is already
            // rejected by the enabled check above.
            if (!TextUtils.equals(clickMultipleTimes, "true")) {
                viewEntry.setEnabled(false);
            }
            VaLog.logi(TAG, "click entry and notifyUiManipulation");
            CommonOperationReport.setSceneType(viewEntry.getViewType());
            // The card title id is passed as the response's session id. Entry clicks send the
            // whole data map, while image clicks send only the image click value.
            sendEntryClickResponse(attrs.getCardTitleId(), attrs.getEntryClickValue(),
                    data.getDataMap());
        });

        image.setOnClickListener(view -> {
            if (!viewEntry.isEnabled()) {
                VaLog.logi(TAG, "click entry which is disable");
                return;
            }
            if (!TextUtils.equals(clickMultipleTimes, "true")) {
                viewEntry.setEnabled(false);
            }
            VaLog.logi(TAG, "click img and notifyUiManipulation");
            CommonOperationReport.setSceneType(viewEntry.getViewType());
            sendClickResponse(attrs.getCardTitleId(), attrs.getImageClickValue("img1"));
        });
    }

    /**
     * Only "ic_end_call" maps to a drawable. An empty name hides the image, and any other name
     * logs a warning and hides it.
     */
    public final void updateImage(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            image.setVisibility(View.GONE);
            return;
        }
        switch (imageName) {
            //挂断电话类型
            case "ic_end_call":
                image.setImageResource(R.drawable.ic_end_call);
                image.setVisibility(View.VISIBLE);
                break;
            // An unknown name logs and hides the image.
            default:
                VaLog.logWarning(TAG, "unexpected card title img:" + imageName);
                image.setVisibility(View.GONE);
        }
    }

    /**
     * The payload carries only "clickResult", set to the image click value taken from attrs for
     * "img1".
     */
    public final void sendClickResponse(String cardTitleId, String imageClickValue) {
        CardOperationResponse response =
                new CardOperationResponse("TextBfCard", cardTitleId);
        response.addPayloadProperty("clickResult", imageClickValue);
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * Payload order is "clickResult" = "clickEntry", then "entryClickValue" when it is non-empty,
     * then every entry of dataMap, added after the fixed keys. dataMap is iterated directly, so it
     * must not be null.
     */
    public final void sendEntryClickResponse(String sessionId, String entryClickValue, Map<String, String> dataMap) {
        CardOperationResponse response =
                new CardOperationResponse("TextBfCard", sessionId);
        response.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(entryClickValue)) {
            response.addPayloadProperty("entryClickValue", entryClickValue);
        }
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            response.addPayloadProperty(entry.getKey(), entry.getValue());
        }
        AppManager.SDK.submitUiAction(response);
    }
}
