/*
 * Holds a queue of speech items for one utterance and plays them one at a time. Plain text is
 * queued whole, while SSML is parsed so that its text runs and audio clips become separate String
 * and AudioBean items. speakNext takes the head of the queue and sends text to the cloud manager
 * or streams an audio URL through a MediaPlayer. The player's completion callback calls speakNext
 * again until the queue runs dry and onSpeechFinish fires. A 3000 ms timer guards each clip's
 * preparation, and timeouts, player errors and parse failures clear the queue and report through
 * the listener. The flags speechStarted, stopped and playing are shared by the callbacks, stop,
 * release and the timer thread, and decide whether start, finish and stop events are sent.
 */
package com.huawei.kit.tts.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AudioBean;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SpeakTask {
    private static final String TAG = "SpeakTask";

    private static final int TIME_OUT_MS = 3000;

    /**
     * Each item is either a String to synthesize or an AudioBean to play; speakNext logs any other
     * type and skips it.
     */
    public final Queue<Object> pendingItems = new LinkedList<>();

    /**
     * Set when the first clip starts, so onSpeechStart is sent only once per run; reset, stopTask
     * and release clear it.
     */
    public boolean speechStarted = false;

    /**
     * Lets speakNext tell an empty queue after stopTask or release, which stays silent, from a
     * natural end, which sends onSpeechFinish; taking any item from the queue clears it again.
     */
    public boolean stopped = false;

    /**
     * True from player start until completion, stop or reset; stopTask and release call
     * player.stop only when it is set.
     */
    public boolean playing = false;

    /**
     * Stays 0 unless parseSsml finds an audio tag mixed with other tags; parseSsml writes it on
     * the instance it is called on, not on the task it returns.
     */
    public int errorCode = 0;

    public MediaPlayer player;

    public TTSCloudManager cloudManager = null;

    /**
     * Applied to each player in playAudio before its data source is set, so a change affects only
     * the next clip.
     */
    public int streamType;

    public IHwTTsCallback callback;

    /**
     * Told false when a clip starts playing and true when the task ends, fails or times out.
     */
    public SpeakTaskCallback taskCallback = null;

    /**
     * Timeout for the current clip's preparation; playAudio replaces it on each call, and it is
     * cancelled once playback starts or fails.
     */
    public Timer timer = null;

    public SpeakTask(IHwTTsCallback listener, TTSCloudManager cloudManager) {
        this.callback = listener;
        this.cloudManager = cloudManager;
    }

    public boolean isQueueEmpty() {
        return pendingItems.isEmpty();
    }

    public boolean isSpeechStarted() {
        return speechStarted;
    }

    /**
     * Clears pending items and the playing and started flags but leaves stopped, the player and
     * the timer alone, so a running clip is not stopped here.
     */
    public void reset() {
        pendingItems.clear();
        playing = false;
        speechStarted = false;
    }

    public void setSpeechStarted(boolean speechStarted) {
        this.speechStarted = speechStarted;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void enqueue(Object object) {
        try {
            pendingItems.offer(object);
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "add IllegalArgumentException!");
        }
    }

    /**
     * Builds a new task instead of changing this one. For textType "ssml" the request is parsed;
     * for any other value, including null, the whole request becomes a single text item. May
     * return null when SSML parsing fails.
     */
    public SpeakTask createSpeakTask(String request, String textType, IHwTTsCallback callback, TTSCloudManager cloudTtsManager) {
        SpeakTask speakTask;
        TLog.logDebug(TAG, "parseSpeakTask textType = " + textType);
        if ("ssml".equals(textType)) {
            speakTask = parseSsml(request, callback, cloudTtsManager);
        } else {
            speakTask = new SpeakTask(callback, cloudTtsManager);
            speakTask.enqueue(request);
        }
        return speakTask;
    }

    /**
     * Unlike release, keeps the player object so the next playAudio can reuse it after reset.
     * Setting stopped first keeps a later speakNext on the empty queue from reporting
     * onSpeechFinish.
     */
    public void stopTask() {
        stopped = true;
        pendingItems.clear();
        if (timer != null) {
            timer.cancel();
        }
        if (player != null && playing) {
            player.stop();
            playing = false;
        }
        speechStarted = false;
    }

    /**
     * Walks the document with a pull parser. The task exists only from a speak start tag on, so
     * text before it is dropped, and a second speak tag replaces the task with a fresh one.
     * Returns null on parse or stream errors, or when an audio tag's src is missing or empty and
     * no later speak tag follows.
     */
    public final SpeakTask parseSsml(final String request, IHwTTsCallback callback, TTSCloudManager cloudTtsManager) {
        SpeakTask speakTask = null;
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "utf-8");
            int type = parser.getEventType();
            boolean hasAudioTag = false;
            boolean hasOtherTag = false;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("speak".equals(parser.getName())) {
                            speakTask = new SpeakTask(callback, cloudTtsManager);
                        } else if (parser.getName().equals("audio")) {
                            hasAudioTag = true;
                            // An empty Optional sets speakTask to null, so later text is dropped
                            // until another speak tag.
                            speakTask = parseAudioTag(parser, speakTask).orElse(null);
                        } else {
                            hasOtherTag = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        // Whitespace-only runs are skipped; for example, the newline between two
                        // tags gives no item.
                        if (speakTask != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                            speakTask.enqueue(text);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Without audio tags, the split text items are discarded and the whole
                        // request, markup included, is queued as one item. Example:
                        // <speak>hi<break/>there</speak> first queues "hi" and "there", then at
                        // the closing tag is reset to the single full request string.
                        if ("speak".equals(parser.getName()) && !hasAudioTag && speakTask != null && !TextUtils.isEmpty(request)) {
                            speakTask.reset();
                            speakTask.enqueue(request);
                        }
                        break;
                    default:
                        break;
                }
                // Checked after every event, so parsing stops at the first tag that completes the
                // mix; the returned task is empty, not null.
                if (hasAudioTag && hasOtherTag) {
                    if (speakTask != null) {
                        speakTask.reset();
                    }
                    // error code for an audio tag mixed with other tags
                    this.errorCode = -211;
                    TLog.logError(TAG, "The audio tag cannot coexist with other tags!");
                    return speakTask;
                }
                type = parser.next();
            }
        } catch (UnsupportedEncodingException e) {
            TLog.logWarn(TAG, "parseSsmlSpeakTask UnsupportedEncodingException!");
            speakTask = null;
        } catch (XmlPullParserException e) {
            TLog.logWarn(TAG, "parseSsmlSpeakTask XmlPullParserException!");
            speakTask = null;
        } catch (IOException e) {
            TLog.logWarn(TAG, "parseSsmlSpeakTask IOException!");
            speakTask = null;
        }
        return speakTask;
    }

    /**
     * The src check runs before trimming. An src of only spaces passes the check, is trimmed to
     * empty and queues nothing, while the task is still returned.
     */
    public final Optional<SpeakTask> parseAudioTag(XmlPullParser parser, SpeakTask speakTask) {
        String audioUrl = parser.getAttributeValue(null, "src");
        TLog.logDebug(TAG, "parseSsmlSpeakTask src: " + audioUrl);
        if (speakTask == null || TextUtils.isEmpty(audioUrl)) {
            TLog.logError(TAG, "parseSsmlSpeakTask speakTask or src is null!");
            return Optional.empty();
        }
        audioUrl = audioUrl.trim();
        if (!TextUtils.isEmpty(audioUrl)) {
            speakTask.enqueue(new AudioBean(audioUrl));
        }
        return Optional.ofNullable(speakTask);
    }

    /**
     * Only one item is started per call. After an audio clip, finishAndContinue makes the next
     * call; for text items this class makes no further call.
     */
    public void speakNext(String utteranceId) {
        final Object object = pendingItems.poll();
        if (object != null) {
            stopped = false;
            if (object instanceof String) {
                TLog.logDebug(TAG, "Speak text");
                cloudManager.doSpeakInner((String) object, utteranceId);
            } else if (object instanceof AudioBean) {
                TLog.logDebug(TAG, "Speak audio");
                playAudio((AudioBean) object, utteranceId);
            } else {
                TLog.logWarn(TAG, "unsupported");
            }
        } else {
            if (stopped) {
                TLog.logWarn(TAG, "doSpeak speakTask is stoped!");
                return;
            }
            TLog.logWarn(TAG, "doSpeak speakTask is empty!");
            if (callback != null) {
                callback.onSpeechFinish(utteranceId);
            }
            // Reset after the finish callback, so speechStarted is false and the next run sends
            // onSpeechStart again.
            reset();
        }
    }

    /**
     * A player left by a failed or timed-out clip is reset and reused. After a normal completion,
     * finishAndContinue has already released it, so a new one is made.
     */
    public final void playAudio(AudioBean audioBean, final String utteranceId) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        player.setAudioStreamType(streamType);

        try {
            // Armed before setDataSource so the 3000 ms limit covers loading and asynchronous
            // preparation; startPlayback cancels it in onPrepared.
            setTimerSchedule(utteranceId);
            player.setDataSource(audioBean.getAudioUrl());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    TLog.logDebug(TAG, "onPrepared");
                    startPlayback(utteranceId);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    TLog.logDebug(TAG, "onCompletion");
                    finishAndContinue(utteranceId);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    TLog.logDebug(TAG, "onError what: " + what + ", extra: " + extra);
                    handleVerifyError(utteranceId);
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener and speakNext is not run for a failed clip.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "playAudio IllegalArgumentException!");
            handleVerifyError(utteranceId);
        } catch (IllegalStateException e) {
            TLog.logError(TAG, "playAudio IllegalStateException!");
            handleVerifyError(utteranceId);
        } catch (IOException e) {
            TLog.logError(TAG, "playAudio IOException!");
            handleVerifyError(utteranceId);
        }
    }

    /**
     * Runs from the player's prepared callback; cancelling the timer first keeps the timeout from
     * reporting an error for a clip that already started.
     */
    public final void startPlayback(String utteranceId) {
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) {
            player.start();
        }
        playing = true;
        notifyEnd(false);
        if (!speechStarted) {
            speechStarted = true;
            if (callback != null) {
                callback.onSpeechStart(utteranceId);
            }
        }
    }

    /**
     * Each call cancels the previous Timer and its thread before making a new one, so only the
     * latest clip has a deadline.
     */
    public final void setTimerSchedule(final String utteranceId) {
        TLog.logInfo(TAG, "setTimerSchedule");
        if (timer != null) {
            timer.cancel();
        }
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TLog.logInfo(TAG, "setTimerSchedule timeout");
                    // Clearing the prepared listener keeps a preparation that finishes after the
                    // timeout from starting playback on a task already reported as failed.
                    if (player != null) {
                        player.setOnPreparedListener(null);
                    }
                    reset();
                    notifyEnd(true);
                    if (callback != null) {
                        callback.onError(utteranceId, "playAudio error timeout verifyFailed");
                    }
                    // Cancelling from inside its own task ends the timer thread once the timeout
                    // has fired.
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }, TIME_OUT_MS);
        } catch (IllegalStateException illegalStateException) {
            TLog.logError(TAG, "setTimerSchedule IllegalStateExceptionn");
        }
    }

    /**
     * Like stopTask, but also releases the player and drops the reference, so the next playAudio
     * builds a new one.
     */
    public void release() {
        stopped = true;
        pendingItems.clear();
        if (timer != null) {
            timer.cancel();
        }
        if (player != null) {
            if (playing) {
                player.stop();
                playing = false;
            }
            player.release();
            player = null;
        }
        speechStarted = false;
    }

    public void setSpeakTaskCallback(SpeakTaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /**
     * Called from the completion listener. Frees the finished player, reports the clip's end, then
     * plays the next item or, on an empty queue, sends onSpeechFinish.
     */
    public final void finishAndContinue(String utteranceId) {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
        notifyEnd(true);
        speakNext(utteranceId);
    }

    public final void notifyEnd(boolean isEnd) {
        if (taskCallback != null) {
            taskCallback.setSpeakTaskEnd(isEnd);
        }
    }

    /**
     * Shared by the error listener and the exception handlers in playAudio. reset drops the
     * remaining items, so the rest of the utterance is abandoned after one failed clip.
     */
    public final void handleVerifyError(String utteranceId) {
        if (timer != null) {
            timer.cancel();
        }
        reset();
        notifyEnd(true);
        if (callback != null) {
            callback.onError(utteranceId, "playAudio error verifyFailed");
        }
    }

    public interface SpeakTaskCallback {
        /**
         * Set the SpeakTask's end flag status
         *
         * @param isTaskEnd end flag status update.
         */
        void setSpeakTaskEnd(boolean isTaskEnd);
    }
}
