/*
 * Holds the layout ids and content for one banner section of the skill center. The section has a
 * banner layout, optional content and header layouts for vertical and horizontal orientation, a
 * title and a list of SkillTypeInfoBean items. It can be passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkillCenterBannerDetailBean implements Parcelable {
    /**
     * 无内容布局时使用的ID
     */
    public static final int NO_CONTENT_LAYOUT = -1;

    /**
     * 无头部布局时使用的ID
     */
    public static final int NO_HEADER_LAYOUT = -2;

    /**
     * banner layout id
     */
    public int bannerLayoutId;

    /**
     * vertical content layout id
     */
    public int contentVerticalLayoutId = NO_CONTENT_LAYOUT;

    /**
     * horizontal content layout id
     */
    public int contentHorizontalLayoutId = NO_CONTENT_LAYOUT;

    /**
     * vertical header layout id
     */
    public int headerVerticalLayoutId = NO_HEADER_LAYOUT;

    /**
     * horizontal header layout id
     */
    public int headerHorizontalLayoutId = NO_HEADER_LAYOUT;

    /**
     * 标题
     */
    public String title;

    /**
     * 子项列表
     */
    public List<SkillTypeInfoBean> infoBeanList;
    /**
     * 构造函数
     *
     * @param bannerLayoutId banner layout id
     */
    public SkillCenterBannerDetailBean(int bannerLayoutId) {
        // Only the banner id is set here. The content ids keep NO_CONTENT_LAYOUT and the header
        // ids keep NO_HEADER_LAYOUT until a setter changes them, so callers can use these values
        // to tell that a layout is absent.
        this.bannerLayoutId = bannerLayoutId;
    }

    /**
     * Returns the id given to the constructor, or the first int read from a parcel.
     */
    public int getBannerLayoutId() {
        return this.bannerLayoutId;
    }

    /**
     * 获取contentHorizontalLayoutId
     *
     * @return contentHorizontalLayoutId
     */
    public int getContentHorizontalLayoutId() {
        return this.contentHorizontalLayoutId;
    }

    /**
     * 获取contentVerticalLayoutId
     *
     * @return contentVerticalLayoutId
     */
    public int getContentVerticalLayoutId() {
        return this.contentVerticalLayoutId;
    }
    /**
     * 获取headerHorizontalLayoutId
     *
     * @return headerHorizontalLayoutId
     */
    public int getHeaderHorizontalLayoutId() {
        return this.headerHorizontalLayoutId;
    }

    /**
     * 获取headerVerticalLayoutId
     *
     * @return headerVerticalLayoutId
     */
    public int getHeaderVerticalLayoutId() {
        return this.headerVerticalLayoutId;
    }

    /**
     * 获取title
     *
     * @return title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * setContentHorizontalLayoutId
     *
     * @param contentHorizontalLayoutId contentHorizontalLayoutId
     */
    public void setContentHorizontalLayoutId(int contentHorizontalLayoutId) {
        this.contentHorizontalLayoutId = contentHorizontalLayoutId;
    }

    /**
     * setContentVerticalLayoutId
     *
     * @param contentVerticalLayoutId contentVerticalLayoutId
     */
    public void setContentVerticalLayoutId(int contentVerticalLayoutId) {
        this.contentVerticalLayoutId = contentVerticalLayoutId;
    }

    /**
     * setHeaderHorizontalLayoutId
     *
     * @param headerHorizontalLayoutId headerHorizontalLayoutId
     */
    public void setHeaderHorizontalLayoutId(int headerHorizontalLayoutId) {
        this.headerHorizontalLayoutId = headerHorizontalLayoutId;
    }

    /**
     * setHeaderVerticalLayoutId
     *
     * @param headerVerticalLayoutId headerVerticalLayoutId
     */
    public void setHeaderVerticalLayoutId(int headerVerticalLayoutId) {
        this.headerVerticalLayoutId = headerVerticalLayoutId;
    }

    /**
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel is skipped without writing anything, so that call produces no record.
        if (dest != null) {
            // The order of these writes must match the reads in the Parcel constructor: five ints,
            // then the title, then the item list. Adding a field means adding it at the same
            // position on both sides.
            dest.writeInt(this.bannerLayoutId);
            dest.writeInt(this.contentVerticalLayoutId);
            dest.writeInt(this.contentHorizontalLayoutId);
            dest.writeInt(this.headerVerticalLayoutId);
            dest.writeInt(this.headerHorizontalLayoutId);
            dest.writeString(this.title);
            // A null infoBeanList is written as a null marker. createTypedArrayList then rebuilds
            // it as null, not as an empty list, so readers must allow for null.
            dest.writeTypedList(this.infoBeanList);
        }
    }

    /**
     * Rebuilds a bean through the Parcel constructor. newArray only allocates an array of the
     * given size, with every element null.
     */
    public static final Parcelable.Creator<SkillCenterBannerDetailBean> CREATOR =
            new Parcelable.Creator<SkillCenterBannerDetailBean>() {
                @Override
                public SkillCenterBannerDetailBean createFromParcel(Parcel source) {
                    return new SkillCenterBannerDetailBean(source);
                }

                @Override
                public SkillCenterBannerDetailBean[] newArray(int size) {
                    return new SkillCenterBannerDetailBean[size];
                }
            };

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public SkillCenterBannerDetailBean(Parcel in) {
        // With a null parcel every field keeps its default: a banner id of 0, the two sentinel
        // values for the content and header ids, and a null title and list.
        if (in != null) {
            this.bannerLayoutId = in.readInt();
            this.contentVerticalLayoutId = in.readInt();
            this.contentHorizontalLayoutId = in.readInt();
            this.headerVerticalLayoutId = in.readInt();
            this.headerHorizontalLayoutId = in.readInt();
            this.title = in.readString();
            // Each item is rebuilt with SkillTypeInfoBean.CREATOR, which must match the
            // writeTypedList call in writeToParcel.
            this.infoBeanList = in.createTypedArrayList(SkillTypeInfoBean.CREATOR);
        }
    }

    /**
     * getInfoBeanList
     *
     * @return List
     */
    public List<SkillTypeInfoBean> getInfoBeanList() {
        return this.infoBeanList;
    }

    /**
     * setInfoBeanList
     *
     * @param infoBeanList infoBeanList
     */
    public void setInfoBeanList(List<SkillTypeInfoBean> infoBeanList) {
        this.infoBeanList = infoBeanList;
    }
}
