/*
 * Carries longitude, latitude and address as strings on top of SimpleLocationInfo, with a check
 * that both coordinates look like decimal numbers.
 */
package com.huawei.vassistant.service.api.location;

import android.text.TextUtils;

/**
 * Location Info Bean
 *
 */
public class LocationInfoBean extends SimpleLocationInfo {
    public String longitude;
    public String latitude;
    public String address;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * 经纬度是否有效
     *
     * @return boolean
     */
    public boolean isCoordinateValid() {
        // Both strings must be non-null, non-empty and contain a dot; for example "116.4" and
        // "39.9" pass, while "116" fails, so integer-formatted coordinates count as invalid.
        return !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && longitude.contains(".")
            && latitude.contains(".");
    }
}
