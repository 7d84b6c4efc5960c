/*
 * Shows one robot text message and, in IP mode, an image and a colored bubble. The constructor
 * looks up the views once. bindEntry sets the text, then calls loadImage and updateTextColor,
 * which read the current IP mode state on every bind. configureCheckMode turns the row into a
 * selectable item whose taps go to the checkbox. setItemVisible collapses the row or restores it.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

/**
 * RobotMsgViewHolder
 *
 */
public class RobotMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "RobotMsgViewHolder";

    /**
     * This field and the two below stay null when the inflated layout lacks the matching id, and
     * each method checks for that before use.
     */
    public TextView textView;

    public ImageView imageView;

    public HwCheckBox checkBox;

    public RobotMsgViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * Reads an image address from IpModeUiInfoHelper.getTextColorString. A null or empty value
     * hides the image; otherwise GlideUtils loads it into imageView using the application context.
     */
    public final void loadImage() {
        if (imageView == null) {
            VaLog.debug(TAG, "imageView null");
            return;
        }

        String textColorUrl = IpModeUiInfoHelper.getTextColorString();
        if (TextUtils.isEmpty(textColorUrl)) {
            VaLog.debug(TAG, "msgImgUrl null");
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        GlideUtils.displayUrlImage(AppConfig.getAppContext(), textColorUrl, imageView);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // A missing entry or card returns early and leaves the previous text and image in place.
        if (entry == null || entry.getCard() == null) {
            VaLog.debug(TAG, "view entry is null or card is null");
            return;
        }

        UiConversationCard card = entry.getCard();
        if (card.getTemplateData() == null) {
            VaLog.debug(TAG, "card templateData is null");
            return;
        }

        String data = card.getTemplateData().getText();
        if (textView != null) {
            textView.setFocusable(true);
            textView.setText(data);
        }
        // The image and the background color are computed again on every bind rather than kept
        // from an earlier one.
        loadImage();
        updateTextColor();
    }

    public HwCheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Called from the constructor, before any bind.
     */
    public final void initViews() {
        if (itemView == null) {
            return;
        }
        textView = itemView.findViewById(R.id.tv_robot_text);
        imageView = itemView.findViewById(R.id.iv_ip);
        checkBox = itemView.findViewById(R.id.checkbox);
    }

    /**
     * In IP mode a GradientDrawable background is filled with
     * IpModeUiInfoHelper.getMessageColor(), and other drawable types are left unchanged. Outside
     * IP mode any color filter on the background is cleared.
     */
    public final void updateTextColor() {
        if (textView == null) {
            VaLog.debug(TAG, "textView null");
            return;
        }
        Drawable drawable = textView.getBackground();
        if (IaUtils.isInIpMode()) {
            if (drawable instanceof GradientDrawable) {
                GradientDrawable myGrad = (GradientDrawable) drawable;
                myGrad.setColor(IpModeUiInfoHelper.getMessageColor());
            }
        } else {
            drawable.setColorFilter(null);
        }
    }

    /**
     * show or hide the item view
     *
     * @param visible if the view will be set visible
     */
    public void setItemVisible(boolean visible) {
        // Hiding sets both GONE and a zero size so the row takes no space in its list. Showing
        // sets WRAP_CONTENT in both dimensions, not the sizes from the layout file.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * configure display mode of checkBox, click listener for checkbox and itemview.
     *
     * @param showCheckBox whether to show checkBox
     * @param checked whether checkBox is checked
     */
    public void configureCheckMode(boolean showCheckBox, boolean checked) {
        if (checkBox == null || itemView == null) {
            return;
        }

        // In check mode, a tap anywhere on the row is forwarded to the checkbox as a click.
        // Otherwise the row listener is cleared by passing null.
        View.OnClickListener onClickListener = showCheckBox ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCheckBox() != null) {
                    getCheckBox().performClick();
                }
            }
        } : null;
        itemView.setOnClickListener(onClickListener);

        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The checked state is applied even when the checkbox is hidden.
        checkBox.setChecked(checked);
        if (textView != null && context != null) {
            RelativeLayout.LayoutParams layoutParams =
                    ClassUtil.castOptional(textView.getLayoutParams(), RelativeLayout.LayoutParams.class).orElse(null);
            // Text layout params of any other type leave the margin unchanged.
            if (layoutParams == null) {
                return;
            }
            // Sets rightMargin to the full message_robot_margin_end, while
            // RobotMsgCardTemplateCreator sets the end margin to a reduced value on portrait
            // phones.
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.message_robot_margin_end);
            textView.setLayoutParams(layoutParams);
        }
    }
}
