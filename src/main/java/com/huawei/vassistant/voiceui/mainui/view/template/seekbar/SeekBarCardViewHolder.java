/*
 * Binds a slider card whose text, range, progress and icons come from the card template. Each
 * entry of the attrs fields map names a key, and templateData.getValue resolves that key to the
 * value shown. bindEntry sets the texts, padding and tap handlers, then bindSeekBar fills the
 * slider and bindIcons the two end icons. Taps and the end of a drag go back as a
 * CardOperationResponse through AppManager.SDK.submitUiAction. A disabled entry ignores taps and
 * locks the slider. The last dragged value is kept in the entry's property map, so a later bind
 * restores it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.seekbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Map;
import java.util.Optional;

public class SeekBarCardViewHolder extends BaseViewHolder {
    public TextView primaryText;

    public TextView secondaryText;

    public ImageView startIcon;

    public ImageView endIcon;

    public HwSeekBar seekBar;

    public View seekBarCard;

    public View titleLayout;

    public ImageView moreIcon;

    /**
     * The inflated layout's bottom padding, taken in the constructor before any bind changes it.
     * Binds with secondary text restore it on a recycled holder.
     */
    private int defaultBottomPadding;

    public SeekBarCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        bindViews();
        defaultBottomPadding = mItemView.getPaddingBottom();
    }

    public final void bindViews() {
        startIcon = mItemView.findViewById(R.id.startIcon);
        endIcon = mItemView.findViewById(R.id.endIcon);
        primaryText = mItemView.findViewById(R.id.textView1);
        secondaryText = mItemView.findViewById(R.id.textView4);
        seekBar = mItemView.findViewById(R.id.seekbar);
        seekBarCard = mItemView.findViewById(R.id.seekbar_card);
        titleLayout = mItemView.findViewById(R.id.title_layout);
        moreIcon = mItemView.findViewById(R.id.title_more);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (checkCardInvalid(viewEntry)) {
            return;
        }

        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();

        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> attrsFields = templateAttrs.getFields();

        // 主标题
        primaryText.setText(templateData.getValue(attrsFields.get("textView1")));
        primaryText.setTextColor(context.getColor(R.color.emui_color_text_primary));
        // A missing or empty value hides the secondary line.
        String secondaryTextInner = templateData.getValue(attrsFields.get("textView2"));
        if (TextUtils.isEmpty(secondaryTextInner)) {
            secondaryText.setVisibility(View.GONE);
            // Without the secondary line, the bottom padding becomes the margin_16 dimension, and
            // the font-size margins are applied with the seek bar in place of the secondary text.
            mItemView.setPaddingRelative(mItemView.getPaddingStart(), mItemView.getPaddingTop(),
                mItemView.getPaddingEnd(), context.getResources().getDimensionPixelSize(R.dimen.margin_16));
            SuperFontSizeUtil.applySuperFontMargins(titleLayout, seekBar);
        } else {
            secondaryText.setVisibility(View.VISIBLE);
            // Restores the original bottom padding, which an earlier bind without secondary text
            // may have replaced.
            mItemView.setPaddingRelative(mItemView.getPaddingStart(), mItemView.getPaddingTop(),
                mItemView.getPaddingEnd(), defaultBottomPadding);
            SuperFontSizeUtil.applySuperFontMargins(titleLayout, secondaryText);
            secondaryText.setText(secondaryTextInner);
            secondaryText.setOnClickListener(view -> {
                if (!viewEntry.isEnabled()) {
                    VaLog.info("SeekBarCardViewHolder", "click entry which is disable");
                    return;
                }
                VaLog.info("SeekBarCardViewHolder", "click img and notifyUiManipulation");
                CommonOperationReport.setSceneType(viewEntry.getViewType());
                // The click result is the field key mapped for textView2, not the text on screen.
                reportCardClick(templateAttrs.getCardTitleId(), attrsFields.get("textView2"));
            });
        }
        seekBarCard.setOnClickListener(view -> {
            if (!viewEntry.isEnabled()) {
                VaLog.info("SeekBarCardViewHolder", "click entry which is disable");
                return;
            }
            VaLog.info("SeekBarCardViewHolder", "click img and notifyUiManipulation");
            CommonOperationReport.setSceneType(viewEntry.getViewType());
            // A tap anywhere on the card reports the fixed result clickEntry.
            reportCardClick(templateAttrs.getCardTitleId(), "clickEntry");
        });
        Optional<PopupMenu> optionalMenu = VoiceUiUtil.buildCardMenu(moreIcon, viewEntry,
                card.getTemplateData(), card.getTemplateAttrs());
        // When the entry's lifecycle callback fires, the popup menu is dismissed if one was built.
        viewEntry.setViewEntryLifeCycleListener(() -> optionalMenu.ifPresent(PopupMenu::dismiss));

        // 只有Enable为true的时候，才能够响应seekbar事件
        bindSeekBar(viewEntry, templateData, templateAttrs);

        // 加载icon
        bindIcons(templateData, templateAttrs);
    }

    public final void bindSeekBar(ViewEntry viewEntry,
        UiConversationCard.TemplateData templateData, UiConversationCard.TemplateAttrs templateAttrs) {
        Map<String, String> attrsFields = templateAttrs.getFields();
        // Clears the old listener first. If parsing minProgress fails, a recycled holder then does
        // not keep a listener tied to an older entry.
        seekBar.setOnSeekBarChangeListener((HwSeekBar.OnSeekBarChangeListener) null);
        try {
            // The listener is attached before max and progress are set, so its minimum already
            // applies while they are set. With min 10, max 100 and cur 5, a progress of 5 that
            // reaches the listener is moved back to 10.
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(seekBar,
                Integer.parseInt(templateData.getValue(attrsFields.get("minProgress"))),
                    templateAttrs.getCardTitleId(), viewEntry));

            // 设置最大值
            seekBar.setMax(Integer.parseInt(templateData.getValue(attrsFields.get("maxProgress"))));

            // 当前值
            seekBar.setProgress(Integer.parseInt(templateData.getValue(attrsFields.get("curProgress"))));

            // A progress saved by an earlier drag overrides curProgress. If the map exists but has
            // no progress key, parseInt(null) throws NumberFormatException, the catch below ends
            // the block, and curProgress stays shown.
            if (viewEntry.getEntryPropertyMap() != null) {
                Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
                seekBar.setProgress(Integer.parseInt(entryPropertyMap.get("progress")));
            }
        } catch (NumberFormatException e) {
            // A missing or non-numeric value skips the rest of the range setup, but the enabled
            // handling below still runs.
            VaLog.error("SeekBarCardViewHolder", "seekBar NumberFormatException");
        }

        // 根据enable属性处理是否可以拖动
        if (viewEntry.isEnabled()) {
            seekBar.setClickable(true);
            seekBar.setEnabled(true);
        } else {
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
        }
    }

    public final void bindIcons(UiConversationCard.TemplateData templateData,
        UiConversationCard.TemplateAttrs templateAttrs) {
        Map<String, String> attrsFields = templateAttrs.getFields();
        // A value missing from the template gives an empty Optional, which hides the matching
        // icon.
        Drawable drawableStart = loadDrawable(templateData.getValue(attrsFields.get("img1"))).orElse(null);
        Drawable drawableEnd = loadDrawable(templateData.getValue(attrsFields.get("img2"))).orElse(null);
        if (drawableStart == null) {
            startIcon.setVisibility(View.GONE);
        } else {
            startIcon.setVisibility(View.VISIBLE);
        }
        // Setting the drawable even when it is null clears an icon left by a previous bind.
        startIcon.setImageDrawable(drawableStart);

        if (drawableEnd == null) {
            endIcon.setVisibility(View.GONE);
        } else {
            endIcon.setVisibility(View.VISIBLE);
        }
        endIcon.setImageDrawable(drawableEnd);
    }

    /**
     * Finds a drawable by resource name in the com.android.settings package and tints it with the
     * theme's primary color. An empty name, a missing package or an unknown resource gives an
     * empty Optional.
     */
    public final Optional<Drawable> loadDrawable(String drawableName) {
        if (TextUtils.isEmpty(drawableName)) {
            return Optional.empty();
        }
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        Resources resources;
        try {
            resources = packageManager
                    .getResourcesForApplication("com.android.settings");
        } catch (PackageManager.NameNotFoundException nfe) {
            VaLog.error("SeekBarCardViewHolder", "PackageManager.NameNotFoundException");
            return Optional.empty();
        }
        if (resources != null) {
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws
            // NotFoundException, which is caught below.
            int imgResId = resources.getIdentifier(drawableName, "drawable", "com.android.settings");
            try {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                Drawable drawable = resources.getDrawable(imgResId, themeContext.getTheme()).mutate();
                if (drawable != null) {
                    // The primary color is resolved against the theme context, with the same color
                    // resource as its fallback.
                    int primaryColor = VoiceRouter.getService(EmuiService.class).resolveColor(
                            themeContext, R.color.emui_color_primary, R.color.emui_color_primary);
                    ColorFilter colorFilter = new SimpleColorFilter(primaryColor);
                    drawable.setColorFilter(colorFilter);
                }
                return Optional.of(drawable);
            } catch (Resources.NotFoundException nfe) {
                VaLog.error("SeekBarCardViewHolder", "NotFoundException");
            }
        }

        return Optional.empty();
    }

    public final void reportCardClick(String cardId, String clickResult) {
        CardOperationResponse response = new CardOperationResponse("SeekBarCard", cardId);
        response.addPayloadProperty("clickResult", clickResult);
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * Holds the minimum and reports the final value when a drag ends. Each bind creates a new
     * instance tied to that bind's entry and card id.
     */
    private static class SeekBarChangeListener implements HwSeekBar.OnSeekBarChangeListener {
        public SeekBar seekBar;
        public int minProgress;
        public String cardId;
        public ViewEntry entry;

        public SeekBarChangeListener(SeekBar seekBar, int minProgress, String cardId, ViewEntry entry) {
            this.seekBar = seekBar;
            this.minProgress = minProgress;
            this.cardId = cardId;
            this.entry = entry;
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            // Any value below minProgress is pushed back to it. With a minimum of 10, a drag to 3
            // leaves the bar at 10.
            if (progress < minProgress) {
                this.seekBar.setProgress(minProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            if (seekBar == null) {
                return;
            }
            // Reports once, at release, with clickResult seekbar and curProgress as a decimal
            // string, instead of on every change.
            int currentProgress = seekBar.getProgress();
            VaLog.info("SeekBarCardViewHolder", "onStopTrackingTouch {}", currentProgress);
            CommonOperationReport.setSceneType(entry.getViewType());
            CardOperationResponse response = new CardOperationResponse("SeekBarCard", cardId);
            response.addPayloadProperty("clickResult", "seekbar");
            response.addPayloadProperty("curProgress", String.valueOf(currentProgress));
            AppManager.SDK.submitUiAction(response);
            Map<String, String> entryPropertyMap = entry.getEntryPropertyMap();
            // Creates the property map on first use and attaches it to the entry, so the next
            // bindSeekBar can restore this value.
            if (entryPropertyMap == null) {
                entryPropertyMap = new ArrayMap<>();
                entry.setEntryPropertyMap(entryPropertyMap);
            }
            entryPropertyMap.put("progress", String.valueOf(currentProgress));
        }
    }
}
