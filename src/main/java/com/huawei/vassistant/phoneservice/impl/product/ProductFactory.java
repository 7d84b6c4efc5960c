package com.huawei.vassistant.phoneservice.impl.product;

import android.os.Build;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.product.ProductService;

/**
 * Registered through Router as the ProductService. Every method forwards to the product chosen
 * once in the constructor, so callers never branch on device type themselves.
 */
@Router(isLazy = false, target = ProductService.class)
public class ProductFactory implements ProductService {
    /**
     * The constructor always assigns this, so forwarding calls find it set.
     */
    public ProductService product;

    public ProductFactory() {
        // Both conditions must hold. A "honor" manufacturer below Android S still gets
        // HuaweiProduct. The name is matched ignoring case, so "HONOR" also qualifies.
        if ("honor".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            product = new HonorProduct();
            VaLog.logInfoOrError("ProductFactory", "create S HonorProduct");
        } else {
            product = new HuaweiProduct();
            VaLog.logInfoOrError("ProductFactory", "create HuaweiProduct");
        }
    }

    /**
     * ISSupport power gesture
     *
     * @param defaultVal defaultVal
     * @return boolean
     */
    @Override
    public boolean isVoiceSupportPowerKey(boolean defaultVal) {
        return product.isVoiceSupportPowerKey(defaultVal);
    }

    /**
     * get skill share link
     *
     * @param url url
     * @param appName appName
     * @param skillName skillName
     * @return String
     */
    @Override
    public String getSkillShareLink(String url, String appName, String skillName) {
        return product.getSkillShareLink(url, appName, skillName);
    }

    /**
     * get huawei Action name
     *
     * @return String
     */
    @Override
    public String getHuaweiShareAction() {
        return product.getHuaweiShareAction();
    }

    /**
     * getAspectRatioPortrait
     *
     * @return float
     */
    @Override
    public float getAspectRatioPortrait() {
        return product.getAspectRatioPortrait();
    }

    /**
     * getAspectRatioLandscape
     *
     * @return float
     */
    @Override
    public float getAspectRatioLandscape() {
        return product.getAspectRatioLandscape();
    }

    /**
     * isNova
     *
     * @return boolean
     */
    @Override
    public boolean isNovaProduct() {
        return product.isNovaProduct();
    }

    /**
     * getNotepadItemUri
     *
     * @return String
     */
    @Override
    public String getNotepadItemUri() {
        return product.getNotepadItemUri();
    }

    /**
     * getContactOneStepUri
     *
     * @return String
     */
    @Override
    public String getContactOneStepUri() {
        return product.getContactOneStepUri();
    }

    /**
     * getClockMuteKey
     *
     * @return String
     */
    @Override
    public String getClockMuteKey() {
        return product.getClockMuteKey();
    }

    /**
     * getOldClockIdExtraKey
     *
     * @return String
     */
    @Override
    public String getOldClockIdExtraKey() {
        return product.getOldClockIdExtraKey();
    }

    /**
     * getNewClockIdExtraKey
     *
     * @return String
     */
    @Override
    public String getNewClockIdExtraKey() {
        return product.getNewClockIdExtraKey();
    }

    /**
     * getHandFreeBroadcastPermission
     *
     * @return String
     */
    @Override
    public String getHandFreeBroadcastPermission() {
        return product.getHandFreeBroadcastPermission();
    }

    /**
     * getHandFreeBroadcastState
     *
     * @return String
     */
    @Override
    public String getHandFreeBroadcastState() {
        return product.getHandFreeBroadcastState();
    }

    /**
     * getHandFreeBroadcastAction
     *
     * @return String
     */
    @Override
    public String getHandFreeBroadcastAction() {
        return product.getHandFreeBroadcastAction();
    }

    /**
     * support mode
     *
     * @param defValue int
     * @return int
     */
    @Override
    public int getSupportMode(int defValue) {
        return product.getSupportMode(defValue);
    }

    /**
     * force dark
     *
     * @param defValue int
     * @return int
     */
    @Override
    public int getForceDarkPolicy(int defValue) {
        return product.getForceDarkPolicy(defValue);
    }

    /**
     * getBtDeviceType
     *
     * @param defValue String
     * @return String
     */
    @Override
    public String getBtDeviceType(String defValue) {
        return product.getBtDeviceType(defValue);
    }

    /**
     * optb
     *
     * @param defValue int
     * @return int
     */
    @Override
    public int getOptbValue(int defValue) {
        return product.getOptbValue(defValue);
    }

    /**
     * getGestureRange
     *
     * @param newDefValue String
     * @return String
     */
    @Override
    public String getGestureRange(String newDefValue) {
        return product.getGestureRange(newDefValue);
    }

    @Override
    public boolean isLite() {
        return product.isLite();
    }

    @Override
    public boolean isSupportCoordinator() {
        return product.isSupportCoordinator();
    }

    @Override
    public boolean isSupportHall() {
        return product.isSupportHall();
    }
}
