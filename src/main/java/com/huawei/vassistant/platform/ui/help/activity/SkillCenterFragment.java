/*
 * Builds the skill center list. initAdapter asks each SkillCenterInterface service from the voice
 * SPI loader for banner details and skill infos, groups the infos by skill type in SkillType
 * order, flattens them into mainInfoList, then refreshes the banners. initListeners creates the
 * adapter over that same mainInfoList, with a layout chosen by the super font size setting.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import com.huawei.vassistant.phonebase.sdkframe.VoiceSpiServiceLoader;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillCenterAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkillCenterFragment extends BaseSkillCenterFragment {
    public List<SkillCenterMainInfo> mainInfoList = new ArrayList<>();

    /**
     * Flattens in map iteration order, which for the LinkedHashMap from initAdapter is SkillType
     * order. Example: service A gives x (type t2) and y (t1), service B gives z (t1); with t1
     * before t2, the list becomes y, z, x.
     */
    public final void fillSkillList(Map<String, List<SkillCenterMainInfo>> skillMap) {
        mainInfoList.clear();
        for (Map.Entry<String, List<SkillCenterMainInfo>> entry : skillMap.entrySet()) {
            mainInfoList.addAll(entry.getValue());
        }
    }

    /**
     * Creates the adapter here; the item layout depends on whether super font size is on.
     */
    @Override
    public void initListeners() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            adapter = new SkillCenterAdapter(getContext(),
                    R.layout.item_help_main_super_text_size, mainInfoList);
        } else {
            adapter = new SkillCenterAdapter(getContext(), R.layout.item_help_main, mainInfoList);
        }
    }

    @Override
    public void initAdapter() {
        // Cleared first so that repeated calls do not duplicate banners.
        bannerBeans.clear();
        // 以技能类型作为key
        Map<String, List<SkillCenterMainInfo>> skillMap = new LinkedHashMap<>();
        List<SkillCenterInterface> skillCenterList =
                VoiceSpiServiceLoader.getInstance().getServices(SkillCenterInterface.class);
        for (SkillCenterInterface skillCenter : skillCenterList) {
            if (skillCenter.getBannerDetail() != null) {
                bannerBeans.addAll(skillCenter.getBannerDetail());
            }
            List<SkillCenterMainInfo> bizList = skillCenter.getSkillInfoList();
            if (bizList == null) {
                continue;
            }
            // For each type, the lists from all services with a non-null skill list are merged.
            // Infos whose type matches no SkillType are
            // dropped.
            for (SkillCenterInterface.SkillType output : SkillCenterInterface.SkillType.values()) {
                List<SkillCenterMainInfo> skillList = skillMap.get(output.getName());
                if (skillList == null) {
                    skillList = new ArrayList<>();
                    // Keys are added in enum order during the first service that has a list, which
                    // fixes the LinkedHashMap order for all later services.
                    skillMap.put(output.getName(), skillList);
                }
                for (SkillCenterMainInfo info : bizList) {
                    if (output.getName().equals(info.getTypeStr())) {
                        skillList.add(info);
                    }
                }
            }
        }
        fillSkillList(skillMap);
        refreshBannerData();
    }

    public String getReportPageName() {
        return "";
    }
}
