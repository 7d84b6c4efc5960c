/*
 * Parcelable request carrying an engine ID and an engine version between processes. writeToParcel
 * and the Parcel constructor write and read the two ints in the same order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.huawei.sdkhiai.translate.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件请求，包含引擎ID和版本
 */
public class PluginRequest implements Parcelable {
    /**
     * 不设置version，默认值
     */
    public final static int DEFAULT_VERSION = -1;

    /**
     * Parcelable创建器
     */
    public final static Creator<PluginRequest> CREATOR = new Creator<PluginRequest>() {
        // Used by Android to rebuild requests when they are read from a Parcel.
        @Override
        public PluginRequest createFromParcel(Parcel in) {
            return new PluginRequest(in);
        }

        @Override
        public PluginRequest[] newArray(int size) {
            return new PluginRequest[size];
        }
    };

    /**
     * engine id.
     */
    public int mEngineID;

    /**
     * version
     */
    public int mVersion;

    /**
     * Requests built without a version carry DEFAULT_VERSION, that is -1.
     */
    public PluginRequest(int engineID) {
        this(engineID, DEFAULT_VERSION);
    }

    /**
     * 获取engineID
     *
     * @return engineID
     */
    public int getEngineID() {
        return mEngineID;
    }

    /**
     * The version of the engine.
     *
     * @return version
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * 设置单个引擎ID
     *
     * @param engineID 引擎id
     */
    public void setEngineID(int engineID) {
        this.mEngineID = engineID;
    }

    /**
     * Set the version of the engine
     *
     * @param version The version of the version.
     */
    public void setVersion(int version) {
        this.mVersion = version;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the request holds only two ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Engine ID is written before version; the Parcel constructor must read them in this same
        // order or the values swap.
        dest.writeInt(mEngineID);
        dest.writeInt(mVersion);
    }

    public PluginRequest(int engineID, int version) {
        this.mEngineID = engineID;
        this.mVersion = version;
    }

    public PluginRequest(Parcel in) {
        mEngineID = in.readInt();
        mVersion = in.readInt();
    }
}
