/*
 * Binds a switch-list card. bindEntry returns early when checkCardInvalid rejects the entry.
 * Otherwise it sets the title, fills an optional sub-text line, builds a popup menu on the "more"
 * icon and hands the card's data list to a SwitchListAdapter shown in a TouchListView. Whether the
 * sub-text is empty decides several things together: whether the text shows, what clicking it
 * does, the card's bottom padding and the flag passed to the adapter's setLastItemBottomMargin.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

public class SwitchListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SwitchListCardViewHolder";

    public TouchListView touchListView;

    public TextView titleText;

    public LinearLayout titleLayout;

    public ImageView titleMoreImage;

    public SwitchListCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * Called once from the constructor, so every later bind reuses the same four view references.
     */
    public final void initViews() {
        touchListView = itemView.findViewById(R.id.lst_panel);
        titleText = mItemView.findViewById(R.id.textView4);
        titleLayout = mItemView.findViewById(R.id.title_layout);
        titleMoreImage = mItemView.findViewById(R.id.title_more);
    }

    @Override
    public void bindEntry(final ViewEntry viewEntry) {
        if (checkCardInvalid(viewEntry)) {
            return;
        }

        UiConversationCard uiConversationCard = viewEntry.getCard();
        UiConversationCard.TemplateAttrs attrs = uiConversationCard.getTemplateAttrs();
        UiConversationCard.TemplateData data = uiConversationCard.getTemplateData();

        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        // The lookup goes through the field map: attrs maps "textView4" to a data key, and data
        // supplies the text for that key. An empty result hides the row in bindSubText.
        String subText = data.getValue(attrs.getFields().get("textView4"));
        bindSubText(subText, viewEntry, attrs);
        Optional<PopupMenu> popupMenu = VoiceUiUtil.buildCardMenu(titleMoreImage, viewEntry, data, attrs);
        // The listener dismisses the menu built in this bind when the Optional holds one; when it
        // is empty the listener does nothing.
        viewEntry.setViewEntryLifeCycleListener(() -> popupMenu.ifPresent(PopupMenu::dismiss));
        boolean isNeedIndex = attrs.getIsNeedShowIndex();
        // A new adapter is created on every bind, so no rows from a previously bound card carry
        // over.
        SwitchListAdapter switchlistAdapter = new SwitchListAdapter(context,
                viewEntry, data.getDataList(), attrs.getFields(), isNeedIndex);
        // Passes true only when the sub-text row is shown.
        switchlistAdapter.setLastItemBottomMargin(!TextUtils.isEmpty(subText));
        touchListView.setAdapter(switchlistAdapter);
        switchlistAdapter.notifyDataSetChanged();
    }

    /**
     * With text present, a click does nothing while the entry is disabled. Otherwise it sets the
     * scene type and reports the click through VoiceUiUtil.reportCardClick, with the "textView4"
     * field value as the action. It never disables the entry. With no text, the view is hidden and
     * the card root's bottom padding becomes the margin_16 dimension.
     */
    public final void bindSubText(String subText, ViewEntry viewEntry, UiConversationCard.TemplateAttrs attrs) {
        if (!TextUtils.isEmpty(subText)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(subText);
            titleText.setOnClickListener(view -> {
                if (!viewEntry.isEnabled()) {
                    VaLog.logi(TAG, "click entry which is disable");
                    return;
                }
                VaLog.logi(TAG, "click entry and notifyUiManipulation");
                CommonOperationReport.setSceneType(viewEntry.getViewType());
                String strClickAction = attrs.getFields().get("textView4");
                VoiceUiUtil.reportCardClick(viewEntry.getTemplateName(), attrs.getCardTitleId(), strClickAction);
            });
        } else {
            titleText.setVisibility(View.GONE);
            mItemView.setPaddingRelative(mItemView.getPaddingStart(), mItemView.getPaddingTop(), mItemView.getPaddingEnd(),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_16));
        }
    }
}
