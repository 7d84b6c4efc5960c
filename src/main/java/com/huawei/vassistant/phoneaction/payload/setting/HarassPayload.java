/*
 * Pairs an intent name, fixed by the constructor, with a list of Setting.SelectableResponse
 * entries for one step of a multi-round exchange.
 */
package com.huawei.vassistant.phoneaction.payload.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 骚扰电话的多轮的payload
 *
 */
public class HarassPayload {
    public String intentName;

    /**
     * Starts as an empty list with capacity 1, so getResponses returns null only if setResponses
     * was given null.
     */
    public List<Setting.SelectableResponse> responses = new ArrayList<>(1);

    public HarassPayload(String intentName) {
        this.intentName = intentName;
    }

    /**
     * 获取骚扰电话多轮的意图名称
     *
     * @return 意图
     */
    public String getIntentName() {
        return intentName;
    }

    /**
     * 获取骚扰电话多轮的响应结果
     *
     * @return 结果信息
     */
    public List<Setting.SelectableResponse> getResponses() {
        return responses;
    }

    /**
     * 设置骚扰电话多轮的意图名称
     *
     * @param intentName intentName
     */
    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    /**
     * 设置骚扰电话多轮的响应结果
     *
     * @param responses responses
     */
    public void setResponses(List<Setting.SelectableResponse> responses) {
        this.responses = responses;
    }
}
