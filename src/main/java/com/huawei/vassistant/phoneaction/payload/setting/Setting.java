/*
 * Payload for one settings request, holding an intent name such as "Volume.up", a list of slots,
 * selectable responses, and extra fields for volume limits, a type, a URL and a JSONObject of
 * parameters. SettingRequestCreator reads the intent name, slots and responses to build the
 * request text and the response list. For intent names starting with "noDisturb." it sends
 * settingsParams unchanged instead.
 */
package com.huawei.vassistant.phoneaction.payload.setting;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"checkstyle:MissingJavadocMethod", "UnusedVariable"})
public class Setting extends Payload {
    public String intentName;

    // Starts empty with capacity 1 and has no setter, so callers either add to this list or
    // replace it through the public field.
    public List<Slot> slots = new ArrayList<>(1);

    // Starts empty, so code that reads the responses sees no entries rather than null until this
    // field is replaced.
    public List<SelectableResponse> responses = new ArrayList<>(1);

    // Kept as a string, so any numeric reading is left to the code that uses it.
    public String maxVol;

    public String vol;

    public String minAPILevel;

    public String settingAppTag;

    public String type;

    public String url;

    // For "noDisturb." intents this object's text is the whole request, so it must be non-null for
    // those intents or createDisplayResult throws.
    public JSONObject settingsParams;

    // Filled through setErrorReturnCode; nothing in this class reads it.
    public String errorReturnCode;

    public String getErrorReturnCode() {
        return errorReturnCode;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getMaxVol() {
        return maxVol;
    }

    public String getMinAPILevel() {
        return minAPILevel;
    }

    public List<SelectableResponse> getResponses() {
        return responses;
    }

    public String getSettingAppTag() {
        return settingAppTag;
    }

    public JSONObject getSettingsParams() {
        return settingsParams;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVol() {
        return vol;
    }

    /**
     * 设置错误透传的结果
     *
     * @param errorReturnCode errorReturnCode
     */
    public void setErrorReturnCode(String errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setMaxVol(String maxVol) {
        this.maxVol = maxVol;
    }

    public void setMinAPILevel(String minAPILevel) {
        this.minAPILevel = minAPILevel;
    }

    public void setSettingAppTag(String settingAppTag) {
        this.settingAppTag = settingAppTag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    // Only delegates to Payload's toString and adds none of this class's own fields.
    @Override
    public String toString() {
        return super.toString();
    }

    @SuppressWarnings({"RedundantModifier", "UnnecessaryInnerClass"})
    public class SelectableResponse {
        public String responseText;

        // Paired with ttsText in addResponses for every intent except "noDisturb.on".
        public String resultCode;

        public String displayText;

        public String ttsText;

        // Paired with responseText in addResponses, but only when the intent name is
        // "noDisturb.on".
        public String returnCode;

        public String getDisplayText() {
            return displayText;
        }

        public String getResponseText() {
            return responseText;
        }

        /**
         * 获取错误码
         *
         * @return resultCode
         */
        public String getResultCode() {
            return resultCode;
        }

        /**
         * 获取错误码返回的结果
         *
         * @return returnCode
         */
        public String getReturnCode() {
            return returnCode;
        }

        public String getTtsText() {
            return ttsText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        /**
         * 设置错误码
         *
         * @param resultCode resultCode
         */
        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * 设置错误码透传的结果
         *
         * @param returnCode returnCode
         */
        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }
    }
}
