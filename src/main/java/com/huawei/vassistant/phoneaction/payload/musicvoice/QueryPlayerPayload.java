/*
 * Requests player details for one media type, with two flags read from the JSON keys
 * playerCapability and playerDecision.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class QueryPlayerPayload extends Payload {
    public String mediaType;
    /**
     * In PlayerInfoResultPayload these same keys hold a capability list and a decision string;
     * here they are booleans.
     */
    @SerializedName("playerCapability")
    public boolean isNeedPlayerCapability;
    @SerializedName("playerDecision")
    public boolean isNeedPlayerDecision;

    public String getMediaType() { return this.mediaType; }

    public boolean isNeedPlayerCapability() { return this.isNeedPlayerCapability; }

    public boolean isNeedPlayerDecision() { return this.isNeedPlayerDecision; }

    /**
     * The setter names keep the is prefix; the getter names do not repeat it.
     */
    public void setIsNeedPlayerCapability(boolean isNeedPlayerCapability) { this.isNeedPlayerCapability = isNeedPlayerCapability; }

    public void setIsNeedPlayerDecision(boolean isNeedPlayerDecision) { this.isNeedPlayerDecision = isNeedPlayerDecision; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
}
