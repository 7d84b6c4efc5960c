/*
 * Fills the skill recommendation list with one row per SkillCenterCardInfo from the entry, and
 * each row stores its position as the view tag. A click that IaUtils does not flag as a quick
 * repeat reads that tag in onSkillItemClick. It builds a SkillTypeInfoBean from help resources for
 * the card's id and reports the selection together with all card titles. openSkillDetail then
 * leaves half screen mode, starts SkillDetailActivity and sends two more report events. The list
 * is read from the entry once, in the constructor, so a later setSkillList on the entry does not
 * reach an existing adapter.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.help.activity.SkillDetailActivity;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * SkillCenterRecommendCardViewAdapter
 *
 */
public class SkillCenterRecommendCardViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SkillCenterRecommendCardViewAdapter";
    public Context context;
    public ViewEntry entry;
    /**
     * Shares the list the entry held at construction. It is null if the entry never had a list
     * set.
     */
    public List<SkillCenterCardInfo> skillList;

    /**
     * SkillCenterRecommendCardViewAdapter
     *
     * @param context context
     * @param entry entry
     */
    public SkillCenterRecommendCardViewAdapter(Context context,
        SkillCenterRecommendCardViewEntry entry) {
        this.context = context;
        this.entry = entry;
        skillList = entry.getSkillList();
    }

    /**
     * Returns early for a disabled entry, a null view or a missing list. The tag goes through
     * String.valueOf, so the Integer that onBindViewHolder stores parses back. A null tag becomes
     * "null", which fails to parse and is logged.
     */
    public final void onSkillItemClick(View view) {
        if (!entry.isEnabled() || view == null || skillList == null) {
            return;
        }

        int itemIndex;
        try {
            itemIndex = Integer.parseInt(String.valueOf(view.getTag()));
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "onClick,can not parse value to int:" + view.getTag());
            return;
        }
        // Valid indices are 0 to size-1; for example, with 3 cards a tag of 3 is ignored.
        if (itemIndex < 0 || itemIndex >= skillList.size()) {
            return;
        }

        SkillCenterCardInfo cardInfo = skillList.get(itemIndex);
        SkillTypeInfoBean bean = new SkillTypeInfoBean();
        // The image ids, title, skill info list and skill type on the bean all come from the
        // clicked card's id.
        bean.setImageId(SkillCenterUtil.getHelpBigImageId(context, cardInfo.getCardId()));
        bean.setSmallImageId(SkillCenterUtil.getHelpSmallImageId(context, cardInfo.getCardId()));
        String title = context.getString(SkillCenterUtil.getHelpSkillTextId(context, cardInfo.getCardId()));
        if (title != null) {
            bean.setAppTitle(title);
        }
        // The skill info list is looked up twice: once to test it for null and once to store it.
        if (SkillCenterUtil.getSkillInfoList(context, cardInfo.getCardId()) != null) {
            bean.setAppSkillInfoList(SkillCenterUtil.getSkillInfoList(context, cardInfo.getCardId()));
        }
        bean.setSkillTypeStr(cardInfo.getCardId());

        // All card titles are joined by commas, for example "Weather,Music,Alarm". They are
        // reported with the 1-based position, so clicking index 0 reports "1".
        StringJoiner stringJoiner = new StringJoiner(",");
        for (SkillCenterCardInfo value : skillList) {
            stringJoiner.add(value.getCardTitle());
        }
        // The scene type is set from the entry's view type before the record is sent.
        CommonOperationReport.setSceneType(entry.getViewType());
        CommonOperationReport.reportOperationRecord("2", "select", String.valueOf(itemIndex + 1),
            stringJoiner.toString());

        // The card description is passed as the cardId argument of openSkillDetail, where it is
        // logged and reported as "word".
        openSkillDetail(bean, cardInfo.getCardDescription());
    }

    @Override
    public int getItemCount() {
        return skillList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // set tag for click event
        holder.itemView.setTag(position);

        // judge position
        if (position < 0 || position > skillList.size() - 1) {
            // The tag was set above, so a row skipped here for an out-of-range position still
            // carries its index.
            return;
        }

        if (!(holder instanceof SkillCenterViewHolder)) {
            return;
        }

        SkillCenterViewHolder viewHolder = (SkillCenterViewHolder) holder;
        // ActivityUtil decides the divider's visibility from the row position and the list size.
        ActivityUtil.setLineVisibility(viewHolder.divider, skillList.size(),
                position);
        // update padding of line, if necessary
        viewHolder.twoLinesLayout.setPadding(0,
                viewHolder.twoLinesLayout.getPaddingTop(),
                0, viewHolder.twoLinesLayout.getPaddingBottom());

        // The same holder is used here as a plain ViewHolder, and its tag is set again below to
        // the same position.
        RecyclerView.ViewHolder itemViewHolder = viewHolder;

        // update view content of skill item
        viewHolder.icon.setImageResource(skillList.get(position).getCardType());
        viewHolder.title.setText(skillList.get(position).getCardTitle());
        viewHolder.subtitle.setText(skillList.get(position).getCardDescription());
        itemViewHolder.itemView.setTag(position);

        // A new listener is attached on every bind. The clicked row's position is read from the
        // view tag at click time, not captured here.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that IaUtils.isQuickRepeatClick flags is only logged and opens nothing.
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.warn(TAG, "click skill item too fast");
                } else {
                    onSkillItemClick(v);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create view of skill list item
        View convertView = LayoutInflater.from(context).inflate(
                getItemLayoutId(), parent, false);
        // The position logged here comes from the integer tag that onBindViewHolder sets.
        convertView.setOnClickListener((view) -> {
            int pos = (int) view.getTag();
            VaLog.debug(TAG, "[onCreateViewHolder][onClick] item click, position : {}", pos);
        });

        return createItemViewHolder(convertView);
    }

    /**
     * Every row uses this layout, whatever viewType the list passes in.
     */
    public final int getItemLayoutId() {
        return R.layout.va_listitem_skill;
    }

    public final RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new SkillCenterViewHolder(itemView);
    }

    /**
     * Returns before any navigation or report when the context or the bean is null. Otherwise it
     * first sends EXIT_HALF_SCREEN to the voice UI and then starts SkillDetailActivity with the
     * bean under "skill_type". It then sends event 66093 with the app title as both appName and
     * module and a SkillCenterActivity session, followed by event 65890 carrying cardId as "word".
     */
    public final void openSkillDetail(SkillTypeInfoBean skillTypeInfoBean, String cardId) {
        VaLog.debug(TAG, "cardId:{}", cardId);
        if (context == null || skillTypeInfoBean == null) {
            return;
        }
        VaMessageBus.send(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        Intent intent = new Intent(context, SkillDetailActivity.class);
        intent.putExtra("skill_type", skillTypeInfoBean);
        ActivityUtils.startActivitySafely(context, intent);
        Map<String, String> reportContents = new ArrayMap<>();
        reportContents.put("type", "3");
        reportContents.put("appName", skillTypeInfoBean.getAppTitle());
        reportContents.put("module", skillTypeInfoBean.getAppTitle());
        reportContents.put("reportSession", ReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportEventMap(66093, reportContents);

        Map<String, String> contents = new ArrayMap<>();
        contents.put("type", "1");
        contents.put("word", cardId);
        ReportUtils.reportEventMap(65890, contents);
    }

    /**
     * Looks up the row views once, when the row is created. Any id missing from va_listitem_skill
     * leaves its field null.
     */
    static class SkillCenterViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public View divider;
        public View twoLinesLayout;

        /**
         * Constructor to use when building View for RecyclerView.
         *
         * @param itemView item
         */
        public SkillCenterViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.title = itemView.findViewById(R.id.text1);
            this.subtitle = itemView.findViewById(R.id.text2);
            this.divider = itemView.findViewById(R.id.line);
            this.twoLinesLayout = itemView.findViewById(R.id.twolines_layout);
        }
    }
}
