/*
 * Describes one skill shown in the skill center: its type string, display title, example phrases,
 * and large and small icon resource ids. SkillCenterUtil.buildSkillTypeInfoList fills it, and it
 * is passed in parcels as part of the category and banner beans or on its own to the detail
 * screen.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseEntry;

import java.util.ArrayList;
import java.util.List;

public class SkillTypeInfoBean extends BaseEntry implements Parcelable {
    public String skillTypeStr;

    public String appTitle;

    /**
     * Starts empty, but the setter can replace it with null, and a parcel holding a null list also
     * gives null.
     */
    public List<String> appSkillInfoList = new ArrayList<>(0);

    /**
     * Holds drawable ids from getIdentifier, so 0 means no matching resource was found.
     */
    public int imageId;

    public int smallImageId;

    public SkillTypeInfoBean() {}

    public List<String> getAppSkillInfoList() {
        return this.appSkillInfoList;
    }

    public String getAppTitle() {
        return this.appTitle;
    }

    public int getImageId() {
        return this.imageId;
    }

    public String getSkillTypeStr() {
        return this.skillTypeStr;
    }

    public int getSmallImageId() {
        return this.smallImageId;
    }

    public void setAppSkillInfoList(List<String> appSkillInfoList) {
        this.appSkillInfoList = appSkillInfoList;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setSkillTypeStr(String skillTypeStr) {
        this.skillTypeStr = skillTypeStr;
    }

    public void setSmallImageId(int smallImageId) {
        this.smallImageId = smallImageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Write order is type string, the two ids, title, then the phrase list; the Parcel
            // constructor reads them in the same order. A null parcel writes nothing.
            dest.writeString(this.skillTypeStr);
            dest.writeInt(this.imageId);
            dest.writeInt(this.smallImageId);
            dest.writeString(this.appTitle);
            dest.writeStringList(this.appSkillInfoList);
        }
    }

    public static final Parcelable.Creator<SkillTypeInfoBean> CREATOR = new Parcelable.Creator<SkillTypeInfoBean>() {
        @Override
        public SkillTypeInfoBean createFromParcel(Parcel source) {
            return new SkillTypeInfoBean(source);
        }

        @Override
        public SkillTypeInfoBean[] newArray(int size) {
            return new SkillTypeInfoBean[size];
        }
    };

    public SkillTypeInfoBean(Parcel in) {
        // With a null parcel the fields keep their defaults: null strings, zero ids and an empty
        // phrase list.
        if (in != null) {
            this.skillTypeStr = in.readString();
            this.imageId = in.readInt();
            this.smallImageId = in.readInt();
            this.appTitle = in.readString();
            this.appSkillInfoList = in.createStringArrayList();
        }
    }
}
