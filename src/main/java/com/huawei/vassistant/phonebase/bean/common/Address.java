/*
 * Name, detail address and coordinates can be changed after construction, while description, index
 * and distance are set only through the all-fields constructor. A maintainer who needs to change
 * those three later must add setters or build a new instance.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * 地址信息: a place picked on the map, with its name, detail address, description, list index,
 * distance and coordinates.
 */
public class Address {
    private String name;
    private String detailAddress;
    private String desc;
    private int index;
    private String distance;
    /**
     * Coordinates are doubles here, while PoiInfoBean keeps them as strings, so moving a place
     * between the two means parsing or formatting them.
     */
    private double latitude;
    private double longitude;

    /**
     * Leaves the strings null and the numbers zero, so callers of getDesc or getDistance must
     * allow for null.
     */
    public Address() {
    }

    public Address(String name, String detailAddress, String desc, int index, String distance, double latitude,
        double longitude) {
        this.name = name;
        this.detailAddress = detailAddress;
        this.desc = desc;
        this.index = index;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public String getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
