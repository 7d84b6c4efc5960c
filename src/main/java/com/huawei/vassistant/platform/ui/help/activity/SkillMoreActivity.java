/*
 * Shows the skills of one skill-center category in a grid and opens a detail screen when a skill
 * is tapped. setupViews reads a SkillCenterMainInfo from the "skill_type" intent extra, sets the
 * action bar title from it and keeps its skill list in skillTypeList. loadData calls initLayout
 * and then onLayoutRefreshed, which builds a grid with columnCount columns and a SkillMoreAdapter
 * over that list. setupViews must have filled both fields before the grid is built; otherwise
 * onLayoutRefreshed logs an error and leaves the grid empty.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillMoreAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SkillMoreActivity extends BaseSkillMoreActivity {
    /**
     * Starts as an empty list and is replaced in setupViews by the list carried in the intent,
     * which can be null; onLayoutRefreshed checks for null or empty before using it.
     */
    public List<SkillTypeInfoBean> skillTypeList = new ArrayList<>();
    public SkillCenterMainInfo skillCenterMainInfo;

    @Override
    public void setupViews() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // If the extra is missing or cannot be read, the title stays unchanged and skillTypeList
        // keeps its empty default, so no grid is built later.
        skillCenterMainInfo = SecureIntentUtil.getParcelableExtra(intent, "skill_type", SkillCenterMainInfo.class);
        if (skillCenterMainInfo == null) {
            return;
        }
        String title = skillCenterMainInfo.getTypeTitle();
        if (title != null) {
            ActivityUtil.setActionBarTitle(this, title);
        }
        skillTypeList = skillCenterMainInfo.getSkillTypeInfoList();
    }

    @Override
    public void onLayoutRefreshed() {
        // Any missing piece returns before a layout manager or adapter is set, so the screen stays
        // blank instead of failing.
        if (skillTypeList == null || skillTypeList.size() == 0 || recyclerView == null
                || skillCenterMainInfo == null) {
            VaLog.e("SkillMoreActivity", "initListView data is null");
            return;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        SkillMoreAdapter adapter;
        // Super font size uses its own item layout; both adapters get the same list and category
        // title.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            adapter = new SkillMoreAdapter(R.layout.item_help_more_super_text_size, skillTypeList, skillCenterMainInfo.getTypeTitle());
        } else {
            adapter = new SkillMoreAdapter(R.layout.item_help_more, skillTypeList, skillCenterMainInfo.getTypeTitle());
        }
        adapter.setColumnCount(columnCount);
        // Item decoration is set up only when the grid has more than one column; a single-column
        // list gets none.
        if (columnCount != 1) {
            setupItemDecoration();
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A tap that IaUtils counts as a quick repeat is dropped, so a burst of taps opens
                // only one detail screen.
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("SkillMoreActivity", "click DetailMoreAdapter too fast");
                    return;
                }

                if (position >= 0 && position < getSkillTypeList().size()) {
                    Intent intent = new Intent(SkillMoreActivity.this, SkillDetailActivity.class);
                    // Here "skill_type" carries one SkillTypeInfoBean, not the SkillCenterMainInfo
                    // this activity reads. A null entry still opens SkillDetailActivity, but
                    // without the extra, and an empty title is reported.
                    String appTitle = "";
                    SkillTypeInfoBean skillTypeInfoBean = getSkillTypeList().get(position);
                    if (skillTypeInfoBean != null) {
                        intent.putExtra("skill_type", skillTypeInfoBean);
                        appTitle = skillTypeInfoBean.getAppTitle();
                    }
                    ActivityUtils.startActivitySafely(SkillMoreActivity.this, intent);
                    reportSkillMoreClick(appTitle);
                }
            }
        });
    }

    /**
     * 获取技能类型列表
     *
     * @return 返回技能类型列表
     */
    private List<SkillTypeInfoBean> getSkillTypeList() {
        return skillTypeList;
    }

    @Override
    public void loadData() {
        initLayout();
        onLayoutRefreshed();
    }
}
