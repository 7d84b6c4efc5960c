/*
 * Holder for the blank spacer at the bottom of the conversation list. On each bind it sets the
 * item view's height to the value carried by the entry, so the spacer size is decided by whoever
 * builds that entry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 对话框底部空白视图
 */
public class FooterViewHolder extends BaseViewHolder {
    private static final String TAG = "FooterViewHolder";

    /**
     * 构造方法
     *
     * @param itemView item视图
     * @param context 上下文
     */
    public FooterViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // A null entry leaves whatever height the view had from its previous bind.
        if (entry == null) {
            VaLog.logIfEnabled(TAG, "view entry is null");
            return;
        }
        // 动态设置FooterView高度
        int highSize = entry.getViewHeight();
        // Layout params already exist here because FooterCardCreator inflates the view against its
        // parent.
        ViewGroup.LayoutParams footerParams = itemView.getLayoutParams();
        // The height is written as-is and applied by reassigning the params, which triggers a new
        // layout.
        footerParams.height = highSize;
        itemView.setLayoutParams(footerParams);
    }
}
