/*
 * Holds the request protocol version that Gson writes under the keys major and minor, defaulting
 * to 2 and 0 from the constants below.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

/**
 * Parameter parsing of request version.
 */
public class RequestVersion {
    public static final String TAG = "RequestVersion";
    public static final long LONG_MAJOR = 2L;
    public static final long LONG_MINOR = 0L;

    /**
     * main version
     */
    @SerializedName("major")
    public long mMajor = LONG_MAJOR;

    /**
     * subversion
     */
    @SerializedName("minor")
    public long mMinor = LONG_MINOR;

}
