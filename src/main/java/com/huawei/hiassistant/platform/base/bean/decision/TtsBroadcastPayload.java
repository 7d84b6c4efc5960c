/*
 * Extends Payload with a caller's instance id and package name, plus a nested TtsConfig of speech
 * settings. Those settings are the text to speak, the text to display, an event, pitch, speed,
 * stream type, tone and volume, all kept as strings. No field has a default, so every getter
 * returns null until its setter runs.
 */
package com.huawei.hiassistant.platform.base.bean.decision;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TtsBroadcastPayload extends Payload {

    public String instanceId;

    public String packageName;

    /**
     * Starts null because nothing in this class creates it, so readers must check it before using
     * its fields.
     */
    public TtsConfig ttsResource;

    public String getInstanceId() {
        return instanceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public TtsConfig getTtsResource() {
        return ttsResource;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTtsResource(TtsConfig ttsResource) {
        this.ttsResource = ttsResource;
    }

    /**
     * TtsConfig is an inner, non-static class, so each instance is bound to an enclosing
     * TtsBroadcastPayload and is built through one, as in payload.new TtsConfig().
     */
    public class TtsConfig {

        public String displayText;

        public String event;

        /**
         * Pitch, speed and volume are stored as strings, not numbers, so any parsing or range
         * checking falls to whoever reads them.
         */
        public String pitch;

        public String speed;

        public String streamType;

        public String tone;

        /**
         * The text to speak and the text to display are set independently, so the two may differ
         * or one may be null.
         */
        public String ttsText;

        public String volume;

        public String getDisplayText() {
            return displayText;
        }

        public String getEvent() {
            return event;
        }

        public String getPitch() {
            return pitch;
        }

        public String getSpeed() {
            return speed;
        }

        public String getStreamType() {
            return streamType;
        }

        public String getTone() {
            return tone;
        }

        public String getTtsText() {
            return ttsText;
        }

        public String getVolume() {
            return volume;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setPitch(String pitch) {
            this.pitch = pitch;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public void setTone(String tone) {
            this.tone = tone;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }
}
