/*
 * Collects timing and size figures for one speech job and turns them into a key-value map for
 * reporting. startReport must run first: it records the start clocks, clears the per-job counters
 * and sets the scene code and caller through TtsReportUtils. Setters fill in figures as the job
 * proceeds, and buildReportMap then writes them, together with some derived values, into
 * reportData.
 */
package com.huawei.kit.tts.bean;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * TtsReport 埋点bean类
 *
 */
public class TtsReportBean {
    /**
     * 16000 samples per second at 2 bytes each gives 32000 bytes per second, the rate behind
     * getAudioDuration and getTtsSmoothly.
     */
    public final int sampleRate = 16000;
    public final int bytesPerSample = 2;
    /**
     * startNanos and beginTimeMillis stay at -1 until startReport runs.
     */
    public long startNanos = -1;
    public long beginTimeMillis = -1;
    public long endTime = -1;
    public int textLength = -1;
    public long requestTime;
    public String uuid = "";
    public long synthesisTime;
    public long synthesisDelay;
    public long playDelay;
    public long playDuration;
    public long synthesisCost;
    public long audioBytes;
    public String errorMessage = "";
    public long sizeDownload;
    public String deviceType;
    public long missionTime;
    public String ttsLanguage;
    public String serverUrl;
    public boolean reportStarted = false;
    /**
     * Every buildReportMap call reuses this one map, so each call overwrites the same keys and
     * returns the same instance.
     */
    public Map<String, Object> reportData = new HashMap<>();

    /**
     * start report
     *
     * @param text text
     * @param uuid uuid
     */
    public void startReport(String text, String uuid) {
        TLog.logInfo("TtsReportBean", "setReportData");
        reportStarted = true;
        // These are set through static TtsReportUtils calls rather than on this object, and
        // buildReportMap reads them back from there for the mode and format keys.
        TtsReportUtils.setSceneCode(0);
        TtsReportUtils.setCaller("unknown");
        this.uuid = uuid;
        startNanos = System.nanoTime();
        beginTimeMillis = System.currentTimeMillis();
        requestTime = 0;
        synthesisTime = 0;
        synthesisDelay = 0;
        playDelay = 0;
        playDuration = 0;
        missionTime = 0;
        synthesisCost = 0;
        audioBytes = 0;
        errorMessage = "";

        // Empty or null text leaves textLength at -1.
        textLength = -1;
        if (!TextUtils.isEmpty(text)) {
            textLength = text.length();
        }
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public long getSynthesisCost() {
        return synthesisCost;
    }

    public long getAudioDuration() {
        // Converts bytes to milliseconds at 32 bytes per millisecond; for example, 48000 bytes
        // gives 1500 ms, and a zero or negative byte count gives 0.
        return (audioBytes > 0) ? audioBytes / 32 : 0;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getStartNanos() {
        return startNanos;
    }

    public void setSynthesisDelay(long synthesisDelay) {
        this.synthesisDelay = synthesisDelay;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAudioBytes(long audioBytes) {
        this.audioBytes = audioBytes;
    }

    public void setSizeDownload(long sizeDownload) {
        this.sizeDownload = sizeDownload;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setSynthesisCost(long synthesisCost) {
        this.synthesisCost = synthesisCost;
    }

    public void setSynthesisTime(long synthesisTime) {
        this.synthesisTime = synthesisTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getTtsSmoothly() {
        int ttsSmooth = 0;
        // Audio length is converted to nanoseconds, so playDuration is compared in nanoseconds.
        // For example, 48000 bytes gives 1.5 s, which is 1500000000 ns. The result is -1 when
        // playback took longer than the audio and 0 otherwise.
        if ((audioBytes * 1000000 * 1000 / bytesPerSample / 16000) < playDuration) {
            ttsSmooth = -1;
        }
        return ttsSmooth;
    }

    public boolean isReportStarted() {
        return reportStarted;
    }

    public void setTtsLanguage(String ttsLanguage) {
        this.ttsLanguage = ttsLanguage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPlayDelay(long playDelay) {
        this.playDelay = playDelay;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * buildReportMap
     *
     * @param endCode endCode
     * @param downloadTime downloadTime
     * @param playTime playTime
     * @param person person
     * @return {@link Map}
     */
    public Map<String, Object> buildReportMap(int endCode, long downloadTime, long playTime, int person) {
        reportData.put("uuid", uuid);
        reportData.put("size", textLength);
        // person is mapped through mapFormatToBytes before it is stored.
        reportData.put("person", mapFormatToBytes(person));
        reportData.put("endCode", endCode);
        reportData.put("mode", TtsReportUtils.getSceneCode());
        reportData.put("format", TtsReportUtils.getCaller());
        reportData.put("beginTime", beginTimeMillis);
        reportData.put("synthesisTime", synthesisTime);
        // synthesisDelay and playDelay are divided by 1000000, so they are expected in nanoseconds
        // and reported in milliseconds.
        reportData.put("synthesisDelay", synthesisDelay / 1000000);
        reportData.put("playDelay", playDelay / 1000000);
        reportData.put("downloadTime", downloadTime);
        reportData.put("playTime", playTime);
        // missionTime is measured here from startNanos at the moment of the call rather than taken
        // from the missionTime field.
        reportData.put("missionTime", (System.nanoTime() - startNanos) / 1000000);
        reportData.put("errorMessage", errorMessage);
        reportData.put("deviceType", deviceType);
        reportData.put("ttsLanguage", ttsLanguage);
        reportData.put("serverUrl", serverUrl);
        // Several figures appear under two keys: beginTimeMillis as beginTime and startTime,
        // textLength as size and textLength, the delay as synthesisDelay and ttsFirstCost, and
        // downloadTime as downloadTime and ttsDownloadCost.
        reportData.put("startTime", beginTimeMillis);
        reportData.put("endTime", endTime);
        reportData.put("textLength", textLength);
        reportData.put("ttsFirstCost", synthesisDelay / 1000000);
        reportData.put("ttsDownloadCost", downloadTime);
        reportData.put("sizeDownload", sizeDownload);
        reportData.put("ttsSmoothly", getTtsSmoothly());
        return reportData;
    }

    public long getMissionTime() {
        return missionTime;
    }

    public void setMissionTime(long missionTime) {
        this.missionTime = missionTime;
    }

    public void setReportStarted(boolean reportStarted) {
        this.reportStarted = reportStarted;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Codes 0, 1, 2, 3 and 6 map to double their value (0, 2, 4, 6, 12); any other code, such as 4
     * or 5, returns 202.
     */
    public final int mapFormatToBytes(int format) {
        if (format == 0) {
            return 0;
        }
        if (format == 1) {
            return 2;
        }
        if (format == 2) {
            return 4;
        }
        if (format == 3) {
            return 6;
        }
        if (format == 6) {
            return 12;
        }
        return 202;
    }
}
