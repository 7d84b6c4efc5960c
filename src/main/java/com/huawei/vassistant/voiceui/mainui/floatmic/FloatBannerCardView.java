/*
 * Shows a floating banner card and hands its taps to FloatBannerCardHelper. Each constructor calls
 * initView, which inflates va_float_card_layout and caches the child views that bindCard later
 * fills. bindCard checks the card, reports a card event, sizes and loads the image, sets the
 * titles and accessibility, wires the tap to onCardClick, and reports a receipt chip list.
 * onCardClick drops quick repeat taps, records the click position and receipt, and passes the
 * click action to the helper.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * 悬浮球卡片View
 */
public class FloatBannerCardView extends FrameLayout {

    private static final String TAG = "ChipsCardView";

    public HwTextView titleView;

    public HwTextView subTitleView;

    public RoundImageView cardImage;

    public RelativeLayout rootView;

    /**
     * Each view owns one helper, and both receipt reporting and click handling go through it.
     */
    public FloatBannerCardHelper cardHelper = new FloatBannerCardHelper();

    /**
     * Kept from the constructor for inflation and image loading; onCardClick uses getContext()
     * instead.
     */
    public Context context;

    public FloatBannerCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatBannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FloatBannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Runs from every constructor, so the view fields are looked up before bindCard can use them.
     */
    public final void initView() {
        // 加载布局
        View.inflate(context, R.layout.va_float_card_layout, this);

        // 获取各个组件的引用
        cardImage = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        rootView = findViewById(R.id.root_view);
    }

    /**
     * 绑定数据
     * @param bannerCard bannerCard
     * @return 是否绑定成功
     */
    public boolean bindCard(FloatBannerCard bannerCard) {
        // A card missing any of these five parts is rejected with false, before any reporting or
        // binding.
        if (bannerCard == null || bannerCard.getCardCommand() == null || bannerCard.getBody() == null
                || bannerCard.getBackgroundImage() == null || bannerCard.getClickAction() == null) {
            VaLog.logE(TAG, "chipsCard is null");
            return false;
        }

        String imageUrl = bannerCard.getImageUrl();
        // An empty image URL also rejects the card, because the image is the card's main content.
        if (TextUtils.isEmpty(imageUrl)) {
            VaLog.logE(TAG, "imageUrl is null");
            return false;
        }

        // Reported only once the card has passed validation.
        HalfScreenReportUtil.reportCardEvent("1");

        // The image size is overridden only on a phone (not tablet, not square screen) in
        // portrait, and only when both width and height strings are non-empty; otherwise the
        // layout's own size stays.
        boolean isPhoneType = !IaUtils.isTablet() && !IaUtils.isSquareScreen();
        ViewGroup.LayoutParams layoutParams = cardImage.getLayoutParams();
        if (isPhoneType && !IaUtils.isLandscape()) {
            if (!TextUtils.isEmpty(bannerCard.getWidthPixels()) && !TextUtils.isEmpty(bannerCard.getHeightPixels())) {
                layoutParams.height = NumberUtil.parseInt(bannerCard.getHeightPixels());
                layoutParams.width = NumberUtil.parseInt(bannerCard.getWidthPixels());
                cardImage.setLayoutParams(layoutParams);
            }
        }

        GlideUtils.displayPlaceholderImage(context, Uri.parse(imageUrl), 0, cardImage);

        String mainTitle = bannerCard.getMainTitle();
        // A null title leaves the text view unchanged, so a rebound view keeps its earlier title.
        if (mainTitle != null) {
            titleView.setText(mainTitle);
        }
        String subTitle = bannerCard.getSubTitle();
        if (subTitle != null) {
            subTitleView.setText(subTitle);
        }

        // 设置点击事件
        if (rootView != null) {
            // The main title doubles as the spoken description of the clickable root.
            rootView.setContentDescription(mainTitle);
            VaUtils.addButtonAccessibility(rootView);
            // The listener captures this card, so a later bindCard replaces it with the new card.
            rootView.setOnClickListener(v -> onCardClick(bannerCard));
        }

        // The show receipt is sent only after a successful bind.
        if (bannerCard.isNeedReceipt()) {
            cardHelper.sendOperateChipList(bannerCard.getType(), bannerCard.getActivityId());
        }

        return true;
    }

    public final void onCardClick(FloatBannerCard bannerCard) {
        // A quick repeat tap returns before any reporting or launching.
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logIfEnabled(TAG, "click too quick");
            return;
        }
        if (bannerCard == null) {
            VaLog.logE(TAG, "chipsCard is null");
            return;
        }
        // Recorded before the receipt chip and the click action are handled.
        HalfScreenReportUtil.setClickPosition("1");
        if (bannerCard.isNeedReceipt()) {
            cardHelper.sendOperateChip(bannerCard.getType(), bannerCard.getActivityId());
        }
        FloatBannerCard.ClickAction clickAction = bannerCard.getClickAction();
        cardHelper.handleClickAction(clickAction, getContext());
    }

    public View getCardImageView() {
        return cardImage;
    }
}
