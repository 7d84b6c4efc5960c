/*
 * Payload asking for a GPS position at a requested precision, with a nested bean that carries the
 * reported longitude, latitude and error code back. The request keeps precision as a string. The
 * nested bean sets its coordinate system to WGS84 in its constructor and offers getters only.
 */
package com.huawei.hiassistant.platform.commonaction.payload.geoinformation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class GpsInfoRequest extends Payload {
    public static final int LAN_LAT_PRECISION = 2;

    public String precision;

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * GPS information bean class
     *
     */
    public static class GpsInfoUpload {
        public String longitude;

        public String latitude;

        public int errorCode;

        public String locationSystem;

        public GpsInfoUpload(String longitude, String latitude, int errorCode) {
            // The reference system is not a constructor argument, so every upload built here
            // reports WGS84.
            locationSystem = "WGS84";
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

        public String getLocationSystem() {
            return locationSystem;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
