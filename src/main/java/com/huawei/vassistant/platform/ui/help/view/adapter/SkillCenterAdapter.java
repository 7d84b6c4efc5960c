/*
 * Binds each skill category card in the skill center list: a title, a More entry that opens the
 * whole category, and a pager holding a few skills. convert chooses the layout from the grid
 * column count: with more than four columns, bindTwoRowPager pairs skills into two-cell rows
 * through createLandscapeRow and bindSecondItem; otherwise bindSkillPagerItems stacks single
 * skills built by createItemView. Both paths build vertical LinearLayout pages, hand them to the
 * pager and wrap them in a SkillTypePagerAdapter. Cell clicks go to goToSkillDetail and try
 * buttons go to handleTryClick, and both send report events. shownCount is written by
 * bindTwoRowPager and read by the row builders it calls.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.WrapContentHeightViewPager;
import com.huawei.vassistant.platform.ui.help.activity.SkillDetailActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillMoreActivity;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 技能中心的适配器
 */
public class SkillCenterAdapter extends BaseAdapter<SkillCenterMainInfo, BaseViewHolder> {
    /**
     * Used to inflate layouts, read dimensions and start activities.
     */
    public Context context;

    /**
     * Number of skills shown in the card currently being bound by the two-cell layout. The row
     * builders pass it to CardItemAdapterUtil.getCardStyle to pick each cell's background. The
     * field is shared by all cards, so it is only set for the card whose bindTwoRowPager call is
     * running.
     */
    public int shownCount;

    public SkillCenterAdapter(
            Context context, int layoutResourceId, List<SkillCenterMainInfo> data) {
        super(layoutResourceId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, SkillCenterMainInfo item) {
        if (baseViewHolder == null) {
            return;
        }

        View left = baseViewHolder.findViewById(R.id.title_left);
        // The left padding is cleared even when item is null; only the text depends on the item.
        ClassUtil.castOptional(left, TextView.class).ifPresent(textView -> {
            if (item != null) {
                textView.setText(item.getTypeTitle());
            }
            textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingEnd(),
                    textView.getPaddingBottom());
        });
        bindMoreButton(baseViewHolder, item);
        // The grid column count for the current screen decides between the paired layout and the
        // stacked layout below.
        int totalCount = ScreenSizeUtil.getGridColumnCount(context);
        View skillVpView = baseViewHolder.findViewById(R.id.skill_vp);
        // Default card padding; the paired layout below resets it to zero.
        skillVpView.setPadding((int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_start),
                (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_top),
                (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_end),
                (int) context.getResources().getDimension(R.dimen.skillcenter_card_item_padding_bottom));
        ClassUtil.castOptional(skillVpView, WrapContentHeightViewPager.class).ifPresent(skillVp -> {
            if (item != null) {
                List<SkillTypeInfoBean> skillInfoList = item.getSkillTypeInfoList();
                // More than 4 columns, for example 8, gives two skills per row; 4 or fewer gives
                // one skill per row.
                if (totalCount > 4) {
                    skillVpView.setPadding(0, 0, 0, 0);
                    bindTwoRowPager(item.getTypeStr(), skillVp, skillInfoList, item.getTypeTitle());
                } else {
                    bindSkillPagerItems(item.getTypeStr(), skillVp, skillInfoList, item.getTypeTitle());
                }
            }
        });
    }

    /**
     * Shows the More entry for every category except the one whose skill type name is scene_type.
     * That one is made INVISIBLE rather than GONE, so it still takes its space in the header. The
     * listener is set for both cases, and the click handler checks the type again itself.
     */
    public final void bindMoreButton(BaseViewHolder baseViewHolder, SkillCenterMainInfo item) {
        baseViewHolder.setText(R.id.more_text, context.getResources().getString(R.string.btn_more));

        if (item != null && TextUtils.equals(item.getSkillType().getName(), "scene_type")) {
            baseViewHolder.findViewById(R.id.cl_more).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.findViewById(R.id.cl_more).setVisibility(View.VISIBLE);
        }
        baseViewHolder.setChildClickListener(R.id.cl_more, () -> {
            // Repeated quick taps are dropped before any activity is started.
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.e("SkillCenterAdapter", "click cl_more too fast");
                return;
            }
            if (item != null && TextUtils.equals(item.getSkillType().getName(), "scene_type")) {
                return;
            }
            VaLog.info("SkillCenterAdapter", "onNoMultiClick");
            Intent intent = new Intent(context, SkillMoreActivity.class);
            Map<String, String> appInfo = new ArrayMap<>();
            if (item != null) {
                // The whole category object is passed, so SkillMoreActivity can read its full
                // skill list.
                intent.putExtra("skill_type", item);
                appInfo.put("module", item.getTypeTitle());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // type is always put in the report, while module is present only when there is an
            // item.
            appInfo.put("type", "2");
            ReportUtils.reportEventMap(66093, appInfo);
        });
    }

