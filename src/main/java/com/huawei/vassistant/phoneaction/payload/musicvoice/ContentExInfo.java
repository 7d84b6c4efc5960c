/*
 * Parsed form of an item's contentExInfo string: file infos whose streaming codes decide the
 * song's label. The getter never returns null, and the setter copies its input and ignores null.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * content ex info
 *
 */
public class ContentExInfo {
    @SerializedName("fileInfos")
    public FileInfo[] mFileInfos;

    public FileInfo[] getFileInfos() {
        if (mFileInfos != null) {
            return mFileInfos.clone();
        }
        return new FileInfo[0];
    }

    public void setFileInfos(FileInfo[] fileInfos) {
        if (fileInfos != null) {
            mFileInfos = fileInfos.clone();
        }
    }
}
