/*
 * View entry for the skill center recommendation card, carrying the SkillCenterCardInfo rows that
 * SkillCenterRecommendCardViewAdapter shows. The list is stored by reference and is null until
 * setSkillList is called.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.util.List;

/**
 * SkillCenterRecommendCardViewEntry
 *
 */
public class SkillCenterRecommendCardViewEntry extends ViewEntry {
    /**
     * The adapter reads this once, when it is constructed, and keeps that same list object.
     */
    public List<SkillCenterCardInfo> mSkillCenterList;

    /**
     * SkillCenterRecommendCardViewEntry
     *
     * @param type of the view entry
     * @param viewType template name string
     */
    public SkillCenterRecommendCardViewEntry(int type, String viewType) {
        super(type, viewType);
    }

    public List<SkillCenterCardInfo> getSkillList() {
        return mSkillCenterList;
    }

    /**
     * Replaces the reference only; adapters already built keep the previous list.
     */
    public void setSkillList(List<SkillCenterCardInfo> skillCenterList) {
        this.mSkillCenterList = skillCenterList;
    }
}