    /**
     * Builds the paired layout from at most 4 skills, two per row. fisrtSize is the row count
     * rounded up: 3 skills give 3 % 2 > 0, so 3 / 2 + 1 = 2 rows, and the second row holds one
     * skill. Rows are grouped three per page by i % 3, but at most 2 rows exist, so there is at
     * most one page.
     */
    public final void bindTwoRowPager(final String parentCommand, WrapContentHeightViewPager skillVp, List<SkillTypeInfoBean> skillInfoList,
            String typeTitle) {
        skillVp.setBackgroundColor(0);
        List<View> skillViews = new ArrayList<>(0);
        int itemSize = 4;
        int sizeNeedToShow = skillInfoList.size() > itemSize ? itemSize : skillInfoList.size();
        int fisrtSize = sizeNeedToShow % 2 > 0 ? sizeNeedToShow / 2 + 1 : sizeNeedToShow / 2;
        VaLog.info("SkillCenterAdapter", "sizeNeedToShow : {}", sizeNeedToShow);
        // This must be set before the loop, because createLandscapeRow and bindSecondItem read it
        // to style each cell.
        shownCount = sizeNeedToShow;
        LinearLayout linearLayout = null;
        for (int i = 0; i < fisrtSize; ++i) {
            int skillPageIndex = i % 3;
            if (skillPageIndex == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                skillViews.add(linearLayout);
            }
            View itemView = createLandscapeRow(parentCommand, skillInfoList, i, typeTitle);
            RelativeLayout secondSkillRl = itemView.findViewById(R.id.skill_layout2);
            // The last row hides its own bottom divider and, if its second cell is shown, that
            // cell's divider too, so no line appears under the final row.
            if (i == fisrtSize - 1) {
                if (secondSkillRl.getVisibility() == View.VISIBLE) {
                    View divider2 = secondSkillRl.findViewById(R.id.divider2);
                    divider2.setVisibility(View.GONE);
                }
                View divider = itemView.findViewById(R.id.divider1);
                divider.setVisibility(View.GONE);
            }
            // With 3 skills, the visible second cell of row 0 also loses its divider, because the
            // matching cell in row 1 is INVISIBLE (3 > 2 * 1 + 1 is false).
            if (sizeNeedToShow == 3 && secondSkillRl.getVisibility() == View.VISIBLE) {
                View divider2 = secondSkillRl.findViewById(R.id.divider2);
                divider2.setVisibility(View.GONE);
            }
            // linearLayout is always created at i == 0 before it is used; the check only covers
            // its null start value.
            if (linearLayout != null) {
                linearLayout.addView(itemView);
            }
        }

        VaLog.info("SkillCenterAdapter", "SkillVp pageSize :{}", skillViews.size());
        // The pager and its adapter get the same view list, so both see the same pages.
        skillVp.setPagerViews(skillViews);
        SkillTypePagerAdapter skillVpPagerAdapter = new SkillTypePagerAdapter(context, skillViews);
        skillVp.setAdapter(skillVpPagerAdapter);
    }

    /**
     * Stacked layout: up to 3 skills, one per row. A new page starts only at positions 0, 3, 6 and
     * so on, and the loop stops before 3, so at most one page is built.
     */
    public final void bindSkillPagerItems(final String parentCommand, WrapContentHeightViewPager skillVp,
            List<SkillTypeInfoBean> skillInfoList, String typeTitle) {
        int count = 3;
        int size = skillInfoList.size() > count ? count : skillInfoList.size();
        List<View> skillViews = new ArrayList<>(0);
        LinearLayout linearLayout = null;
        for (int position = 0; position < size; position++) {
            if (position % 3 == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                skillViews.add(linearLayout);
            }
            // Every item except the last in its page or in the list gets a divider. With 3 skills,
            // positions 0 and 1 get one and position 2 does not; with 2 skills, only position 0
            // gets one.
            boolean isShow = (position + 1) % 3 != 0 && position + 1 != size;
            View skillItemView = createItemView(parentCommand, skillInfoList, isShow, position, typeTitle);
            if (linearLayout != null) {
                linearLayout.addView(skillItemView);
            }
        }
        VaLog.info("SkillCenterAdapter", "SkillVp pageSize :{}", skillViews.size());
        skillVp.setPagerViews(skillViews);
        SkillTypePagerAdapter skillVpPagerAdapter = new SkillTypePagerAdapter(context, skillViews);
        skillVp.setAdapter(skillVpPagerAdapter);
    }

