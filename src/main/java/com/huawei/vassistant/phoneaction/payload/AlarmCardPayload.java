/*
 * Holds an alarm card's fields, all as strings, mapped from JSON field names by Gson. It offers
 * getters and a toString that prints every field in quotes for logging.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 闹钟卡片payload
 *
 */
public class AlarmCardPayload extends Payload {
    public String titleId;

    public String index;

    public String clickResult;

    public String name;

    public String time;

    public String repeat;

    /**
     * Maps the JSON key "switch", which is a Java keyword and so cannot be used as a field name.
     */
    @SerializedName("switch")
    public String switchState;

    public String getClickResult() {
        return clickResult;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSwitchState() {
        return switchState;
    }

    public String getTime() {
        return time;
    }

    public String getTitleId() {
        return titleId;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside quotes.
        return "AlarmCardPayload{" + "titleId='" + titleId + '\''
        + ", index='" + index + '\''
        + ", clickResult='" + clickResult + '\''
        + ", name='" + name + '\''
        + ", time='" + time + '\''
        + ", repeat='" + repeat + '\''
        + ", switchState='" + switchState + '\'' + '}';
    }
}
