/*
 * Renders one music track card from a UiConversationCard and reports taps through AppManager.SDK.
 * bindEntry is the entry point: it stores the entry, template data, field map and index on the
 * instance. It then calls loadCardImage, bindTexts and bindActions, which read that shared state,
 * so none of them may run before bindEntry has set fields and templateData. Each widget's value is
 * found by mapping a fixed slot name such as "textView1" through fields to a key in templateData.
 * Every click goes through onItemClick, which checks that the entry is enabled and then has
 * notifyUiManipulation submit a CardOperationResponse.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Map;

public class MusicSingleCardViewHolder extends BaseViewHolder {
    private static final String TAG = "MusicSingleCardViewHolder";
    public ViewGroup musicCardLayout;
    public ImageView coverImage;
    public TextView titleText;
    public TextView artistText;
    public ImageView playIcon;
    public ImageView likeIcon;
    public ImageView moreIcon;
    public ImageView shareIcon;
    public RoundRectLayout posterLayout;
    public TextView extraText;
    /**
     * Maps layout slot names such as "imageView1" or "textView2" to keys in templateData; set only
     * by bindEntry.
     */
    public Map<String, String> fields;
    public UiConversationCard.TemplateData templateData;
    /**
     * Parsed from the template's "index" value; notifyUiManipulation reports it plus one.
     */
    public int index = 0;
    public ViewEntry entry;

    public MusicSingleCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * Binds each widget field to its id in the inflated layout; the generic ids are given their
     * roles only here, so the layout must keep them.
     */
    public final void initViews() {
        musicCardLayout = itemView.findViewById(R.id.layout_music_card);
        coverImage = itemView.findViewById(R.id.img1);
        titleText = itemView.findViewById(R.id.text1);
        artistText = itemView.findViewById(R.id.text2);
        extraText = itemView.findViewById(R.id.text3);
        likeIcon = itemView.findViewById(R.id.img2);
        playIcon = itemView.findViewById(R.id.img3);
        moreIcon = itemView.findViewById(R.id.img4);
        shareIcon = itemView.findViewById(R.id.img5);
        posterLayout = itemView.findViewById(R.id.poster_layout);
    }

    /**
     * Rounds the poster corners when a context is present, then picks the cover. A non-empty URI
     * in the "imageView1" slot wins and is loaded through Glide with a loading placeholder.
     * Otherwise the first bitmap of the picture list is used. Otherwise only a warning is logged
     * and coverImage keeps whatever a previous bind showed.
     */
    public final void loadCardImage() {
        List<Bitmap> picList = templateData.getPicList();
        if (context != null) {
            EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
            // The float from resolveDimension is truncated to whole pixels for setRadius.
            int dimen = (int) emuiService.resolveDimension(context, 33620213,
                    R.dimen.emui_corner_radius_small);
            posterLayout.setRadius(dimen);
            posterLayout.setRoundMode(1);
        }
        // The poster is made visible even when no image source turns out to be available.
        posterLayout.setVisibility(View.VISIBLE);

        String imageUri = templateData.getValue(fields.get("imageView1"));
        if (!TextUtils.isEmpty(imageUri)) {
            Uri uri = Uri.parse(imageUri);
            GlideUtils.displayPlaceholderImage(context, uri, R.drawable.ic_hivoice_music_loading, coverImage);
        } else if (picList != null && picList.size() > 0) {
            coverImage.setImageBitmap(picList.get(0));
        } else {
            VaLog.logWarning(TAG, "no available image.");
        }
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        VaLog.logIfEnabled(TAG, "bindEntry");
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        // Stored before the field check because the click handlers read entry later.
        entry = viewEntry;
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        templateData = card.getTemplateData();
        if (templateAttrs.getFields() == null) {
            return;
        }
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        fields = templateAttrs.getFields();
        // Read before the image and listeners are bound, since the click responses capture it
        // through the field.
        index = NumberUtil.parseInt(templateData.getValue("index"));
        loadCardImage();
        bindTexts();
        bindActions();
    }

    /**
     * The whole card reports "item", and the like, play, more and share icons report "img2" to
     * "img5". "icon_like" in the imageView2 slot shows the collected icon with an unlike
     * description, while any other value, null included, shows the plain like icon. "icon_pause"
     * in imageView3 shows pause, and anything else shows play.
     */
    public final void bindActions() {
        musicCardLayout.setOnClickListener(view -> onItemClick("item"));
        String imageView2 = templateData.getValue(fields.get("imageView2"));
        String imageView3 = templateData.getValue(fields.get("imageView3"));

        if (TextUtils.equals(imageView2, "icon_like")) {
            likeIcon.setImageResource(R.drawable.ic_hivoice_music_collectted);
            likeIcon.setContentDescription(context.getString(R.string.music_unlike));
        } else {
            likeIcon.setImageResource(R.drawable.ic_hivoice_music_like);
            likeIcon.setContentDescription(context.getString(R.string.music_favourite));
        }
        likeIcon.setOnClickListener(view -> onItemClick("img2"));

        if (TextUtils.equals(imageView3, "icon_pause")) {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_pause);
            playIcon.setContentDescription(context.getString(R.string.music_pause));
        } else {
            playIcon.setImageResource(R.drawable.ic_hivoice_music_play);
            playIcon.setContentDescription(context.getString(R.string.music_play));
        }
        playIcon.setOnClickListener(view -> onItemClick("img3"));

        moreIcon.setOnClickListener(view -> onItemClick("img4"));
        shareIcon.setOnClickListener(view -> onItemClick("img5"));
    }

    /**
     * Title and artist are overwritten only when non-empty, so an empty value keeps the text from
     * an earlier bind. The third line is hidden with GONE when empty, which also frees its space.
     */
    public final void bindTexts() {
        String text1 = templateData.getValue(fields.get("textView1"));
        if (!TextUtils.isEmpty(text1)) {
            titleText.setText(text1);
        }
        String text2 = templateData.getValue(fields.get("textView2"));
        if (!TextUtils.isEmpty(text2)) {
            artistText.setText(text2);
        }
        String text3 = templateData.getValue(fields.get("textView3"));
        if (!TextUtils.isEmpty(text3)) {
            extraText.setText(text3);
            extraText.setVisibility(View.VISIBLE);
        } else {
            extraText.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled entry only logs. Otherwise the scene type is set from the entry's view type
     * before the response is sent.
     */
    public final void onItemClick(String wigetName) {
        if (!entry.isEnabled()) {
            VaLog.logIfEnabled(TAG, "click {} which is disable", wigetName);
            return;
        }
        CommonOperationReport.setSceneType(entry.getViewType());
        notifyUiManipulation(entry.getCardTitleId(), index, wigetName);
    }

    public final void notifyUiManipulation(String cardTitleId, int cardIndex, String clickValue) {
        VaLog.logIfEnabled(TAG, "notifyUiManipulation titleId:{},index:{},clickValue:{}", cardTitleId, cardIndex,
                clickValue);
        CardOperationResponse wrapper = new CardOperationResponse("MusicCard", cardTitleId);
        // The index is reported one higher, so a parsed index of 0 goes out as 1.
        wrapper.addListItemIndex(cardIndex + 1);
        wrapper.addPayloadProperty("clickResult", clickValue);
        AppManager.SDK.submitUiAction(wrapper);
    }
}
