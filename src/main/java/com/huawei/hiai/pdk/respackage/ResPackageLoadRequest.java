/*
 * Holds a request to load one resource package, naming the resource and describing the device, OS
 * and app it is for. Each field is a nullable String with a plain getter and setter. The object
 * crosses Binder as a Parcelable and maps to JSON through Gson's SerializedName keys.
 * writeToParcel and the Parcel constructor must handle the eight strings in the same order.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResPackageLoadRequest implements Parcelable {
    /**
     * Lets Parcel rebuild instances by delegating to the Parcel constructor; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<ResPackageLoadRequest> CREATOR = new Parcelable.Creator<ResPackageLoadRequest>() {
        public ResPackageLoadRequest createFromParcel(Parcel in) {
            return new ResPackageLoadRequest(in);
        }

        public ResPackageLoadRequest[] newArray(int size) {
            return new ResPackageLoadRequest[size];
        }
    };
    /**
     * Each JSON key is fixed here and equals the field name, so renaming a Java field leaves the
     * JSON key unchanged.
     */
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("deviceType")
    public String deviceType;
    @SerializedName("domain")
    public String domain;
    @SerializedName("osVersion")
    public String osVersion;
    @SerializedName("productName")
    public String productName;
    @SerializedName("resId")
    public String resId;
    @SerializedName("resVersion")
    public String resVersion;
    @SerializedName("romVersion")
    public String romVersion;

    /**
     * Leaves all eight fields null until the setters fill them in.
     */
    public ResPackageLoadRequest() {
    }

    /**
     * Zero means the parcel holds no file descriptors, since every field is a String.
     */
    public int describeContents() {
        return 0;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getResId() {
        return this.resId;
    }

    public String getResVersion() {
        return this.resVersion;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * The write order is resId, resVersion, domain, deviceType, productName, romVersion,
     * osVersion, appVersion. writeString accepts null, and readString returns it as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resId);
        dest.writeString(this.resVersion);
        dest.writeString(this.domain);
        dest.writeString(this.deviceType);
        dest.writeString(this.productName);
        dest.writeString(this.romVersion);
        dest.writeString(this.osVersion);
        dest.writeString(this.appVersion);
    }

    /**
     * Must read the fields in exactly the write order: if domain were read before resVersion, the
     * two values would swap, and an added field would shift every later one.
     */
    public ResPackageLoadRequest(Parcel in) {
        this.resId = in.readString();
        this.resVersion = in.readString();
        this.domain = in.readString();
        this.deviceType = in.readString();
        this.productName = in.readString();
        this.romVersion = in.readString();
        this.osVersion = in.readString();
        this.appVersion = in.readString();
    }
}
