/*
 * Mutable Bluetooth configuration record that travels across binder calls as a Parcelable. It
 * holds protocol, vendor, model, version, action and scoAction strings plus the autoDownload,
 * needGuide and reconnect switches. CREATOR builds a default instance and applies each value
 * through its setter, so the read order in createFromParcel must match writeToParcel exactly.
 */
package com.huawei.iconnect.wearable.config;

import android.os.Parcel;
import android.os.Parcelable;

public class BtConfigInfo implements Parcelable {
    public static final Creator<BtConfigInfo> CREATOR = new Creator<BtConfigInfo>() {
        @Override
        public BtConfigInfo createFromParcel(Parcel source) {
            if (source == null) {
                return null;
            }
            String protocol = source.readString();
            String vendor = source.readString();
            String model = source.readString();
            String action = source.readString();
            // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte
            // reads back as true.
            boolean autoDownload = source.readByte() != 0;
            boolean needGuide = source.readByte() != 0;
            String scoAction = source.readString();
            String version = source.readString();
            boolean reconnect = source.readByte() != 0;
            // Every field is overwritten, so the field defaults matter only for objects built
            // directly with new.
            BtConfigInfo info = new BtConfigInfo();
            info.setProtocol(protocol);
            info.setVendor(vendor);
            info.setModel(model);
            info.setAction(action);
            info.setAutoDownload(autoDownload);
            info.setNeedGuide(needGuide);
            info.setScoAction(scoAction);
            info.setVersion(version);
            info.setReconnect(reconnect);
            return info;
        }

        @Override
        public BtConfigInfo[] newArray(int size) {
            return new BtConfigInfo[size];
        }
    };
    /**
     * Defaults for a freshly constructed object: action setup, autoDownload and needGuide on,
     * reconnect off, and empty strings elsewhere.
     */
    public String action = "setup";
    public boolean autoDownload = true;
    public String model = "";
    public boolean needGuide = true;
    public String protocol = "";
    public boolean reconnect = false;
    public String scoAction = "";
    public String vendor = "";
    public String version = "";

    @Override
    public int describeContents() {
        return 0;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setScoAction(String scoAction) {
        this.scoAction = scoAction;
    }

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    @Override
    public String toString() {
        return "BtConfigInfo{protocol='" + this.protocol + '\'' + ", vendor='" + this.vendor + '\'' + ", model='" + this.model + '\'' + ", version='" + this.version + '\'' + ", action='" + this.action + '\'' + ", reconnect=" + this.reconnect + ", autoDownload=" + this.autoDownload + ", scoAction=" + this.scoAction + ", need_guide=" + this.needGuide + '}';
    }

    /**
     * The order here is protocol, vendor, model, action, autoDownload, needGuide, scoAction,
     * version, reconnect. Action sits before version, unlike in toString. Changing this order
     * without changing CREATOR assigns values to the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string field is written as null and read back as null, not as the empty default.
        dest.writeString(this.protocol);
        dest.writeString(this.vendor);
        dest.writeString(this.model);
        dest.writeString(this.action);
        dest.writeByte(this.autoDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needGuide ? (byte) 1 : (byte) 0);
        dest.writeString(this.scoAction);
        dest.writeString(this.version);
        dest.writeByte(this.reconnect ? (byte) 1 : (byte) 0);
    }
}
