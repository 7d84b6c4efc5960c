/*
 * Pairs a GPS request that carries a precision string with a nested GpsInfoUpload type.
 * GpsInfoUpload holds the reported longitude and latitude, an error code and a coordinate system
 * name.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * GPS信息请求
 *
 */
public class GpsInfoRequest extends Payload {
    /**
     * 精度
     */
    public String precision;

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * GPS信息上报
     *
     */
    public static class GpsInfoUpload {
        /**
         * 经度
         */
        public String longitude;

        /**
         * 纬度
         */
        public String latitude;

        /**
         * 接口返回码
         */
        public int errorCode;

        /**
         * 坐标系名称，固定上报WGS84
         */
        public String locationSystem = "WGS84";

        /**
         * This is the only constructor, so every upload needs longitude, latitude and an error
         * code up front. The coordinates are stored as strings without parsing.
         */
        public GpsInfoUpload(String longitude, String latitude, int errorCode) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getLatitude() {
            return latitude;
        }

        /**
         * Reads WGS84 unless the public field is reassigned, because the constructor never sets it
         * and no setter exists.
         */
        public String getLocationSystem() {
            return locationSystem;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
