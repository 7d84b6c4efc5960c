/*
 * Concrete chip adapter that binds each position. It applies margins from the holder's layout
 * position, then, for capsule-type entries only, sets visibility, a background chosen by softShow,
 * and the chip's content.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

/**
 * 卡片胶囊
 */
public class ChipsViewAdapter extends BaseChipsViewAdapter {
    /**
     * ChipsViewAdapter的构造函数.
     *
     * @param context 所需参数 context
     * @param helpTipsEntry helpTipsEntry
     */
    public ChipsViewAdapter(Context context, HelpTipsEntry helpTipsEntry) {
        super(context, helpTipsEntry);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The layout position is used instead of the position argument. Margins are applied before
        // the range check, so even an out-of-range holder gets them.
        int firstPos = getHolderPosition(holder);
        applyItemMargins(holder, firstPos);

        if (firstPos < 0 || firstPos >= needShowList.size()) {
            return;
        }

        // 只有胶囊类型才绑定数据
        if (helpType == BaseHelpTipsUtil.TYPE_CAPSULE) {
            holder.capsuleLayout.setVisibility(View.VISIBLE);
            holder.capsuleLayout.setBackgroundResource(
                    softShow ? R.drawable.bg_chips_capsule_soft_show : R.drawable.bg_chips_capsule);

            OperateChips operateChips = needShowList.get(firstPos);
            // A null chip or empty content skips bindChips, so no text, icon or tag is set for
            // that position.
            if (operateChips != null && !TextUtils.isEmpty(operateChips.getContent())) {
                bindChips(operateChips, holder);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.chips_recycler, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(inflate);

        // Same click handling as the base adapter, written as a lambda.
        inflate.setOnClickListener(view -> {
            if (itemClickListener != null && view != null && view.getTag() instanceof OperateChips) {
                itemClickListener.onItemClick(view, (OperateChips) view.getTag(), helpTipsEntry);
            }
        });

        return baseViewHolder;
    }
}
