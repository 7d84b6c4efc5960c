/*
 * Plays pre-recorded MP3 clips from the app's assets in place of synthesized speech and reports
 * each finished playback. init stores the init parameters, and loadWaveList reads the asset
 * wavelist.txt into wavFileMap while creating a fresh MediaPlayer. hasPreRecordedAudio stores the
 * speak parameters and checks the map for their key. getPreRecordKey rebuilds the same key from
 * those stored parameters, so playAudio depends on an earlier hasPreRecordedAudio call.
 * playAudioCommon loads the matching clip from assets/wavs, starts it once prepared, and on
 * completion notifies both callbacks and sends the report built by buildReportData.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.constants.RecordInitParams;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class RecordedAudios {
    public IHwTTsCallback ttsCallback;
    /**
     * Milliseconds from the beginTime of the current playback to MediaPlayer.start; reset to 0 at
     * each playAudioCommon call and copied into the report.
     */
    public int playDelay = 0;
    /**
     * Maps a lookup key (text followed by volume, pitch, sample rate and channel count) to an MP3
     * file name under assets/wavs; rebuilt by each loadWaveList call.
     */
    public HashMap<String, String> wavFileMap = new HashMap<>();
    /**
     * Single map reused by every buildReportData call, so each report overwrites the previous
     * values and callers get the same instance back.
     */
    public Map<String, Object> reportData = new HashMap<>();
    public IRecordCallBack recordCallBack = null;
    public RecordInitParams recordInitParams = null;
    public AsInitParams asInitParams = null;
    public AsSpeakParams asSpeakParams = null;
    /**
     * Replaced by each loadWaveList call, used by playAudioCommon and its listeners, and released
     * by release.
     */
    public MediaPlayer mediaPlayer = null;
    private static final String RECORDED_AUDIOS_TAG = "RecordedAudios";

    /**
     * constructor to initialize the tts call back
     *
     * @param ttsCallback ttsCallback
     */
    public RecordedAudios(IHwTTsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
    }

    /**
     * to set pre-recorded audio callback parameters
     *
     * @param recordCallBack recordCallBack (callback for pre-recorded audio)
     */
    public void setRecordCallBack(IRecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    /**
     * to stop the current pre-recorded audio execution
     */
    public void stop() {
        TLog.logDebug(RECORDED_AUDIOS_TAG, "doStop");
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed; that is logged and ignored.
                mediaPlayer.stop();
            } catch (IllegalStateException illegalStateException) {
                TLog.logError(RECORDED_AUDIOS_TAG, "doStop IllegalStateException");
            }
        }
    }

    /**
     * initialize the pre-recorded audio speaker parameters
     *
     * @param context as context
     * @param initParam as init params
     * @return boolean value
     */
    public boolean init(Context context, AsInitParams initParam) {
        TLog.logDebug(RECORDED_AUDIOS_TAG, "doInit");
        if (context == null) {
            TLog.logDebug(RECORDED_AUDIOS_TAG, "context is null");
            return false;
        }

        // Stored before loading so that hasPreRecordedAudio, getPreRecordKey and buildReportData
        // can read it; initParam is read right away for the log.
        asInitParams = initParam;
        TLog.logDebug(RECORDED_AUDIOS_TAG, "initParam speaker=" + initParam.getSpeaker());

        // Returns false without touching state when context is null; otherwise the result is
        // whether the wave list loaded.
        return loadWaveList(context);
    }

    /**
     * load all the pre-recorded audio paths to a map
     *
     * @param context as context
     * @return boolean value
     */
    public final boolean loadWaveList(Context context) {
        if (recordCallBack != null) {
            // Marks speaking as ended first, since the old player is about to be released and any
            // clip on it stops.
            recordCallBack.setSpeakEnd(true);
        }
        // Cleared before reading, so a failed read leaves only the entries read before the
        // IOException.
        wavFileMap.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A fresh player is created before the file is opened, so playAudio finds a non-null
        // player even when the list fails to load.
        mediaPlayer = new MediaPlayer();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("wavelist.txt"));
            bufferedReader = new BufferedReader(inputStreamReader);
            // Counts only non-blank lines, so the numbering of default file names skips blank
            // lines.
            int idx = 0;
            while ((line = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    // Splits on single spaces: the line "key file.mp3" maps key to file.mp3, and
                    // any tokens after the second are ignored.
                    String[] strings = line.split(" ");
                    if (strings.length > 1) {
                        wavFileMap.put(strings[0], strings[1]);
                    } else {
                        // A line with one token maps the whole line as read, untrimmed, to a
                        // numbered name; for example, the third non-blank line "hello" becomes
                        // hello -> audio_3.mp3.
                        int number = idx + 1;
                        wavFileMap.put(line, "audio_" + number + ".mp3");
                    }
                    idx++;
                }
            }
            // An empty or blank-only file still returns true, with an empty map.
            return true;
        } catch (FileNotFoundException ex) {
            TLog.logWarn(RECORDED_AUDIOS_TAG, "wavelist file not found error, " + ex.getMessage());
            return false;
        } catch (IOException ex) {
            TLog.logWarn(RECORDED_AUDIOS_TAG, "reading wavelist error, " + ex.getMessage());
            return false;
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                TLog.logWarn(RECORDED_AUDIOS_TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Check if the text has pre-recorded audio or not
     *
     * @param text as text
     * @param asParam as speak params
     * @return value
     */
    public boolean hasPreRecordedAudio(String text, AsSpeakParams asParam) {
        // asInitParams is read for this log, so init must run before this method.
        TLog.logDebug(RECORDED_AUDIOS_TAG, "checkListAS, speaker="
            + (asParam == null ? null : asParam.getChannelCount())
            + ", initSpeaker=" + asInitParams.getSpeaker());

        if (asParam == null || TextUtils.isEmpty(text)) {
            return false;
        }

        // Saved even when the key is absent; getPreRecordKey and playAudio later rebuild the key
        // from these stored parameters.
        asSpeakParams = asParam;
        int recordSpeaker = asSpeakParams.getChannelCount();
        // Concatenated as a string: with text "hi" and integer values volume 5, pitch 5, sample
        // rate 16000 and channel count 1, the key is "hi55160001", which must match a wavelist
        // entry exactly.
        String preRecordKeyAS = text + asSpeakParams.getVolume() + asSpeakParams.getPitch()
                + asSpeakParams.getSampleRate() + recordSpeaker;
        TLog.logDebug(RECORDED_AUDIOS_TAG, "checkListAS recordSpeaker = " + recordSpeaker);
        return wavFileMap.containsKey(preRecordKeyAS);
    }

    /**
     * returns the pre-recorded audio key for the text
     *
     * @param text as speak text
     * @return string
     */
    public final String getPreRecordKey(String text) {
        TLog.logDebug(RECORDED_AUDIOS_TAG, "getKeyOfPreRecordAS, speaker="
            + (asSpeakParams == null ? null : asSpeakParams.getChannelCount()));
        // Returns null until both init and hasPreRecordedAudio have stored their parameters, or
        // when the text is empty.
        if (asInitParams == null || asSpeakParams == null || TextUtils.isEmpty(text)) {
            return null;
        }
        int recordSpeakerAS = asSpeakParams.getChannelCount();
        TLog.logDebug(RECORDED_AUDIOS_TAG, "getKeyOfPreRecordAS recordSpeaker = " + recordSpeakerAS);
        // Must stay identical to the key built in hasPreRecordedAudio, because playAudioCommon
        // looks this key up in wavFileMap.
        return text + asSpeakParams.getVolume() + asSpeakParams.getPitch()
                + asSpeakParams.getSampleRate() + recordSpeakerAS;
    }

    /**
     * to play a pre-recorded audio file
     * @param context as context
     * @param text as speak text
     * @param utteranceId as utterance id key
     * @return boolean
     */
    public boolean playAudio(Context context, String text, String utteranceId) {
        // Start of the timing used for playDelay and for the report's missionTime.
        long beginTime = System.currentTimeMillis();
        String preRecordKey = getPreRecordKey(text);
        // A missing player, context or key returns false without touching any callback.
        if (mediaPlayer != null && context != null && !TextUtils.isEmpty(preRecordKey)) {
            return playAudioCommon(context, beginTime, text, preRecordKey, utteranceId, true);
        } else {
            TLog.logInfo(RECORDED_AUDIOS_TAG, "playAudiosAS parameter null");
            return false;
        }
    }

    /**
     * to play pre-recorded audio files
     * @param context as context
     * @param beginTime as begin time
     * @param text as speak text
     * @param preRecordKeyAudios as pre-recorded audio key
     * @param utteranceId as utterance key
     * @param isAS selects which init params determine the reported speaker
     * @return boolean
     */
    public final boolean playAudioCommon(Context context, long beginTime, String text, String preRecordKeyAudios, String utteranceId, boolean isAS) {
        playDelay = 0;
        String fileName = wavFileMap.get(preRecordKeyAudios);
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getAssets().openFd("wavs/" + fileName);
            // reset returns the player to its idle state so that a new data source can be set
            // after a previous clip.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(ConfigConstants.getEffectiveCount());
            // Offset and length are passed because an asset descriptor can point into a larger
            // packed file.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            TLog.logInfo(RECORDED_AUDIOS_TAG, "setAudioStreamType " + ConfigConstants.getEffectiveCount());

            // Runs after prepareAsync finishes: flags speaking as started, begins playback,
            // records playDelay and notifies the TTS callback.
            mediaPlayer.setOnPreparedListener(mediaPlayerTmp -> {
                if (recordCallBack != null) {
                    recordCallBack.setSpeakEnd(false);
                }
                mediaPlayer.start();
                playDelay = (int) (System.currentTimeMillis() - beginTime);
                if (ttsCallback != null) {
                    ttsCallback.onSpeechStart(utteranceId);
                }
            });
            // Runs when the clip ends: flags speaking as ended, clears the callback's report flag,
            // notifies the TTS callback and reports with end code 0 and the text length as size.
            mediaPlayer.setOnCompletionListener(mediaPlayerTmp -> {
                if (recordCallBack != null) {
                    recordCallBack.setSpeakEnd(true);
                    recordCallBack.setHasSetReportData(false);
                }
                try {
                    if (ttsCallback != null) {
                        ttsCallback.onSpeechFinish(utteranceId);
                    }
                } catch (IllegalStateException exception) {
                    TLog.logWarn(RECORDED_AUDIOS_TAG, "catch IllegalStateException");
                }
                TtsReportUtils.reportSynthesisEnd(context, buildReportData(utteranceId, text.length(),
                        0, beginTime, isAS));
            });
            // Preparation is asynchronous, so true only means playback was queued; start and
            // finish arrive later through the listeners.
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException ex) {
            TLog.logError(RECORDED_AUDIOS_TAG, "open wavfile stream error, message = " + ex.getMessage());
            if (recordCallBack != null) {
                // Each failure path marks speaking as ended, so the callback owner does not wait
                // for a clip that will not play.
                recordCallBack.setSpeakEnd(true);
            }
        } catch (IllegalStateException illegalStateException) {
            TLog.logError(RECORDED_AUDIOS_TAG, "playAudiosCommon IllegalStateException");
            if (recordCallBack != null) {
                recordCallBack.setSpeakEnd(true);
            }
        } catch (NullPointerException nullPointerException) {
            TLog.logError(RECORDED_AUDIOS_TAG, "playAudiosCommon NullPointerException: " + nullPointerException.getMessage());
            if (recordCallBack != null) {
                recordCallBack.setSpeakEnd(true);
            }
        } finally {
            // The descriptor is closed on every path, whether setDataSource ran or an exception
            // was thrown.
            TFileUtil.closeQuietly(fileDescriptor);
        }
        return false;
    }

    /**
     * fills the report data for a finished pre-recorded playback
     */
    public final Map<String, Object> buildReportData(String utteranceId, int size, int endCode, long beginTime, boolean isAS) {
        reportData.put("uuid", utteranceId);
        reportData.put("size", size);
        Optional<Integer> speakerValue = Optional.empty();
        // When isAS is true the speaker comes from recordInitParams, otherwise from asInitParams.
        if (isAS) {
            if (recordInitParams != null) {
                speakerValue = Optional.of(recordInitParams.getSpeaker());
            }
        } else {
            if (asInitParams != null) {
                speakerValue = Optional.of(asInitParams.getSpeaker());
            }
        }

        // person is 0 only when a speaker is present and equals 0; a missing parameter object or
        // any other speaker value gives 2.
        reportData.put("person", speakerValue.isPresent()
                ? (speakerValue.get() == 0 ? 0 : 2) : 2);
        reportData.put("endCode", endCode);
        reportData.put("mode", 3);
        reportData.put("format", "mp3");
        reportData.put("beginTime", beginTime);
        // synthesisTime equals beginTime, and synthesisDelay, downloadTime and playTime are fixed
        // at 0; only playDelay and missionTime are measured.
        reportData.put("synthesisTime", beginTime);
        reportData.put("synthesisDelay", 0);
        reportData.put("playDelay", playDelay);
        reportData.put("downloadTime", 0);
        reportData.put("playTime", 0);
        // Elapsed milliseconds from beginTime to the moment the report is built, which is clip
        // completion when called from the completion listener.
        reportData.put("missionTime", System.currentTimeMillis() - beginTime);
        reportData.put("errorMessage", "");
        return reportData;
    }

    /**
     * To release the media player instance and pre-recorded audio instances
     */
    public void release() {
        TLog.logDebug(RECORDED_AUDIOS_TAG, "doRelease");
        if (mediaPlayer != null) {
            // After release the field still refers to the released player until loadWaveList
            // replaces it with a new one.
            mediaPlayer.release();
        }
    }

    /**
     * interface for pre recorded audio
     */
    public interface IRecordCallBack {
        /**
         * Attribute to add data to detect whether the report data is set or not
         * @param setReportData as value
         */
        void setHasSetReportData(boolean setReportData);

        /**
         * to set speak ended or not
         * @param isSpeakEnd as value
         */
        void setSpeakEnd(boolean isSpeakEnd);
    }
}
