package com.huawei.sdkhiai.translate.cloud.common;

public class BasePayload {
    public String brand;

    public String manufacturer;

    public String model;

    public String osVersion;

    public String appVersion;

    public String engineVersion;

    /**
     * Setter function of brand
     *
     * @param brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Setter function of manufacturer
     *
     * @param manufacturer
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Setter function of model
     *
     * @param model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Getter function of brand
     *
     * @return
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Getter function of manufacturer
     *
     * @return
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Getter function of model
     *
     * @return
     */
    public String getModel() {
        return model;
    }

    /**
     * Getter function of osVersion
     *
     * @return
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Setter function of osVersion
     *
     * @param osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Getter function of engineVersion
     *
     * @return
     */
    public String getEngineVersion() {
        return engineVersion;
    }

    /**
     * Setter function of engineVersion
     *
     * @param engineVersion
     */
    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    /**
     * Set basePayload
     *
     * @param basePayload
     */
    public void setBasePayload(BasePayload basePayload) {
        // A null argument leaves every field unchanged.
        if (basePayload == null) {
            return;
        }

        // All six fields are copied as they are, nulls included. Fields left unset in the source
        // therefore clear the matching fields here.
        this.brand = basePayload.brand;
        this.manufacturer = basePayload.manufacturer;
        this.model = basePayload.model;
        this.osVersion = basePayload.osVersion;

        this.appVersion = basePayload.appVersion;

        this.engineVersion = basePayload.engineVersion;
    }
}
