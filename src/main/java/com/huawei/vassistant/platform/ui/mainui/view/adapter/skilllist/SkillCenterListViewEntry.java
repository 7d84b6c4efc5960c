/*
 * List entry that passes type 58 to CommonListViewEntry and holds a list of SkillCenterCardInfo
 * cards plus a click listener. The list is kept by reference, so changes made to it after
 * setSkillList show through getSkillList. The listener reports taps on a single card, passing that
 * card, or on the more button.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.common.CommonListViewEntry;

import java.util.List;

public class SkillCenterListViewEntry extends CommonListViewEntry {
    public static final int VIEW_TYPE = 58;

    public OnViewClickListener mOnViewClickListener;

    public List<SkillCenterCardInfo> mSkillCenterList;

    public interface OnViewClickListener {
        void onBtnMoreClick();

        void onItemClick(SkillCenterCardInfo skillCenterCardInfo);
    }

    public SkillCenterListViewEntry() {
        super(58);
    }

    public void setSkillList(List<SkillCenterCardInfo> list) {
        this.mSkillCenterList = list;
    }

    public List<SkillCenterCardInfo> getSkillList() {
        return this.mSkillCenterList;
    }

    public OnViewClickListener getClickedListener() {
        return this.mOnViewClickListener;
    }

    public void setViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }
}
