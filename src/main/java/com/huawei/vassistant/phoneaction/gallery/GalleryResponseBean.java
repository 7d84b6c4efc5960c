/*
 * Holds the gallery's reply as two strings that Gson maps from the JSON keys responseText and
 * returnCode.
 */
package com.huawei.vassistant.phoneaction.gallery;

import com.google.gson.annotations.SerializedName;

/**
 *图库返回信息
 *
 */
public class GalleryResponseBean {
    @SerializedName("responseText")
    public String responseText;

    @SerializedName("returnCode")
    public String returnCode;

    /**
     * 获取响应文本
     *
     * @return responseText 响应文本
     */
    public String getResponseText() {
        return responseText;
    }

    /**
     * 获取返回码
     *
     * @return String
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * set responseText
     *
     * @param responseText String
     */
    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    /**
     * The return code is kept as a String, exactly as mapped from the JSON.
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
