/*
 * Carries a TTS id, its text and an interrupt wait time, and can be sent across a Parcel. The wait
 * time defaults to 2000 and is only replaced by positive values, both in the constructor and in
 * the setter.
 */
package com.huawei.hiassistant.platform.base.interrupt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTS 信息
 *
 */
public class InterruptTtsInfo implements Parcelable {
    public long interruptWaitTime = 2000;
    public String ttsId;
    public String tts;

    public InterruptTtsInfo(String id, String text, long waitTime) {
        ttsId = id;
        tts = text;
        if (waitTime > 0) {
            interruptWaitTime = waitTime;
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (id, text, wait time); changing
     * either order breaks the round trip.
     */
    public InterruptTtsInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readLong());
    }

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public String getTts() {
        return tts;
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setInterruptWaitTime(long time) {
        // Zero or negative times are ignored and the previous value kept, e.g.
        // setInterruptWaitTime(0) on a fresh object leaves 2000 in place.
        if (time <= 0) {
            return;
        }
        interruptWaitTime = time;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setTtsId(String id) {
        this.ttsId = id;
    }

    public static final Creator<InterruptTtsInfo> CREATOR = new Creator<InterruptTtsInfo>() {
        @Override
        public InterruptTtsInfo createFromParcel(Parcel in) {
            return new InterruptTtsInfo(in);
        }

        @Override
        public InterruptTtsInfo[] newArray(int size) {
            return new InterruptTtsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(ttsId);
            dest.writeString(tts);
            dest.writeLong(interruptWaitTime);
        }
    }
}
