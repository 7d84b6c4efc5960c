/*
 * Maps a web-link payload from JSON through Gson. SerializedName ties items, appLinkType, linkUrl
 * and transparent to those keys, while appPackage uses Gson's default match on the field name.
 * getLinkUrlInfo walks the item list in three stages looking for a usable link. At whichever stage
 * data is missing it logs through VaLog and returns an empty Optional. The other methods are plain
 * accessors.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

public class WebUrlPayload extends Payload {
    public static final String TAG = "WebUrlPayload";
    /**
     * The JSON key items fills mItems, so the Java field can keep its m prefix without changing
     * the wire name.
     */
    @SerializedName("items")
    public List<InteractionInfo> mItems;
    @SerializedName("appLinkType")
    public int appLinkType;
    public String appPackage;
    @SerializedName("linkUrl")
    public String linkUrl;
    /**
     * When a key is absent, transparent stays false and appLinkType stays 0, the Java defaults for
     * these primitives.
     */
    @SerializedName("transparent")
    public boolean transparent;

    /**
     * getAppLinkType
     *
     * @return int
     */
    public int getAppLinkType() {
        return appLinkType;
    }

    /**
     * getAppPackage
     *
     * @return String
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * getItems
     *
     * @return List<InteractionInfo>
     */
    public List<InteractionInfo> getItems() {
        return mItems;
    }

    /**
     * getLinkUrl
     *
     * @return String
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * 获取第一个交互信息中的第一个链接信息
     *
     * @return chipsWebInfo
     */
    public Optional<LinkUrlInfo> getLinkUrlInfo() {
        // Stage one: a null or empty items list logs "items is null" and returns empty. Only the
        // first InteractionInfo is examined; later items are ignored even if they hold a link.
        if (getItems() != null && !getItems().isEmpty()) {
            InteractionInfo interactionInfo = getItems().get(0);
            // Stage two: the first InteractionInfo must be non-null and have a non-null, non-empty
            // link list, or it logs and returns empty.
            if (interactionInfo != null && interactionInfo.getLinkUrlInfos() != null
                    && !interactionInfo.getLinkUrlInfos().isEmpty()) {
                LinkUrlInfo linkUrlInfo = interactionInfo.getLinkUrlInfos().get(0);
                // Stage three: the first LinkUrlInfo counts only if its URL is non-empty, and
                // TextUtils.isEmpty treats both null and "" as empty. For example, links [{url:
                // ""}, {url: "x"}] yield empty, because the second link is never tried.
                if (linkUrlInfo != null && !TextUtils.isEmpty(linkUrlInfo.getLinkUrl())) {
                    return Optional.of(linkUrlInfo);
                }
                VaLog.e(TAG, "chipsWebInfo or linkUrl is null");
                return Optional.empty();
            }
            VaLog.e(TAG, "interactionInfo or webInfos is null");
            return Optional.empty();
        }
        VaLog.e(TAG, "items is null");
        return Optional.empty();
    }

    /**
     * isTransparent
     *
     * @return boolean
     */
    public boolean isTransparent() {
        return transparent;
    }

    /**
     * setAppLinkType
     *
     * @param appLinkType int
     */
    public void setAppLinkType(int appLinkType) {
        this.appLinkType = appLinkType;
    }

    /**
     * setAppPackage
     *
     * @param appPackage String
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * setItems
     *
     * @param mItems List<InteractionInfo>
     */
    public void setItems(List<InteractionInfo> mItems) {
        this.mItems = mItems;
    }

    /**
     * setLinkUrl
     *
     * @param linkUrl String
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * setTransparent
     *
     * @param transparent boolean
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
