/*
 * Binds the instruction-recommend card. bindEntry takes the cardInfo JSON string from the card's
 * template data and parses it into the entry type. It then shows the banner, builds one row per
 * item inside infoLayout and sends a display report. A row's button, when present, runs the item's
 * action according to its schema and sends a click report. After binding, a posted task measures
 * rootView, stores that height in the ViewEntry and asks the footer to refresh when the height
 * changed.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;

/**
 * UserUndertakeGuideCard ViewHolder
 *
 */
public class UserUndertakesGuideCardViewHolder extends BaseViewHolder {

    private static final String TAG = "UserGuideCardViewHolder";
    public ImageView bannerView;
    public TextView titleView;
    public TextView subTitleView;
    public LinearLayout infoLayout;
    public LinearLayout rootView;

    public UserUndertakesGuideCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        // Looks up the child views once so that each bind reuses them instead of searching the
        // tree again.
        initViews();
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // Each early return below keeps the views as an earlier bind left them, because nothing is
        // cleared until all checks pass.
        UiConversationCard card = viewEntry.getCard();
        // 1. 卡片对象或关键字段为空时不处理
        if (card == null || card.getTemplateData() == null) {
            VaLog.debug(TAG, "card properties are null");
            return;
        }
        // 2. 获取json字符串
        String jsonString = card.getTemplateData().getDataMap().get("cardInfo");
        VaLog.debug(TAG, "card info:{}", jsonString);
        // TextUtils.isEmpty covers both a missing key (null) and an empty value, so either one
        // stops the bind before parsing.
        if (TextUtils.isEmpty(jsonString)) {
            VaLog.error(TAG, "jsonString is empty");
            return;
        }
        // 3. 解析json对象
        UserUndertakesGuideCardEntry userGuideCardEntry = GsonUtils.fromJsonString(jsonString,
                UserUndertakesGuideCardEntry.class);
        // 3.1 json字符串异常或卡片参数为空，则不显示
        if (userGuideCardEntry == null || userGuideCardEntry.getCardParams() == null) {
            // Reached when the JSON could not be parsed into an entry or has no cardParams. Every
            // later step reads cardParams without checking it, so this guard must stay ahead of
            // them.
            VaLog.error(TAG, "userGuideCardEntry or get params is null");
            return;
        }
        loadBanner(userGuideCardEntry.getCardParams().getBannerUrl());
        addItemViews(userGuideCardEntry);
        reportCardContent(userGuideCardEntry);
        // Posting puts the height read behind the work already queued on the UI thread, which
        // gives the newly added rows a chance to be measured first.
        rootView.post(() -> {
            VaLog.debug(TAG, "userGuideInfoLl height:{}", rootView.getMeasuredHeight());
            // For example, a stored 0 and a measured 480 store 480 and refresh the footer. A
            // repeated 480, or a 0 before layout, changes nothing. When viewInterface is null,
            // only the height is stored.
            if (viewEntry.getViewHeight() != rootView.getMeasuredHeight() &&
                    rootView.getMeasuredHeight() > 0) {
                viewEntry.setViewHeight(rootView.getMeasuredHeight());
                if (viewInterface != null) {
                    viewInterface.refreshFooter(true);
                }
            }
        });
    }

    public final void initViews() {
        bannerView = itemView.findViewById(R.id.user_guide_iv);
        titleView = itemView.findViewById(R.id.user_guide_title);
        subTitleView = itemView.findViewById(R.id.user_guide_sub_title);
        infoLayout = itemView.findViewById(R.id.user_guide_info_ll);
        rootView = itemView.findViewById(R.id.root_view);
    }

    /**
     * Builds one display event. Item fields are joined into comma lists in item order, so the nth
     * value of content, recommend and icon all describe the same item.
     */
    public final void reportCardContent(UserUndertakesGuideCardEntry userGuideCardEntry) {
        Map<String, String> map = new ArrayMap<>();
        map.put("cardId",
            userGuideCardEntry.getCardParams().getCardId());
        List<UserUndertakesGuideCardViewItemEntry> items =
            userGuideCardEntry.getCardParams().getItems();
        StringBuilder titles = new StringBuilder();
        StringBuilder contents = new StringBuilder();
        StringBuilder hasIcons = new StringBuilder();
        // For item A with an icon and item B without one, this produces titles "A,B," and hasIcons
        // "1,0," before the trailing comma is cut.
        if (null != items && items.size() > 0) {
            for (UserUndertakesGuideCardViewItemEntry item : items) {
                titles.append(item.getTitle()).append(",");
                contents.append(item.getContent()).append(",");
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    hasIcons.append("1").append(",");
                } else {
                    hasIcons.append("0").append(",");
                }
            }
        }
        // A key is added only when at least one item was seen, so with no items the map holds just
        // cardId. The substring drops the last comma, giving "A,B".
        if (titles.length() > 0) {
            map.put("content",
                    titles.substring(0, titles.length() - 1));
            VaLog.debug(TAG, "content:{}",
                    titles.substring(0, titles.length() - 1));
        }
        if (contents.length() > 0) {
            map.put("recommend",
                    contents.substring(0, contents.length() - 1));
            VaLog.debug(TAG, "recommend:{}",
                    contents.substring(0, contents.length() - 1));
        }
        if (hasIcons.length() > 0) {
            map.put("icon",
                    hasIcons.substring(0, hasIcons.length() - 1));
            VaLog.debug(TAG, "icon:{}",
                    hasIcons.substring(0, hasIcons.length() - 1));
        }
        // Sent on every bind that passes the checks, so rebinding the same card reports it again.
        ReportUtils.reportEventMap(66115,
                map);
    }

    /**
     * Click counterpart of reportCardContent for a single item: the same cardId, that item's
     * title, content and icon flag, plus a fixed motion value.
     */
    public final void reportCardAction(UserUndertakesGuideCardEntry userGuideCardEntry,
                                  UserUndertakesGuideCardViewItemEntry item) {
        Map<String, String> map = new ArrayMap<>();
        map.put("cardId",
                userGuideCardEntry.getCardParams().getCardId());
        map.put("motion", "1");
        map.put("option", item.getTitle());
        map.put("recommend", item.getContent());
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            map.put("icon", "1");
        } else {
            map.put("icon", "0");
        }
        ReportUtils.reportEventMap(66116,
                map);
    }

    public final void addItemViews(UserUndertakesGuideCardEntry userGuideCardEntry) {
        // Clears the rows from a previous bind first. Without this, a reused holder would stack
        // old rows and new rows together.
        infoLayout.removeAllViews();
        List<UserUndertakesGuideCardViewItemEntry> items =
            userGuideCardEntry.getCardParams().getItems();
        // items为空时不添加子项
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // The index is passed on so that only the first row hides its divider.
            View view = createItemView(userGuideCardEntry, items.get(i), i);
            if (view != null) {
                infoLayout.addView(view);
            }
        }
    }

    /**
     * A null URL hides the banner and drops any old image. Any other value, even an empty string,
     * shows the banner and loads the image at the next pre-draw.
     */
    public final void loadBanner(final String bannerUrl) {
        // 按比例设置banner图大小
        if (bannerUrl != null) {
            bannerView.setVisibility(View.VISIBLE);
            // Waits for pre-draw because the width is known only after measure. The listener
            // removes itself, so later frames keep the height it set and do not reload the image.
            bannerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int viewWidth = bannerView.getMeasuredWidth();
                            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                            // Keeps a 2:1 width-to-height ratio. For example, 1080 px wide gives
                            // 540 px high, and integer division drops an odd pixel.
                            params.height = viewWidth / 2;
                            bannerView.setLayoutParams(params);
                            bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Only the two top corners are rounded, by 16 dp each. The bottom
                            // corners stay square.
                            float topLeftRadius = IaUtils.dpToPx(context, 16.0F);
                            float topRightRadius = IaUtils.dpToPx(context, 16.0F);
                            GranularRoundedCorners granularRoundedCorners =
                                    new GranularRoundedCorners(topLeftRadius, topRightRadius, 0, 0);
                            GlideUtils.displayRoundCornerImage(context, bannerUrl, bannerView, granularRoundedCorners);
                            // Returning true lets this frame draw. The new height takes effect
                            // through setLayoutParams, which requests another layout.
                            return true;
                        }
                    });
        } else {
            bannerView.setImageDrawable(null);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row unattached, using infoLayout's params. It fills the icon, title, content
     * and button, then returns the row for addItemViews to add.
     */
    public final View createItemView(UserUndertakesGuideCardEntry userGuideCardEntry,
                                UserUndertakesGuideCardViewItemEntry item, int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.user_guide_card_item__info,
            infoLayout, false);
        ImageView iconIv = itemView.findViewById(R.id.icon_iv);
        TextView titleTv = itemView.findViewById(R.id.title_tv);
        TextView contentTv = itemView.findViewById(R.id.content_tv);
        View line = itemView.findViewById(R.id.line);
        String iconUrl = item.getIconUrl();
        // An empty icon URL or empty content sets that view to GONE so it takes no space.
        // updateMinHeight reads these visibilities later, so it must run after them.
        if (TextUtils.isEmpty(iconUrl)) {
            iconIv.setVisibility(View.GONE);
        } else {
            GlideUtils.displayUrlImage(context, iconUrl, iconIv);
        }
        titleTv.setText(item.getTitle());
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(content);
        }
        Button tryButton = itemView.findViewById(R.id.try_button);
        // Only a null button text hides the button. An empty string still shows a blank button
        // that has a click handler.
        if (item.getButtonText() == null) {
            tryButton.setVisibility(View.GONE);
        } else {
            tryButton.setText(item.getButtonText());
            // The click runs the action before reporting it. The lambda captures this item and
            // entry, so each button stays tied to the row it was built for.
            tryButton.setOnClickListener(view -> {
                handleItemAction(item);
                reportCardAction(userGuideCardEntry, item);
            });
        }
        //第一个item不显示分割线
        if (index == 0) {
            // The first row hides its divider, so lines appear only between rows.
            line.setVisibility(View.GONE);
        }
        // Must come last, after all visibilities in the row are final.
        updateMinHeight(itemView.findViewById(R.id.main_view), iconIv,
            contentTv);
        return itemView;
    }

    /**
     * Dispatches on schema, ignoring case. Instruction sends the item content as text to recognize
     * and starts the half-screen mode. DeepLink opens the onClick URI. Web opens onClick in a web
     * activity. Any other schema, including null, only logs an error.
     */
    public final void handleItemAction(UserUndertakesGuideCardViewItemEntry item) {
        if (item == null) {
            return;
        }
        if ("Instruction".equalsIgnoreCase(item.getSchema())) {
            Intent intent = new Intent();
            intent.putExtra("TEXT_RECOGNIZE", item.getContent());
            intent.putExtra("calledType",
                "cardText");
            ModeUtils.startHalfScreen(intent);
        } else if ("DeepLink".equalsIgnoreCase(item.getSchema())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getOnClick()));
            // NEW_TASK is needed because the start uses the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With a package name, the intent is limited to that app. Without one, getPackage()
            // below passes null on.
            if (!TextUtils.isEmpty(item.getPackageName())) {
                intent.setPackage(item.getPackageName());
            }
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent, intent.getPackage());
        } else if ("Web".equalsIgnoreCase(item.getSchema())) {
            Intent intent = new Intent();
            // Targets the web activity by explicit class name and hands it the link under the
            // operate_url extra.
            intent.setClassName(AppConfig.getAppContext(),
                "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("operate_url", item.getOnClick());
            KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                    "com.huawei.hiassistantoversea");
        } else {
            VaLog.error(TAG, "not support cardAction");
        }
    }

    /**
     * 根据Icon和content的可见性设置整个布局的最小高度
     *
     * @param rl 布局
     * @param iconIv 图标Imageview
     * @param contentTv 额外提示TextView
     */
    public final void updateMinHeight(RelativeLayout rl, ImageView iconIv, TextView contentTv) {
        // Chooses the row's minimum height from the visibilities: the 48 dimen with neither icon
        // nor content, the 64 dimen with content only, and the 72 dimen whenever the icon shows. A
        // visibility other than GONE or VISIBLE matches no branch and leaves the minimum height
        // unchanged.
        if (iconIv.getVisibility() == View.GONE && contentTv.getVisibility() == View.GONE) {
            rl.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_48));
        }

        if (iconIv.getVisibility() == View.GONE && contentTv.getVisibility() == View.VISIBLE) {
            rl.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_64));
        }

        if (iconIv.getVisibility() == View.VISIBLE) {
            rl.setMinimumHeight(
                context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72));
        }
    }
}
