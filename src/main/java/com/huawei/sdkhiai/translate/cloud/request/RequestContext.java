/*
 * Builds the device context entry that goes into a request's contexts list. It has a header under
 * "header" whose namespace and name default to "System" and "Device", and a payload under
 * "payload" that adds a device name and OS type to the BasePayload fields. Field initializers set
 * these defaults, so a new header or payload already serializes with them, and each setter
 * overrides one field.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;

public class RequestContext {
    @SerializedName("header")
    public ContextHeader mHeader;

    @SerializedName("payload")
    public ContextPayload mPayload;

    /**
     * A new RequestContext has neither a header nor a payload. Both setters must be called for the
     * entry to carry their defaults.
     */
    public void setHeader(ContextHeader header) {
        this.mHeader = header;
    }

    public ContextHeader getHeader() {
        return mHeader;
    }

    public void setPayload(ContextPayload payload) {
        this.mPayload = payload;
    }

    public ContextPayload getPayload() {
        return mPayload;
    }

    public static class ContextHeader {
        public static final String DEFAULT_NAMESPACE = "System";
        public static final String DEFAULT_NAME = "Device";

        @SerializedName("namespace")
        public String mNamespace = DEFAULT_NAMESPACE;

        @SerializedName("name")
        public String mName = DEFAULT_NAME;

        /**
         * Getter function of namespace
         *
         * @return namespace
         */
        public String getNamespace() {
            return mNamespace;
        }

        /**
         * Setter function of namespace
         *
         * @param namespace
         */
        public void setNamespace(String namespace) {
            this.mNamespace = namespace;
        }

        /**
         * Getter function of name
         *
         * @return name
         */
        public String getName() {
            return mName;
        }

        /**
         * Setter function of name
         *
         * @param name
         */
        public void setName(String name) {
            this.mName = name;
        }
    }

    public static class ContextPayload extends BasePayload {
        public static final String DEFAULT_DEVICE_NAME = "phone";
        public static final String DEFAULT_OS_TYPE = "android";

        /**
         * This constant is read once, when the class is initialized. The initializers below do not
         * assign it to the inherited osVersion field, which stays null until setOsVersion or
         * setBasePayload fills it.
         */
        public static final String DEFAULT_OS_VERSION = Build.VERSION.RELEASE;

        /**
         * A setter can replace this default. Setting it to null makes Gson's default settings drop
         * the key.
         */
        @SerializedName("deviceName")
        public String mDeviceName = DEFAULT_DEVICE_NAME;

        @SerializedName("osType")
        public String mOsType = DEFAULT_OS_TYPE;

        /**
         * Getter funciton of deviceName
         *
         * @return
         */
        public String getDeviceName() {
            return mDeviceName;
        }

        /**
         * Setter fuction of deviceName
         *
         * @param deviceName
         */
        public void setDeviceName(String deviceName) {
            this.mDeviceName = deviceName;
        }

        /**
         * Getter function of osType
         *
         * @return
         */
        public String getOsType() {
            return mOsType;
        }

        /**
         * Setter function of osType
         *
         * @param osType
         */
        public void setOsType(String osType) {
            this.mOsType = osType;
        }
    }

}
