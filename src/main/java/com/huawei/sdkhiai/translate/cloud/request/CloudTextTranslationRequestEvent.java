/*
 * Describes one text translation event: the inherited header plus a payload under "payload" with
 * the source texts, language pair, package name, uuid, a save-data flag and result options. The
 * source texts are a list, so one event can carry several strings. The device and version fields
 * come from BasePayload and can be copied in with setBasePayload. The nested EventsResultOptions
 * selects which results to return.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

public class CloudTextTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    public TextEventPayload mPayload;

    public TextEventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(TextEventPayload payload) {
        this.mPayload = payload;
    }

    public static class TextEventPayload extends BasePayload {
        /**
         * setSrc stores the given list reference directly, so changes made to that list afterwards
         * still appear when the request is serialized.
         */
        @SerializedName("src")
        public List<String> mSrcs;

        @SerializedName("srcLanguage")
        public String mSrcLanguage;

        @SerializedName("dstLanguage")
        public String mDstLanguage;

        @SerializedName("packageName")
        public String mPackageName;

        @SerializedName("uuid")
        public String mUUID;

        /**
         * Serialized as "allowSaveData". The accessors are named isSaveData and setSaveData, not
         * after the field.
         */
        @SerializedName("allowSaveData")
        public boolean mIsNeedSaveData;

        /**
         * mResultOptions is null until setResultOptions is called, and Gson's default settings
         * then leave out the resultOptions key entirely.
         */
        @SerializedName("resultOptions")
        public EventsResultOptions mResultOptions;


        public List<String> getSrc() {
            return mSrcs;
        }

        public void setSrc(List<String> src) {
            this.mSrcs = src;
        }

        public String getSrcLanguage() {
            return mSrcLanguage;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.mSrcLanguage = srcLanguage;
        }

        public String getDstLanguage() {
            return mDstLanguage;
        }

        public void setDstLanguage(String dstLanguage) {
            this.mDstLanguage = dstLanguage;
        }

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

        public boolean isSaveData() {
            return mIsNeedSaveData;
        }

        public void setSaveData(boolean isNeedSaveData) {
            this.mIsNeedSaveData = isNeedSaveData;
        }

        public EventsResultOptions getResultOptions() {
            return mResultOptions;
        }

        public void setResultOptions(EventsResultOptions resultOptions) {
            this.mResultOptions = resultOptions;
        }

        /**
         * Carries the same four flags under the same keys as the image payload's options, but it
         * is a separate class, so a change to one does not reach the other. Each flag is a
         * primitive boolean, so every flag is written and an unset flag is sent as false.
         */
        public static class EventsResultOptions {
            @SerializedName("dst")
            public boolean mIsNeedDst;

            @SerializedName("dstVoice")
            public boolean mIsNeedDstVoice;

            @SerializedName("src")
            public boolean mIsNeedSrc;

            @SerializedName("srcLanguage")
            public boolean mIsNeedSrcLanguage;

            public boolean isNeedDst() {
                return mIsNeedDst;
            }

            public void setIsNeedDst(boolean isNeedDst) {
                this.mIsNeedDst = isNeedDst;
            }

            public boolean isNeedDstVoice() {
                return mIsNeedDstVoice;
            }

            public void setIsNeedDstVoice(boolean isNeedDstVoice) {
                this.mIsNeedDstVoice = isNeedDstVoice;
            }

            public boolean isNeedSrc() {
                return mIsNeedSrc;
            }

            public void setIsNeedSrc(boolean isNeedSrc) {
                this.mIsNeedSrc = isNeedSrc;
            }

            public boolean isNeedSrcLanguage() {
                return mIsNeedSrcLanguage;
            }

            public void setIsNeedSrcLanguage(boolean isNeedSrcLanguage) {
                this.mIsNeedSrcLanguage = isNeedSrcLanguage;
            }
        }
    }
}
