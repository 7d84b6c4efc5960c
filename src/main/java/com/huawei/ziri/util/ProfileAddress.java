/*
 * Serializable holder for one place: its name, address text, description, index, distance,
 * latitude and longitude. It is filled by copying each value out of an Address, or left at Java
 * defaults, and then read or changed field by field through plain getters and setters or the
 * public fields.
 */
package com.huawei.ziri.util;

import com.huawei.vassistant.phonebase.bean.common.Address;

import java.io.Serializable;

public class ProfileAddress implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable; changing it makes earlier serialized data
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = -303058869833392L;
    /**
     * PoiName name
     */
    public String mName;

    /**
     * detail address
     */
    public String mDetailAddress;

    /**
     * desc detail
     */
    public String mDesc;

    /**
     * index information
     */
    public int mIndex;

    /**
     * distance information
     */
    public String mDistance;

    /**
     * latitude of the location
     */
    public double mLatitude;

    /**
     * longitude of the location
     */
    public double mLongitude;

    public ProfileAddress() {
        // Passes null, so every field keeps its default: null strings, index 0 and coordinates
        // 0.0.
        this(null);
    }

    public ProfileAddress(Address address) {
        // A null address gives the same defaults as the no-argument constructor; otherwise each
        // value is read once here, and later changes to the Address are not seen.
        if (address != null) {
            mName = address.getName();
            mDetailAddress = address.getDetailAddress();
            mDesc = address.getDesc();
            mIndex = address.getIndex();
            mDistance = address.getDistance();
            mLatitude = address.getLatitude();
            mLongitude = address.getLongitude();
        }
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDetailAddress() {
        return mDetailAddress;
    }

    public String getDistance() {
        return mDistance;
    }

    public int getIndex() {
        return mIndex;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getName() {
        return mName;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setDetailAddress(String detailAddress) {
        mDetailAddress = detailAddress;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setName(String name) {
        mName = name;
    }
}
