/*
 * Result of a card operation: the card activities to show as float banner cards, and the
 * responses. Each is read from the JSON key of the same name.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.Response;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

import java.util.List;

/**
 * 卡片操作结果payload
 *
 */
public class OperateCardPayload extends Payload {
    /**
     * The explicit key equals the field name, so renaming the field does not change the JSON key
     * it reads.
     */
    @SerializedName("cardActivities")
    public List<FloatBannerCard> cardActivities;

    @SerializedName("responses")
    public List<Response> responses;

    public List<FloatBannerCard> getCardActivities() {
        return cardActivities;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setCardActivities(List<FloatBannerCard> cardActivities) {
        this.cardActivities = cardActivities;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
