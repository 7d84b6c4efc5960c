/*
 * Holds one resource entry: origin id, resource id, resource URI and data version. These are
 * public fields with getters and setters. toString renders all four on one line for logging.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * 资源信息
 *
 */
public class ResourceRecord {

    public long originId;

    public String resId;

    public String resUri;

    public int dataVersion;

    public int getDataVersion() {
        return dataVersion;
    }

    public long getOriginId() {
        return originId;
    }

    public String getResId() {
        return resId;
    }

    public String getResUri() {
        return resUri;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResUri(String resUri) {
        this.resUri = resUri;
    }

    @Override
    public String toString() {
        // Output order is originId, resUri, resId, dataVersion. Example: originId: 7, resUri:
        // null, resId: a, dataVersion: 2. Null strings print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("originId: ").append(originId);
        sb.append(", resUri: ").append(resUri);
        sb.append(", resId: ").append(resId);
        sb.append(", dataVersion: ").append(dataVersion);
        return sb.toString();
    }
}
