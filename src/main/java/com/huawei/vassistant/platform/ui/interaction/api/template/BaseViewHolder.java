/*
 * Base class for conversation card view holders in a RecyclerView. bind tags the item view with
 * its ViewEntry and then hands off to the subclass's bindEntry; the helper methods fill the shared
 * title row, measure the card and hide it. After a card updates, refreshFooter waits for layout
 * and, if the card grew, records the new height on the entry and asks the
 * ConversationViewInterface given to setConversation to refresh its footer.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;

import java.util.Locale;

/**
 * 卡片viewHolder基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "BaseViewHolder";

    /**
     * Marker that may appear anywhere in a title image string; the text after the first colon is
     * then used as an app package name.
     */
    public static final String PATTERN_PACKAGE = "package";

    /**
     * Prefix that marks a title image string as an image address; the part after the first colon
     * is loaded with GlideUtils.
     */
    public static final String PATTERN_URL = "url:";

    public static final String CONCAT_STR = ":";

    /**
     * Returned by getTitleImgResId only for an empty image name; setTitle then leaves the icon
     * view unchanged.
     */
    public static final int ERROR_TITLE_IMG_RES_ID = -1;

    /**
     * 无障碍模式下卡片隐藏时的透明度
     */
    public static final float TALKBACK_ITEM_ALPHA = 0.000001f;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 卡片界面对象
     */
    public View mItemView;

    /**
     * 主题context
     */
    public Context themeContext;

    /**
     * 卡片转场操作接口
     */
    public ConversationViewInterface viewInterface;

    /**
     * BaseViewHolder
     *
     * @param itemView 布局实现类
     * @param context  卡片布局的上下文
     */
    public BaseViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.mItemView = itemView;
        this.context = context;
        // themeContext comes from the inflated view, so it carries that view's theme; when
        // itemView is null it falls back to the passed context.
        if (itemView != null) {
            this.themeContext = itemView.getContext();
        } else {
            this.themeContext = context;
        }
    }

    /**
     * bind
     *
     * @param entry 视图数据实体类
     */
    public final void bind(ViewEntry entry) {
        // The entry is tagged on the item view before bindEntry runs, so subclass code can read it
        // back from the view while binding.
        mItemView.setTag(R.id.baseviewholder_view_tag, entry);
        bindEntry(entry);
    }

    /**
     * 计算高度
     *
     * @param widthSpec 宽度测量
     * @return 高度测量结果
     */
    public int calculateHeight(int widthSpec) {
        // Height is left unconstrained so the card reports its natural height, and widthSpec is
        // used as a pixel size capped with AT_MOST. Any exception is logged and the method returns
        // 0.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        try {
            mItemView.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.AT_MOST), heightSpec);
            height = mItemView.getMeasuredHeight();
        } catch (Exception e) {
            VaLog.error(TAG, "unknown exception occured: " + mItemView);
        }
        return height;
    }

    /**
     * 检查卡片是否需要显示
     *
     * @param entry 数据类ViewEntry
     * @return 是否合法
     */
    public boolean checkCardInvalid(ViewEntry entry) {
        // Returns true when the card must not be shown: the entry is null, the card is null, or
        // the card lacks template attributes or template data.
        if (entry == null) {
            return true;
        }
        UiConversationCard card = entry.getCard();
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.info(TAG, "card property is null");
            return true;
        }
        return false;
    }

    /**
     * 获取标题下的icon图标
     *
     * @param imgTitle 图标名称
     * @return 有效标题返回对应的资源id，无效标题返回默认的图标
     */
    public int getTitleImgResId(String imgTitle) {
        if (TextUtils.isEmpty(imgTitle)) {
            VaLog.info(TAG, "card title img is null");
            return ERROR_TITLE_IMG_RES_ID;
        }
        // Matching ignores case and uses a fixed English locale, so "ICON_PHONE" maps to the phone
        // icon. Every non-empty unknown name falls to the default branch, so only empty input
        // gives ERROR_TITLE_IMG_RES_ID.
        String lowerCase = imgTitle.toLowerCase(Locale.ENGLISH);
        int imgResId;
        switch (lowerCase) {
            case "icon_contact":
                imgResId = R.drawable.icon_contact;
                break;
            case "icon_meetime_contact":
                imgResId = R.drawable.icon_meetime;
                break;
            case "icon_phone":
                imgResId = R.drawable.icon_phone;
                break;
            case "icon_messgae":
                imgResId = R.drawable.icon_message;
                break;
            case "icon_clock":
                imgResId = R.drawable.icon_clock;
                break;
            case "icon_settings":
                imgResId = R.drawable.icon_settings;
                break;
            default:
                VaLog.warn(TAG, "unexpected card title img:" + imgTitle);
                // The fallback icon depends on the exact-brand check, so the same unknown name can
                // map to different drawables on different devices.
                imgResId = PropertyUtil.isHonorBrandExact() ?
                        R.drawable.icon_voice_circle_honor : R.drawable.icon_voice;
                break;
        }
        return imgResId;
    }

    /**
     * 卡片更新时调用，用于转场判断view的高度是否变化
     *
     * @param entry 数据类ViewEntry。
     */
    public void refreshFooter(ViewEntry entry) {
        if (mItemView == null) {
            return;
        }
        // The height is read before layout. Only a card still at 0 is checked again after the next
        // layout pass, through post.
        int currentHeight = mItemView.getMeasuredHeight();
        VaLog.info(TAG, " currentHeight {}", currentHeight);
        if (mItemView.getMeasuredHeight() == 0) {
            mItemView.post(() -> {
                int measuredHeight = mItemView.getMeasuredHeight();
                VaLog.info(TAG, "measuredHeight {} ", measuredHeight);
                // Example: a height of 0 before and 320 after the post gives setViewHeight(320)
                // and a scrolling footer refresh. A card that already had a nonzero height
                // triggers nothing here.
                if (measuredHeight > currentHeight && entry != null) {
                    entry.setViewHeight(measuredHeight);
                    if (viewInterface != null) {
                        viewInterface.refreshFooter(true);
                    }
                }
            });
        }
    }

    /**
     * 设置卡片转场操作接口
     *
     * @param conversationViewInterface 卡片转场操作接口
     */
    public void setConversation(ConversationViewInterface conversationViewInterface) {
        this.viewInterface = conversationViewInterface;
    }

    /**
     * 卡片隐藏时的方法
     */
    public void setHide() {
        // When a screen reader is on, the card keeps a tiny nonzero alpha instead of 0.
        if (IaUtils.isScreenReaderEnabled()) {
            mItemView.setAlpha(TALKBACK_ITEM_ALPHA);
        } else {
            mItemView.setAlpha(0f);
        }
    }

    /**
     * 抽象方法 自定义展示
     *
     * @param entry Entry
     */
    public abstract void bindEntry(ViewEntry entry);

    /**
     * 设置卡片Title
     *
     * @param title 标题
     * @param image icon图标
     */
    public void setTitle(String title, String image) {
        TextView titleTextView = mItemView.findViewById(R.id.title_tv);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        ImageView titleImgView = mItemView.findViewById(R.id.title_icon_iv);
        if (titleImgView == null) {
            VaLog.info(TAG, "card title img view is null");
            return;
        }
        if (!TextUtils.isEmpty(image) && image.contains(PATTERN_PACKAGE)) {
            // Without a colon, indexOf returns -1 and the whole string is used as the package
            // name.
            String imagePackageName = image.substring(image.indexOf(CONCAT_STR) + 1);
            Drawable drawable = PackageUtil.getApplicationIcon(context, imagePackageName);
            titleImgView.setImageDrawable(drawable);
        } else if (!TextUtils.isEmpty(image) && image.startsWith(PATTERN_URL)) {
            String imgUrl = image.substring(image.indexOf(CONCAT_STR) + 1);
            // The string "url:" alone leaves an empty address, and the icon stays as it was.
            if (TextUtils.isEmpty(imgUrl)) {
                VaLog.warn(TAG, "imgUrl is empty");
                return;
            }
            GlideUtils.displayImage(mItemView.getContext(), Uri.parse(imgUrl), titleImgView);
        } else {
            int imgResId = getTitleImgResId(image);
            if (imgResId != ERROR_TITLE_IMG_RES_ID) {
                titleImgView.setImageResource(imgResId);
            }
        }
    }

    /**
     * 设置标题点击事件
     *
     * @param onClickListener 点击事件的监听器
     */
    public void setTitleClickListener(View.OnClickListener onClickListener) {
        // Only layouts that contain title_layout get the listener; the others just log.
        View titleLayout = mItemView.findViewById(R.id.title_layout);
        if (titleLayout != null) {
            titleLayout.setOnClickListener(onClickListener);
        } else {
            VaLog.info(TAG, "card title layout view is null");
        }
    }
}
