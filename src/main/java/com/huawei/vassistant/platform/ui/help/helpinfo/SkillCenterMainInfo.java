/*
 * Describes one skill category in the skill center: its display title, its resource name string,
 * its SkillType and the list of skills it contains. SkillCenterUtil.buildSkillMainInfoList fills
 * these objects, and SkillMoreActivity receives one through an intent extra and shows its title
 * and list. Only the title, the name string and the list are written to a parcel.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseEntry;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;

import java.util.ArrayList;
import java.util.List;

public class SkillCenterMainInfo extends BaseEntry implements Parcelable {
    public String typeTitle;

    public String typeStr;

    /**
     * Starts as an empty list, but the setter and the Parcel constructor can replace it with null,
     * so readers must check for null.
     */
    public List<SkillTypeInfoBean> skillTypeInfoList = new ArrayList<>(0);

    /**
     * This field is not part of the parcel form, so a copy rebuilt by the Parcel constructor has a
     * null skillType.
     */
    public SkillCenterInterface.SkillType skillType;
    /**
     * 构造函数
     *
     * @param skillType skillType
     */
    public SkillCenterMainInfo(SkillCenterInterface.SkillType skillType) {
        this.skillType = skillType;
    }

    /**
     * 获取skillType
     *
     * @return skillType
     */
    public SkillCenterInterface.SkillType getSkillType() {
        return this.skillType;
    }

    /**
     * 获取skillTypeInfoList
     *
     * @return skillTypeInfoList
     */
    public List<SkillTypeInfoBean> getSkillTypeInfoList() {
        return this.skillTypeInfoList;
    }

    /**
     * 获取typeStr
     *
     * @return typeStr
     */
    public String getTypeStr() {
        return this.typeStr;
    }

    /**
     * 获取typeTitle
     *
     * @return typeTitle
     */
    public String getTypeTitle() {
        return this.typeTitle;
    }

    /**
     * setSkillType
     *
     * @param skillType skillType
     */
    public void setSkillType(SkillCenterInterface.SkillType skillType) {
        this.skillType = skillType;
    }

    /**
     * setSkillTypeInfoList
     *
     * @param skillTypeInfoList skillTypeInfoList
     */
    public void setSkillTypeInfoList(List<SkillTypeInfoBean> skillTypeInfoList) {
        this.skillTypeInfoList = skillTypeInfoList;
    }

    /**
     * setTypeStr
     *
     * @param typeStr typeStr
     */
    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    /**
     * setTypeTitle
     *
     * @param typeTitle typeTitle
     */
    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is title, type string, then list; the Parcel constructor must read them in
        // the same order. Unlike the other beans, this method does not check for a null parcel.
        dest.writeString(this.typeTitle);
        dest.writeString(this.typeStr);
        dest.writeTypedList(this.skillTypeInfoList);
    }

    public static final Parcelable.Creator<SkillCenterMainInfo> CREATOR =
            new Parcelable.Creator<SkillCenterMainInfo>() {
        @Override
        public SkillCenterMainInfo createFromParcel(Parcel source) {
            return new SkillCenterMainInfo(source);
        }

        @Override
        public SkillCenterMainInfo[] newArray(int size) {
            return new SkillCenterMainInfo[size];
        }
    };

    /**
     * A list written as null comes back as null from createTypedArrayList, replacing the empty
     * default.
     */
    public SkillCenterMainInfo(Parcel in) {
        this.typeTitle = in.readString();
        this.typeStr = in.readString();
        this.skillTypeInfoList = in.createTypedArrayList(SkillTypeInfoBean.CREATOR);
    }
}
