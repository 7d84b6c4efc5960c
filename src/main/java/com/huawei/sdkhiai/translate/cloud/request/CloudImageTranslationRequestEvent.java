/*
 * Describes one image translation event: the inherited header plus a payload under "payload" with
 * the image content, package name, language pair, uuid, a save flag and result options. The
 * payload extends BasePayload, so the device and version fields copied in by setBasePayload are
 * serialized next to these keys. The nested EventsResultOptions is a JSON object of booleans that
 * selects which results to return.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class CloudImageTranslationRequestEvent extends EventBean {
    @SerializedName("payload")
    public ImageEventPayload mPayload;

    public ImageEventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(ImageEventPayload payload) {
        this.mPayload = payload;
    }

    public static class ImageEventPayload extends BasePayload {
        /**
         * The image is stored as a String, so it must already be in text form when it is set.
         */
        @SerializedName("image")
        public String mImageContent;

        @SerializedName("packageName")
        public String mPackageName;

        @SerializedName("srcLanguage")
        public String mSrcLang;

        @SerializedName("dstLanguage")
        public String mDstLang;

        @SerializedName("uuid")
        public String mUUID;

        /**
         * This payload uses the key "saveData", while the text payload uses "allowSaveData"; the
         * two keys are not interchangeable.
         */
        @SerializedName("saveData")
        public boolean mSaveData;

        /**
         * mResultOptions is null until setResultOptions is called. Gson's default settings then
         * omit the whole resultOptions object.
         */
        @SerializedName("resultOptions")
        public EventsResultOptions mResultOptions;

        public String getImageContent() {
            return mImageContent;
        }

        public void setImageContent(String imageContent) {
            this.mImageContent = imageContent;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public String getSrcLang() {
            return mSrcLang;
        }

        public void setSrcLang(String srcLang) {
            this.mSrcLang = srcLang;
        }

        public String getDstLang() {
            return mDstLang;
        }

        public void setDstLang(String dstLang) {
            this.mDstLang = dstLang;
        }

        public String getUUID() {
            return mUUID;
        }

        public void setUUID(String uuid) {
            this.mUUID = uuid;
        }

        public boolean isSaveData() {
            return mSaveData;
        }

        public void setSaveData(boolean saveData) {
            this.mSaveData = saveData;
        }

        public EventsResultOptions getResultOptions() {
            return mResultOptions;
        }

        public void setResultOptions(EventsResultOptions resultOptions) {
            this.mResultOptions = resultOptions;
        }

        /**
         * Every flag is a primitive boolean, so Gson always writes it and an unset flag goes out
         * as false. For example, calling only setIsNeedDst(true) yields src false, srcLanguage
         * false, dst true and dstVoice false.
         */
        public static class EventsResultOptions {
            @SerializedName("src")
            public boolean mIsNeedSrc;

            @SerializedName("srcLanguage")
            public boolean mIsNeedSrcLanguage;

            @SerializedName("dst")
            public boolean mIsNeedDst;

            @SerializedName("dstVoice")
            public boolean mIsNeedDstVoice;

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
        }
    }
}
