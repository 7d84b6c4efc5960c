/*
 * Describes the outcome for one resource package: its id, version, domain, local file path, URL,
 * size and its own result code. Stub.onTransact rebuilds a list of these through CREATOR when a
 * load result arrives. Parcel order is five strings, then a long, then an int.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Parcel;
import android.os.Parcelable;

public class ResPackageLoadResult implements Parcelable {
    /**
     * Used by createTypedArrayList in ILoadResPackageCallback.Stub to rebuild each list element
     * from the parcel.
     */
    public static final Parcelable.Creator<ResPackageLoadResult> CREATOR = new Parcelable.Creator<ResPackageLoadResult>() {
        public ResPackageLoadResult createFromParcel(Parcel in) {
            return new ResPackageLoadResult(in);
        }

        public ResPackageLoadResult[] newArray(int size) {
            return new ResPackageLoadResult[size];
        }
    };
    public String domain;
    public String resFilePath;
    public String resId;
    /**
     * Sent with writeLong and read with readLong, so changing this type means changing both calls
     * together.
     */
    public long resSize;
    public String resUrl;
    public String resVersion;
    /**
     * This item's own code, separate from the resultCode that onResult receives for the whole
     * list.
     */
    public int resultCode;

    /**
     * Strings start null and resSize and resultCode start at 0 until they are set.
     */
    public ResPackageLoadResult() {
    }

    public int describeContents() {
        return 0;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getResFilePath() {
        return this.resFilePath;
    }

    public String getResId() {
        return this.resId;
    }

    public long getResSize() {
        return this.resSize;
    }

    public String getResUrl() {
        return this.resUrl;
    }

    public String getResVersion() {
        return this.resVersion;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setResFilePath(String resFilePath) {
        this.resFilePath = resFilePath;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResSize(long resSize) {
        this.resSize = resSize;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The strings come first (resId, resFilePath, resVersion, resUrl, domain), then resSize as a
     * long, then resultCode as an int.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resId);
        dest.writeString(this.resFilePath);
        dest.writeString(this.resVersion);
        dest.writeString(this.resUrl);
        dest.writeString(this.domain);
        dest.writeLong(this.resSize);
        dest.writeInt(this.resultCode);
    }

    /**
     * Reads must mirror writeToParcel: reading the int before the long would misread both numbers
     * and every value after them.
     */
    public ResPackageLoadResult(Parcel in) {
        this.resId = in.readString();
        this.resFilePath = in.readString();
        this.resVersion = in.readString();
        this.resUrl = in.readString();
        this.domain = in.readString();
        this.resSize = in.readLong();
        this.resultCode = in.readInt();
    }
}
