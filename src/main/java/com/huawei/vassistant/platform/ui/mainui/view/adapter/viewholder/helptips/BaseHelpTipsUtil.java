/*
 * Static helpers for help-tip chips: build a HelpTipsEntry from a chip list, attach it to a
 * RecyclerView through a fresh ChipsViewAdapter, read it back from that RecyclerView, and pick the
 * next chip not yet shown. A click goes from the adapter's listener through a repeat-click check
 * and ChipsUtil.onChipsClick to the entry's own action listener.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 帮助提示胶囊工具基类
 */
public abstract class BaseHelpTipsUtil {
    /**
     * TAG.
     */
    public static final String TAG = "HelpTipsUtil";

    /**
     * TYPE_CAPSULE.
     */
    public static final int TYPE_CAPSULE = 1;

    /**
     * TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * 一半
     */
    public static final int HALF_VALUE = 2;

    /**
     * 本地胶囊优先位置
     */
    public static final int LOCAL_PRIOR_INDEX = 1;

    /**
     * 胶囊最大数量
     */
    public static final int CHIPS_MAX_COUNT = 3;

    /**
     * 卡片胶囊数量标志
     */
    public static final String CARD_TIP_NUMBER_FLAG = "card_tip_number_flag";

    /**
     * 胶囊绑定数据.
     *
     * @param chipsRv chipsRecyclerView
     * @param context 所需参数 context
     * @param helpTipsEntry helpTipsEntry
     */
    public static void bindChips(RecyclerView chipsRv, Context context, HelpTipsEntry helpTipsEntry) {
        // A new adapter is built on each call and replaces whatever adapter chipsRv had.
        ChipsViewAdapter helpCardAdapter = new ChipsViewAdapter(context, helpTipsEntry);
        helpCardAdapter.setItemClickListener(new BaseChipsViewAdapter.OnChipsItemClickListener() {
            @Override
            public void onItemClick(View view, OperateChips content, ViewEntry viewEntry) {
                // 800ms内的重复点击忽略
                if (IaUtils.isRepeatedClickDefault(800)) {
                    VaLog.debug(TAG, "click too quick");
                    return;
                }
                VaLog.debug(TAG, "chips onClick");
                // If the entry has no action listener, the click is dropped and
                // ChipsUtil.onChipsClick is not called.
                if (helpTipsEntry.getOnActionListener() != null) {
                    ChipsUtil.onChipsClick();
                    // viewEntry is the adapter's helpTipsEntry, the same entry captured here.
                    helpTipsEntry.getOnActionListener().onItemClick(content, viewEntry);
                }
            }
        });
        chipsRv.setAdapter(helpCardAdapter);
        helpCardAdapter.notifyDataSetChanged();
    }

    /**
     * getHelpEntry.
     *
     * @param recyclerView recyclerView
     * @return HelpTipsEntry
     */
    public static Optional<HelpTipsEntry> getHelpEntry(RecyclerView recyclerView) {
        if (recyclerView == null) {
            VaLog.info(TAG, "recyclerView is null");
            return Optional.empty();
        }

        // Only a ChipsViewAdapter carries an entry; any other adapter, or none, yields empty.
        if (recyclerView.getAdapter() instanceof ChipsViewAdapter) {
            ChipsViewAdapter adapter = (ChipsViewAdapter) recyclerView.getAdapter();
            return Optional.of(adapter.getHelpTipsEntry());
        }

        return Optional.empty();
    }

    /**
     * generateTipsEntry.
     *
     * @param tipsType tipsType
     * @param operateChipsList operateChipsList
     * @return Optional HelpTipsEntry
     */
    public static Optional<HelpTipsEntry> generateTipsEntry(int tipsType, List<OperateChips> operateChipsList) {
        // A null list gives no entry; an empty list gives an entry with two empty lists.
        if (operateChipsList == null) {
            return Optional.empty();
        }

        HelpTipsEntry entry = new HelpTipsEntry();
        entry.setHelpType(tipsType);

        // Two separate lists hold the same OperateChips objects. One list can change without the
        // other, while a change to a chip shows in both.
        List<OperateChips> commandString = new ArrayList<>(operateChipsList.size());
        List<OperateChips> needShowString = new ArrayList<>(operateChipsList.size());

        for (OperateChips chips : operateChipsList) {
            commandString.add(chips);
            needShowString.add(chips);
        }

        entry.setCommandString(commandString);
        entry.setNeedShowString(needShowString);

        return Optional.of(entry);
    }

    /**
     * getReplaceChips.
     *
     * @param needShowlist operateChipsList
     * @return Optional operateChipsList
     */
    public static Optional<OperateChips> getReplaceChips(List<OperateChips> needShowlist) {
        // Returns the first chip whose hasShow flag is false and sets that flag, so repeated calls
        // move along the list. With A shown and B and C not, the first call returns B and the next
        // returns C. Once all chips are shown it returns empty.
        for (OperateChips chips : needShowlist) {
            if (!chips.isHasShow()) {
                chips.setHasShow(true);
                return Optional.of(chips);
            }
        }

        return Optional.empty();
    }
}
