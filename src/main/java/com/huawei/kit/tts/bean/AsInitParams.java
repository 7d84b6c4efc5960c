/*
 * Holds the credentials and the device, app, language and voice settings for cloud TTS
 * initialization. UnifiedManager.getAccessToken reads the device id, ak, sk and certificate from
 * it to build its token request.
 */
package com.huawei.kit.tts.bean;

/**
 * 云侧 TTS 初始化参数：鉴权（ak、sk、证书）、设备、应用和音色
 */
public class AsInitParams {
    private String ak;

    private String sk;

    private String appAuthCert;

    private String deviceId;

    private String deviceModel;

    private int deviceType;

    /**
     * deviceCategory and language start as "" rather than null, so reading them before they are
     * set gives an empty string.
     */
    private String deviceCategory = "";

    private String appName;

    private String osVersion;

    private String romVersion;

    private String language = "";

    /**
     * speaker and deviceType are ints and stay 0 when never set.
     */
    private int speaker;

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    /**
     * 应用鉴权证书（PKI），鉴权时作为 cert 传给服务端
     *
     * @return 证书
     */
    public String getPki() {
        // The certificate is stored as appAuthCert but read through getPki, so the setter and
        // getter names differ.
        return appAuthCert;
    }

    public void setAppAuthCert(String appAuthCert) {
        this.appAuthCert = appAuthCert;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSpeaker() {
        return speaker;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }
}