    /**
     * Builds one row of the paired layout holding skills 2 * position and 2 * position + 1, so row
     * 1 holds skills 2 and 3. The super font layout only sets a minimum height, so the row can
     * grow with large text; the normal layout fixes the height to skill_item_height. The first
     * cell is filled only if its skill exists, and bindSecondItem then fills or hides the second
     * cell.
     */
    public final View createLandscapeRow(final String parentCommand, List<SkillTypeInfoBean> skillInfoList, int position,
        String module) {
        boolean isSuperFontSize = SuperFontSizeUtil.isSuperFontSize();
        View itemView = isSuperFontSize
                ? LayoutInflater.from(context).inflate(R.layout.item_skill_type_info_land_super_text_size, null)
                : LayoutInflater.from(context).inflate(R.layout.item_skill_type_info_land, null);
        if (isSuperFontSize) {
            itemView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.skill_item_height));
        } else {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.skill_item_height));
            itemView.setLayoutParams(lineParams);
        }

        RelativeLayout firstSkillRl = itemView.findViewById(R.id.skill_layout1);
        // If there is no skill for the first cell, the cell keeps its layout defaults and gets no
        // listeners.
        if (skillInfoList.size() > 2 * position) {
            SkillTypeInfoBean info = skillInfoList.get(2 * position);
            ImageView skillIcon = itemView.findViewById(R.id.skill_icon_iv1);
            TextView skillTitle = itemView.findViewById(R.id.skill_title_tv1);
            TextView skillDesc = itemView.findViewById(R.id.skill_info_tv1);
            skillIcon.setImageResource(info.getImageId());
            skillTitle.setText(info.getAppTitle());
            // The first example phrase is used as the description; handleTryClick sends the same
            // phrase.
            skillDesc.setText(info.getAppSkillInfoList().get(0));
            firstSkillRl.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    goToSkillDetail(parentCommand, info, module);
                }
            });
            HwButton tryButton = itemView.findViewById(R.id.try_tv1);
            tryButton.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    handleTryClick(parentCommand, info);
                }
            });
            SkillCenterUtil.adjustTextSize(tryButton);
            // The card style comes from the shown count and the cell's overall index, for example
            // index 2 of 4 for the first cell of row 1.
            int margin = CardItemAdapterUtil.getCardStyle(shownCount, 2 * position);
            CardItemAdapterUtil.setItemBackground(context, firstSkillRl, margin);
            SuperFontSizeUtil.applySuperFontMargins(skillIcon, tryButton);
        }
        bindSecondItem(itemView, parentCommand, skillInfoList, position, module);
        return itemView;
    }

    /**
     * The second cell's start margin is set to the gutter width before the content is checked, so
     * the gap is the same whether or not the cell is filled. When skill 2 * position + 1 is
     * absent, for example index 3 with 3 skills, the cell is made INVISIBLE rather than GONE, so
     * it still takes its space in the row.
     */
    public final void bindSecondItem(View itemView, final String parentCommand, List<SkillTypeInfoBean> skillInfoList, int position,
        String module) {
        RelativeLayout secondSkillRl = itemView.findViewById(R.id.skill_layout2);
        int margin = CardItemAdapterUtil.getGutterWidth(context);
        ViewGroup.LayoutParams layoutParams = secondSkillRl.getLayoutParams();
        // Only margin params can carry a start margin; with any other params type the cell keeps
        // its layout margin.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(margin);
            secondSkillRl.setLayoutParams(marginLayoutParams);
        }
        if (skillInfoList.size() > 2 * position + 1) {
            // Visibility is set explicitly in both branches, because bindTwoRowPager reads it
            // afterwards to decide on dividers.
            secondSkillRl.setVisibility(View.VISIBLE);
            SkillTypeInfoBean info = skillInfoList.get(2 * position + 1);
            ImageView skillIcon = itemView.findViewById(R.id.skill_icon_iv2);
            TextView skillTitle = itemView.findViewById(R.id.skill_title_tv2);
            TextView skillDesc = itemView.findViewById(R.id.skill_info_tv2);
            skillIcon.setImageResource(info.getImageId());
            skillTitle.setText(info.getAppTitle());
            skillDesc.setText(info.getAppSkillInfoList().get(0));

            secondSkillRl.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    goToSkillDetail(parentCommand, info, module);
                }
            });
            HwButton tryButton = itemView.findViewById(R.id.try_tv2);
            tryButton.setOnClickListener(new MultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    handleTryClick(parentCommand, info);
                }
            });
            SkillCenterUtil.adjustTextSize(tryButton);
            int secondMargin = CardItemAdapterUtil.getCardStyle(shownCount, 2 * position + 1);
            CardItemAdapterUtil.setItemBackground(context, secondSkillRl, secondMargin);
            SuperFontSizeUtil.applySuperFontMargins(skillIcon, tryButton);
        } else {
            secondSkillRl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens SkillDetailActivity with the skill unless the parent command is scene_type, but
     * reports event 66093 with type 3 in both cases, so clicks on scene skills are still counted.
     */
    public final void goToSkillDetail(final String parentCommand, SkillTypeInfoBean info, String module) {
        VaLog.info("SkillCenterAdapter", "goToSkillDetail--parentCommand: {} command : {}", parentCommand, info.getSkillTypeStr());
        if (!TextUtils.equals(parentCommand, "scene_type")) {
            Intent detailIntent = new Intent(context, SkillDetailActivity.class);
            detailIntent.putExtra("skill_type", info);
            context.startActivity(detailIntent);
        }
        Map<String, String> appInfo = new ArrayMap<>();
        appInfo.put("type", "3");
        appInfo.put("appName", info.getAppTitle());
        appInfo.put("module", module);
        ReportUtils.reportEventMap(66093, appInfo);
    }

    /**
     * Builds one row of the stacked layout. If the list is null or has no entry at position, the
     * bare row is returned with no content or listeners. isShowLine sets the divider to VISIBLE or
     * GONE explicitly in both cases.
     */
    public final View createItemView(final String parentCommand, List<SkillTypeInfoBean> skillInfoList,
        boolean isShowLine, int position, String module) {
        VaLog.info("SkillCenterAdapter", "isShowLine :{}", isShowLine);
        boolean isSuperFontSize = SuperFontSizeUtil.isSuperFontSize();
        View itemView = isSuperFontSize
                ? LayoutInflater.from(context).inflate(R.layout.item_skill_type_info_super_text_size, null)
                : LayoutInflater.from(context).inflate(R.layout.item_skill_type_info, null);

        // The super font row gets only a minimum height so it can grow with large text; the normal
        // row has a fixed height.
        if (isSuperFontSize) {
            itemView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.skill_item_height));
        } else {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.skill_item_height));
            itemView.setLayoutParams(lineParams);
        }

        if (skillInfoList == null || skillInfoList.size() <= position) {
            return itemView;
        }
        SkillTypeInfoBean info = skillInfoList.get(position);
        ImageView skillIcon = itemView.findViewById(R.id.skill_icon_iv);
        TextView skillTitle = itemView.findViewById(R.id.skill_title_tv);
        TextView skillDesc = itemView.findViewById(R.id.skill_info_tv);
        View divider = itemView.findViewById(R.id.line);
        skillIcon.setImageResource(info.getImageId());
        skillTitle.setText(info.getAppTitle());
        skillDesc.setText(info.getAppSkillInfoList().get(0));
        if (!isShowLine) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Tapping the row opens the detail page, while the try button below sends the phrase to
        // the assistant instead.
        itemView.setOnClickListener(new MultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                goToSkillDetail(parentCommand, info, module);
            }
        });
        TextView tryButton = itemView.findViewById(R.id.try_tv);
        tryButton.setOnClickListener(new MultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                handleTryClick(parentCommand, info);
            }
        });
        SkillCenterUtil.adjustTextSize(tryButton);
        SuperFontSizeUtil.applySuperFontMargins(skillIcon, tryButton);
        return itemView;
    }

    /**
     * Sends the skill's first example phrase to the half-screen assistant as text to recognize,
     * tagged as coming from a card. It then reports event 66094 with the category, app title and
     * phrase, and records an enter with start type 30.
     */
    public final void handleTryClick(final String parentCommand, SkillTypeInfoBean info) {
        VaLog.info("SkillCenterAdapter", "tryButtonClick--parentCommand : {} command : {} skillinfo : {}", parentCommand,
                info.getSkillTypeStr(), info.getAppSkillInfoList().get(0));
        Intent intent = new Intent();
        intent.putExtra("TEXT_RECOGNIZE", info.getAppSkillInfoList().get(0));
        intent.putExtra("calledType", "cardText");
        intent.putExtra("sourceType", "7");
        ModeUtils.startHalfScreen(intent);
        Map<String, String> appInfo = new ArrayMap<>();
        appInfo.put("module", parentCommand);
        appInfo.put("appName", info.getAppTitle());
        appInfo.put("word", info.getAppSkillInfoList().get(0));
        appInfo.put("from", "2");
        appInfo.put("motion", "1");
        ReportUtils.reportEventMap(66094, appInfo);
        CommonOperationReport.setStartType("30");
        CommonOperationReport.reportEnter();
    }
}
