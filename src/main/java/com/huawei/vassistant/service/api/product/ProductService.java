package com.huawei.vassistant.service.api.product;

/**
 * Product service.
 */
public interface ProductService {
    /**
     * Obtains the spring ratio of the current product.
     *
     * @return spring ratio.
     */
    float getAspectRatioLandscape();

    /**
     * Obtains the portrait screen spring ratio of the current product.
     *
     * @return Portrait screen spring ratio.
     */
    float getAspectRatioPortrait();

    /**
     * Determine the bluetooth type.
     * @param accName acc name
     * @return String.
     */
    String getBtDeviceType(String accName);

    /**
     * Obtains the gesture range based on the data type.
     *
     * @param dataType data type
     * @return Gesture range based on the data type.
     */
    String getGestureRange(String dataType);

    /**
     * Obtains whether the protocol is supported.
     *
     * @param esTag App identifier.
     * @return Whether the protocol is supported.
     */
    int getSupportMode(int esTag);

    /**
     * Whether the mago mcs loud product is supported.
     *
     * @return Whether the mago mcs loud product is supported.
     */
    boolean isSupportCoordinator();

    /**
     * Obtains the period of language button functional.
     *
     * @param optb optb
     * @return period of language button functional.
     */
    int getOptbValue(int optb);

    /**
     * Obtain the VA interface language button switch Url.
     *
     * @return String
     */
    String getContactOneStepUri();

    /**
     * Obtains Notepad Item Uri
     *
     * @return String
     */
    String getNotepadItemUri();

    /**
     * Acquire clock mute keys.
     *
     * @return String
     */
    String getClockMuteKey();

    /**
     * Check if the device is lite product
     *
     * @return boolean
     */
    boolean isLite();

    /**
     * return Hall Support
     *
     * @return bool
     */
    boolean isSupportHall();

    /**
     * Obtain the value of the forceDarkPolicy
     *
     * @param forceDarkPolicy forceDarkPolicy
     * @return int
     */
    int getForceDarkPolicy(int forceDarkPolicy);

    /**
     * Obtain share link
     *
     * @param skillId   skillId
     * @param skillName skillName
     * @param colorId   colorId
     * @return String
     */
    String getSkillShareLink(String skillId, String skillName, String colorId);

    /**
     * Obtains whether the product supports novaLight.
     *
     * @return Whether the  supports novaLight.
     */
    boolean isNovaProduct();

    /**
     * Obtains whether voice support power key.
     *
     * @param voiceSupportPowerKey isVoiceSupportPowerKey
     * @return isVoiceSupportPowerKey
     */
    boolean isVoiceSupportPowerKey(boolean voiceSupportPowerKey);

    /**
     * get handfree mode broadcast name
     * @return broadcast name
     */
    String getHandFreeBroadcastAction();

    /**
     * get handfree mode broadcast state
     * @return broadcast state
     */
    String getHandFreeBroadcastState();

    /**
     * get HandFreeBroadcast Permission
     * @return getHandFreeBroadcastPermission
     */
    String getHandFreeBroadcastPermission();

    /**
     * get HuaweiShare Action
     * @return HuaweiShareAction
     */
    String getHuaweiShareAction();

    /**
     * Obtains the old clock ID extra key.
     *
     * @return String.
     */
    String getOldClockIdExtraKey();

    /**
     * Obtains the new clock ID extra key.
     *
     * @return String.
     */
    String getNewClockIdExtraKey();
}
