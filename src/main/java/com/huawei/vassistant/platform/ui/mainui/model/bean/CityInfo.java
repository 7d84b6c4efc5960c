package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * The device's city, sent in TerminalInfo with a page query. Each JSON key equals the field name.
 */
public class CityInfo {
    public String province;

    public String city;

    public String district;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
