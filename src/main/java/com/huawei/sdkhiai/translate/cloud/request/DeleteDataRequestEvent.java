/*
 * Describes one delete-data event: the inherited header plus a payload that carries only the
 * package name and uuid. The device and version fields are inherited from BasePayload.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class DeleteDataRequestEvent extends EventBean {
    @SerializedName("payload")
    public EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload eventPayload) {
        this.mPayload = eventPayload;
    }

    public static class EventPayload extends BasePayload {
        @SerializedName("packageName")
        public String mPackageName;

        /**
         * mUUID is null until setUUID is called, and Gson's default settings then leave the uuid
         * key out of the JSON.
         */
        @SerializedName("uuid")
        public String mUUID;

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public String getUUID() {
            return mUUID;
        }

        public void setUUID(String uUID) {
            this.mUUID = uUID;
        }
    }
}
