/*
 * Maps the JSON key interaction to a list of LinkUrlInfo entries.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 交互链接信息bean
 *
 */
public class InteractionInfo {
    /**
     * interaction对应的链接列表
     */
    @SerializedName("interaction")
    public List<LinkUrlInfo> linkUrlInfos;

    public List<LinkUrlInfo> getLinkUrlInfos() {
        return linkUrlInfos;
    }

    /**
     * Stores the list by reference and accepts null, unlike InteractionAppLink, which copies
     * arrays and ignores null.
     */
    public void setLinkUrlInfos(List<LinkUrlInfo> linkUrlInfos) {
        this.linkUrlInfos = linkUrlInfos;
    }
}
