/*
 * Binds a card whose body is a ready-made View carried in the template data. The view is detached
 * from any earlier parent and placed in the container layout, while optional title and "more"
 * texts fill a top bar. The "more" button launches an intent built from the data's intentAction,
 * packageName and className values, starts it through the keyguard helper and reports the jump.
 * When the container is a TouchLayout and the entry is a SubViewContainerCardViewEntry, the
 * container copies the card view's clickability and is stored on the entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

public class SubViewContainerCardViewHolder extends BaseViewHolder {

    public TextView moreButton;

    public View moreArrow;

    public TextView titleView;

    public ViewGroup containerLayout;

    public LinearLayout topLayout;

    public SubViewContainerCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        titleView = itemView.findViewById(R.id.textView1);
        moreButton = itemView.findViewById(R.id.btn_more);
        moreArrow = itemView.findViewById(R.id.iv_more_arrow);
        containerLayout = itemView.findViewById(R.id.container_ll);
        topLayout = itemView.findViewById(R.id.topLayout);
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        bindTexts(card.getTemplateData(), templateAttrs.getFields());
        // Clearing first keeps a reused holder from showing the previous card's view next to the
        // new one.
        containerLayout.removeAllViews();
        View cardView = card.getTemplateData().getCardView();
        applyCardBackground(cardView);
        // Read here so the value can later be copied to the container.
        boolean isCardViewClickable = cardView.isClickable();
        VaLog.d("SubViewContainerCardViewHolder", "cardViewClickable: {}", isCardViewClickable);
        ViewParent parent = cardView.getParent();
        // A View can have only one parent, and addView throws IllegalStateException for a view
        // still attached elsewhere, so the view is removed from its old parent first.
        if (parent != null && parent instanceof ViewGroup) {
            VaLog.i("SubViewContainerCardViewHolder", "cardView has Parent, need remove");
            ((ViewGroup) parent).removeView(cardView);
        }
        containerLayout.addView(cardView);
        // set containerLayout canClickable
        if (entry instanceof SubViewContainerCardViewEntry && containerLayout instanceof TouchLayout) {
            // The container copies the card view's clickable state.
            ((TouchLayout)containerLayout).setClickAble(isCardViewClickable);
            ((SubViewContainerCardViewEntry)entry).setSubViewContainer((TouchLayout)containerLayout);
        }
    }

    public final void applyCardBackground(View view) {
        // On EMUI SDK 25 or later the background is left as is; only older versions tint it.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            return;
        }
        if (view == null) {
            return;
        }
        Drawable bg = view.getBackground();
        // The existing background is tinted with emui_card_bg. A view without a background, or a
        // holder without a theme context, keeps its own look.
        if (bg != null && themeContext != null) {
            final int color = ContextCompat.getColor(themeContext, R.color.emui_card_bg);
            bg.setColorFilter(new SimpleColorFilter(color));
        }
    }

    public final void bindTexts(UiConversationCard.TemplateData templateData, Map<String, String> fieldmap) {
        // The whole top bar is hidden when there is no field map, or when both textView1 and
        // textView2 resolve to empty values. Otherwise the title, and the more button with its
        // arrow, are each shown only when their own value is non-empty.
        if (fieldmap == null ||
                (TextUtils.isEmpty(templateData.getValue(fieldmap.get("textView1"))) &&
                        TextUtils.isEmpty(templateData.getValue(fieldmap.get("textView2"))))) {
            topLayout.setVisibility(View.GONE);
            return;
        }
        topLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(templateData.getValue(fieldmap.get("textView1")))) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(templateData.getValue(fieldmap.get("textView1")));
        }

        if (TextUtils.isEmpty(templateData.getValue(fieldmap.get("textView2")))) {
            moreButton.setVisibility(View.GONE);
            moreArrow.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.VISIBLE);
            moreButton.setText(templateData.getValue(fieldmap.get("textView2")));
            // The jump listener is built from the same template data, so its intent matches the
            // card being bound.
            moreButton.setOnClickListener(createJumpListener(templateData));
        }
    }

    public final MultiClickListener createJumpListener(UiConversationCard.TemplateData templateData) {
        final String intentAction = templateData.getValue("intentAction");
        final String packageName = templateData.getValue("packageName");
        final String className = templateData.getValue("className");
        // The intent is built once at bind time. A null or empty action still gives an Intent, and
        // the explicit class is set only when both package and class name are non-empty.
        final Intent intent = new Intent(intentAction);
        intent.setPackage(packageName);
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent.setClassName(packageName,className);
        }
        return new MultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // With neither an action nor a component there is nothing to start, so the click
                // only logs.
                if (TextUtils.isEmpty(intent.getAction()) && intent.getComponent() == null) {
                    VaLog.i("SubViewContainerCardViewHolder", "onNoMultiClick intent invalid.");
                    return;
                }
                // The exit type is set before the activity starts, and the jump is reported as
                // event 65890 with type "2" after the start call.
                CommonOperationReport.setExitType("9");
                KeyguardJumpLinkUtil.startActivityHandlingKeyguard(context, intent);
                Map datas = new ArrayMap<>();
                datas.put("type", "2");
                ReportUtils.reportByTypeWithData(65890,datas);
            }
        };
    }
}
