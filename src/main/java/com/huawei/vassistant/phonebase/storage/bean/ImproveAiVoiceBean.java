package com.huawei.vassistant.phonebase.storage.bean;

/**
 * Plain data holder. The fields are public, so the getters and setters are optional. Strings stay
 * null and numbers stay 0 until they are set.
 *
 * One consent record of the improve-AI-voice plan, as ImproveAiVoiceStorage stores it: recordId is
 * the row id, voiceText the request id, voiceUrl the uid, duration the record time, content the
 * action ("consent" or "withdrawal"), title the privacy version and status the data version.
 */
public class ImproveAiVoiceBean {
    public long duration;
    public String voiceText;
    public String voiceUrl;
    public String title;
    public String content;
    public long recordId;
    public int status;


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
