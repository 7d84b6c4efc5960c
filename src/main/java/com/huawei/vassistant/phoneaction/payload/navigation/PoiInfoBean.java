package com.huawei.vassistant.phoneaction.payload.navigation;

/**
 * A place: from the cloud's POI results, a map search, or a saved home or company address.
 */
public class PoiInfoBean {
    /**
     * Type of a saved home address.
     */
    public static final int TYPE_HOME = 1;

    /**
     * Type of a saved company address.
     */
    public static final int TYPE_COMPANY = 2;

    public String name;

    public String desc;

    public String detailAddress;

    /**
     * distance in kilometres
     */
    public String distance;

    public String latitude;

    public String longitude;

    /**
     * coordinate system of latitude and longitude, e.g. GCJ02 or WGS84
     */
    public String locationSystem;

    /**
     * 0 for a place, TYPE_HOME or TYPE_COMPANY for a saved address
     */
    public int type;

    /**
     * category code of the place
     */
    public String typeCode;

    /**
     * whether this is the place the user chose last time
     */
    public boolean lastSelect;

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationSystem() {
        return locationSystem;
    }

    public void setLocationSystem(String locationSystem) {
        this.locationSystem = locationSystem;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public boolean isLastSelect() {
        return lastSelect;
    }

    public void setLastSelect(boolean lastSelect) {
        this.lastSelect = lastSelect;
    }

    @Override
    public String toString() {
        return "PoiInfoBean{type=" + type + ", typeCode=" + typeCode + ", lastSelect=" + lastSelect + "}";
    }

    /**
     * Builds a place from a map search result.
     */
    public static class Builder {
        private final PoiInfoBean bean = new PoiInfoBean();

        public Builder setPlaceName(String placeName) {
            bean.name = placeName;
            return this;
        }

        /**
         * The formatted address of the place.
         */
        public Builder setPlaceDescription(String placeDescription) {
            bean.detailAddress = placeDescription;
            return this;
        }

        public Builder setDistance(String distance) {
            bean.distance = distance;
            return this;
        }

        public Builder setLat(String lat) {
            bean.latitude = lat;
            return this;
        }

        public Builder setLon(String lon) {
            bean.longitude = lon;
            return this;
        }

        public PoiInfoBean build() {
            return bean;
        }
    }
}
