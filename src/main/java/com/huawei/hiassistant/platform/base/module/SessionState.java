/*
 * Mutable holder for per-session settings, read and written through plain getters and setters with
 * no validation or synchronization.
 */
package com.huawei.hiassistant.platform.base.module;

public class SessionState {

    /**
     * Both string fields start null until their setters are called.
     */
    public String locationInfo;

    public String voiceLanguage;

    /**
     * Starts false by Java default, like the two explicitly initialized flags below.
     */
    public boolean isInDriveMode;
    public boolean isPrivacyAgreement = false;

    public boolean userExperiencePlanSwitch = false;

    /**
     * The only flag that starts true, so isUserVoiceInput() returns true until
     * setUserVoiceInput(false) is called.
     */
    public boolean isUserVoiceInput = true;

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getVoiceLanguage() {
        return voiceLanguage;
    }

    public boolean isInDriveMode() {
        return isInDriveMode;
    }

    public boolean isPrivacyAgreement() {
        return isPrivacyAgreement;
    }

    public boolean isUserExperiencePlanSwitch() {
        return userExperiencePlanSwitch;
    }

    public boolean isUserVoiceInput() {
        return isUserVoiceInput;
    }

    public void setInDriveMode(boolean inDriveMode) {
        this.isInDriveMode = inDriveMode;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setPrivacyAgreement(boolean isPrivacyAgreement) {
        this.isPrivacyAgreement = isPrivacyAgreement;
    }

    public void setUserExperiencePlanSwitch(boolean userExperiencePlanSwitch) {
        this.userExperiencePlanSwitch = userExperiencePlanSwitch;
    }

    public void setUserVoiceInput(boolean isUserVoiceInput) {
        this.isUserVoiceInput = isUserVoiceInput;
    }

    public void setVoiceLanguage(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }
}
