/*
 * Binds one skill card per SkillTypeInfoBean in a grid of one or two columns, on top of
 * BaseAdapter, which inflates the single item layout and stores the current data index before
 * calling convert. Each bind fills the icon, title and first sample phrase, hides the divider on
 * the last row, picks a card background from the column count and item index, and wires a try
 * button that opens the half-screen assistant with that phrase and reports the click.
 * setColumnCount has to be called before binding for the divider and background logic to take
 * effect.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 *  help more Adapter.employ Matrix layout.
 *
 */
public class SkillMoreAdapter extends BaseAdapter<SkillTypeInfoBean,
        BaseViewHolder> {
    private static final String TAG = "SkillMoreAdapter";
    /**
     * Holds the caller's list itself, while the base constructor keeps its own copy; getDataList
     * reads that copy, and the background styles below read this reference.
     */
    public List<SkillTypeInfoBean> dataList;

    /**
     * Sent as the module value of every try-click report.
     */
    public String moduleName;

    /**
     * Zero until setColumnCount is called; only the values 1 and 2 select a card background.
     */
    public int columnCount;

    /**
     * constructor for SkillMoreAdapter
     *
     * @param rootViewId view id
     * @param dataList dataList
     * @param moduleName moduleName
     */
    public SkillMoreAdapter(@IdRes int rootViewId, List<SkillTypeInfoBean> dataList, String moduleName) {
        super(rootViewId, dataList);
        this.dataList = dataList;
        this.moduleName = moduleName;
    }

    @Override
    public void convert(BaseViewHolder holder, int viewType, SkillTypeInfoBean data) {
        if (holder == null) {
            return;
        }
        View lineLayout = holder.findViewById(R.id.line);
        // With null data the icon and texts keep whatever the recycled holder last showed, but the
        // divider, background and click listener are still set.
        if (null != data) {
            holder.setImageResource(R.id.skill_icon_iv, data.getImageId());
            holder.setText(R.id.skill_title_tv, data.getAppTitle());
            // Expects a non-empty skill info list; only its first phrase is shown, the same phrase
            // the try button sends.
            holder.setText(R.id.skill_info_tv, data.getAppSkillInfoList().get(0));
        }

        // Hides the divider on the last row. With 6 items and 2 columns, indices 4 and 5 give 5 >
        // 4 and 6 > 4, while index 3 gives 4 > 4, which is false. With columnCount 0 no index
        // passes, so every divider shows.
        if (getCurrentPosition() + 1 > getDataList().size() - columnCount) {
            lineLayout.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
        }
        // Context of the inflated row, passed on to the click binder and the background helper.
        Context mContext = holder.getRootView().getContext();
        bindTryClickListener(holder, data, mContext);
        VaLog.logIfEnabled(TAG, "requestNumColumns : {}", columnCount);
        View moreContainer = holder.findViewById(R.id.item_help_more_rl);
        // Set background card
        if (columnCount == 1) {
            CardItemAdapterUtil.setItemBackground(mContext, moreContainer,
                    CardItemAdapterUtil.getSingleColumnStyle(dataList.size(), getCurrentPosition()));
        }
        if (columnCount == 2) {
            CardItemAdapterUtil.setItemBackground(mContext, moreContainer,
                    CardItemAdapterUtil.getCardStyle(dataList.size(), getCurrentPosition()));
        }
        applyHelpPadding(holder.getRootView());
        View view = holder.findViewById(R.id.try_tv);
        // The font adjustment runs only when the try view is a TextView; the margin helper gets
        // the view either way.
        if (view instanceof TextView) {
            SkillCenterUtil.adjustTextSize((TextView) view); // adapting big font.
        }
        SuperFontSizeUtil.applySuperFontMargins(holder.findViewById(R.id.skill_icon_iv),
                view);
    }

    // try action to start dicovery
    public final void bindTryClickListener(BaseViewHolder holder, SkillTypeInfoBean data,
        Context mContext) {
        // The listener is replaced on each bind, so a recycled holder always acts on the data it
        // currently shows.
        holder.setChildClickListener(R.id.try_tv, new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onClick() {
                // Taps repeated within the quick-repeat window are dropped before anything is
                // launched or reported.
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.logWarning(TAG, "click try_tv too fast");
                    return;
                }
                final Intent intent = new Intent();
                Map<String, String> reportData = new ArrayMap<>();
                reportData.put("module", moduleName);
                reportData.put("from", "4");
                reportData.put("motion","1");
                // Without data the half screen opens with no recognized text, and the report
                // carries no app name or word.
                if (data != null) {
                    intent.putExtra("TEXT_RECOGNIZE", data.getAppSkillInfoList().get(0));
                    reportData.put("appName", data.getAppTitle());
                    reportData.put("word",data.getAppSkillInfoList().get(0));
                }
                intent.putExtra("calledType", "cardText");
                intent.putExtra("sourceType", "7");
                // The launch comes before the report, so the report is only sent once
                // startHalfScreen returns without throwing.
                ModeUtils.startHalfScreen(intent);
                ReportUtils.reportByTypeWithData(66094, reportData);
            }
        });
    }

    /**
     * Rows that are already bound keep their old divider and background until they are bound
     * again.
     */
    public void setColumnCount(int areaSpan) {
        columnCount = areaSpan;
    }

    // Modify padding.
    public final void applyHelpPadding(View itemView) {
        Context context = itemView.getContext();
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(33620167, value, true);
        context.getTheme().resolveAttribute(33620169, value, true);
        int padding12 = context.getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        // Only the horizontal padding is replaced, with the help_margin_12 dimension on both
        // sides; top and bottom keep their current values.
        itemView.setPadding(padding12, itemView.getPaddingTop(), padding12, itemView.getPaddingBottom());
    }
}
