/*
 * Holds an alarm payload that Gson fills from JSON, extending the shared Payload type. Three lists
 * map from singular JSON keys through SerializedName, namely index, response and
 * alarmNumberCondition, while the other fields use their Java names as keys. The list fields start
 * empty, and the setters store the caller's list reference as is, so later changes to that list
 * show through the getters. The nested Response carries each result code with its display text and
 * speech text, and isNeedReplaceResponse is true only when responseTextProvider is exactly "APP".
 */
package com.huawei.vassistant.service.bean.clock;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟 payload
 */
public class AlarmPayload extends Payload {
    public String rangeType;// 闹钟的展现范围
    /**
     * Compared case-sensitively with "APP" in isNeedReplaceResponse; null or "app" both give
     * false.
     */
    public String responseTextProvider;// 表示response大字和ttsText取值是从响应卡产生还是从app填充
    public int condition;// 上屏策略
    public int alarmSwitchState;// 上屏开关状态
    public int uploadFlag;

    /**
     * With no SerializedName, this reads the JSON key "isOldInterface" as written, so renaming the
     * field would change the key.
     */
    public boolean isOldInterface;// 是否是老版本接口
    /**
     * The JSON key is "index" while the accessors are getIndex and setIndexList; the annotation
     * keeps the key fixed if the field is renamed.
     */
    @SerializedName("index")
    public List<Integer> indexs = new ArrayList<>();
    @SerializedName("response")
    public List<Response> responses= new ArrayList<>();
    /**
     * Has no annotation, so its JSON key is "timeParams" and depends on this field name.
     */
    public List<TimeParam> timeParams = new ArrayList<>();
    @SerializedName("alarmNumberCondition")
    public List<String> alarmNumberConditions = new ArrayList<>();

    /**
     * Has no setter; apart from Gson reading the key "isFollow", it changes only through the
     * public field.
     */
    public boolean isFollow = false;//是否是跟随型卡片

    /**
     * 获取包含序列号的列表
     *
     * @return alarmNumberCondition
     */
    public List<String> getAlarmNumberCondition() {
        // Returns the live list, so callers that add to it change this payload.
        return alarmNumberConditions;
    }

    /**
     * 获取上屏开关状态
     *
     * @return 上屏开关状态
     */
    public int getAlarmSwitchState() {
        return alarmSwitchState;
    }

    /**
     * 获取condition字段
     *
     * @return condition
     */
    public int getCondition() {
        return condition;
    }

    /**
     * 获取index
     *
     * @return index
     */
    public List<Integer> getIndex() {
        return indexs;
    }

    /**
     * 获取闹钟的展现范围
     *
     * @return 闹钟的展现范围
     */
    public String getRangeType() {
        return rangeType;
    }

    /**
     * 获取responseTextProvider，老版本的主动上屏实现，这里是APP
     *
     * @return responseTextProvider
     */
    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    /**
     * 获取消息response列表
     *
     * @return response列表
     */
    public List<Response> getResponses() {
        return responses;
    }

    /**
     * 获取闹钟的时间列表
     *
     * @return 闹钟的时间列表
     */
    public List<TimeParam> getTimeParams() {
        // Returns the stored list itself; from Gson input it holds the "timeParams" array, or
        // stays empty when that key is absent.
        return timeParams;
    }

    /**
     * 获取uploadFlag
     *
     * @return uploadFlag
     */
    public int getUploadFlag() {
        return uploadFlag;
    }

    /**
     * 获取isFollow
     *
     * @return isFollow
     */
    public boolean isFollow() {
        return isFollow;
    }

    /**
     * 判断是否需要替换response的显示及语音内容，用来适配老版本的主动上屏实现
     *
     * @return 判断是否需要替换response的显示及语音内容
     */
    public boolean isNeedReplaceResponse() {
        // Calls equals on the literal, so a null provider returns false instead of throwing; "APP"
        // gives true and "app" gives false.
        return "APP".equals(responseTextProvider);
    }

    /**
     * 是否是老接口，判断是否是老版本主动上屏
     *
     * @return 是否是老接口，判断是否是老版本主动上屏
     */
    public boolean isOldInterface() {
        return isOldInterface;
    }

    /**
     * 设置AlarmNumberCondition
     *
     * @param alarmNumberConditions 设置AlarmNumberCondition
     */
    public void setAlarmNumberConditions(List<String> alarmNumberConditions) {
        // Stores the given reference without copying, and a null argument replaces the empty
        // default list with null.
        this.alarmNumberConditions = alarmNumberConditions;
    }

    /**
     * 设置闹钟上屏开关
     *
     * @param alarmSwitchState 闹钟上屏开关状态
     */
    public void setAlarmSwitchState(int alarmSwitchState) {
        this.alarmSwitchState = alarmSwitchState;
    }

    /**
     * 设置condition
     *
     * @param condition 设置condition
     */
    public void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * 设置闹钟序列号列表
     *
     * @param indexList 闹钟序列号列表
     */
    public void setIndexList(List<Integer> indexList) {
        // Follows the same reference rule as the other list setters; this one fills the field
        // mapped to the "index" key.
        this.indexs = indexList;
    }

    /**
     * 设置是否是老接口
     *
     * @param oldInterface 是否是老接口
     */
    public void setOldInterface(boolean oldInterface) {
        isOldInterface = oldInterface;
    }

    /**
     * 设置展现范围
     *
     * @param rangeType 展现范围
     */
    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }


    /**
     * 设置responseTextProvider
     *
     * @param responseTextProvider 设置responseTextProvider
     */
    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    /**
     * 设置response列表
     *
     * @param responses response列表
     */
    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    /**
     * 设置时间列表
     *
     * @param timeParams 时间列表
     */
    public void setTimeParams(List<TimeParam> timeParams) {
        this.timeParams = timeParams;
    }

    /**
     * 设置uploadFlag
     *
     * @param uploadFlag uploadFlag
     */
    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    /**
     * Labels the lists by their JSON keys, index, response and alarmNumberCondition, rather than
     * by their field names.
     */
    @Override
    public String toString() {
        return "AlarmPayload{" + "rangeType='" + rangeType + '\'' + ", responseTextProvider='"
                + responseTextProvider + '\'' + ", condition=" + condition + ", alarmSwitchState="
                + alarmSwitchState + ", uploadFlag=" + uploadFlag + ", isOldInterface="
                + isOldInterface + ", index=" + indexs + ", response=" + responses + ", timeParams="
                + timeParams + ", alarmNumberCondition=" + alarmNumberConditions + ", isFollow="
                + isFollow + '}';
    }

    /**
     * 服务器回包中的response
     *
     */
    public static class Response {
        // 操作代码
        @SerializedName("resultCode")
        public int resultCode;

        /**
         * The annotation value equals the field name, so it only keeps the JSON key "displayText"
         * fixed if the field is renamed.
         */
        @SerializedName("displayText")
        public String displayText;// response大字

        @SerializedName("ttsText")
        public String ttsText;// response语音

        /**
         * 获取displayText
         *
         * @return displayText
         */
        public String getDisplayText() {
            return displayText;
        }

        /**
         * 获取resultCode
         *
         * @return resultCode
         */
        public int getResultCode() {
            return resultCode;
        }

        /**
         * 获取ttsText
         *
         * @return ttsText
         */
        public String getTtsText() {
            return ttsText;
        }

        /**
         * 设置displayText
         *
         * @param displayText response大字
         */
        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        /**
         * 设置resultCode
         *
         * @param resultCode 操作代码
         */
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * 设置ttsText
         *
         * @param ttsText response语音
         */
        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }
    }
}
