/*
 * Drives cloud text-to-speech for one utterance split into segments. doInit builds the request
 * client, the MP3 decoder and the audio player around one handler thread, and doSpeak requests the
 * current segment. Those components post progress codes to that handler. It sends a response to
 * the decoder, and the decoded format and buffers to the player. At the end of a segment it either
 * requests the next one or reports the utterance finished. The stopped flag is shared between
 * caller threads and the handler thread; once it is set, messages are dropped until the next
 * doSpeak.
 */
package com.huawei.kit.tts.sdk.cloud;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.utils.AudioTrackPlayer;
import com.huawei.kit.tts.utils.Mp3Decode;
import com.huawei.kit.tts.utils.TLog;

import okhttp3.Response;

/**
 * 云侧 TTS 合成播放引擎：按段（HwBatchListWrapperUpgrade）向云侧请求合成（AsClient），
 * 音频交给 Mp3Decode 解码、AudioTrackPlayer 播放；各部件通过本引擎的 Handler 消息衔接：
 * 201 应答到达，202/205/300/301/302 出错，203 解码格式就绪，204 解码数据，206 解码结束，
 * 207 本段播放结束，208 仅回传音频流时本段结束，210 令牌失效。合成模式 1 只回传音频流，不解码也不播放
 */
public class HwAsCloudTtsImpl implements IHwTtsInnerAs {
    private static final String TAG = "HwAsCloudTtsImpl";

    private static final int MSG_RESPONSE = 201;

    private static final int MSG_RESPONSE_ERROR = 202;

    private static final int MSG_FORMAT = 203;

    private static final int MSG_DECODED = 204;

    private static final int MSG_DECODER_ERROR = 205;

    private static final int MSG_DECODE_END = 206;

    private static final int MSG_PLAY_END = 207;

    private static final int MSG_STREAM_END = 208;

    private static final int MSG_TOKEN_INVALID = 210;

    private static final int MSG_TIMEOUT = 300;

    private static final int MSG_TOKEN_FAILED = 301;

    private static final int MSG_NO_NETWORK = 302;

    /**
     * Passed to playAudio as the output device for the decoded format.
     */
    private static final int AUDIO_DEVICE_DEFAULT = 0;

    /**
     * Compared with the speak params' priority; when they are equal, responses go to
     * Mp3Decode.onServerConnectedOnlySynthesis instead of onServerConnected.
     */
    private static final int SYNTHESIS_MODE_DATA = 1;

    private static final int MEDIA_TYPE_MP3 = 1;

    private final Context context;

    private HandlerThread handlerThread;

    /**
     * Created on handlerThread's looper and handed to AsClient, Mp3Decode and AudioTrackPlayer,
     * which post the message codes above to it; null after doRelease.
     */
    private Handler handler;

    private AsClient asClient;

    private Mp3Decode mp3Decode;

    private AudioTrackPlayer player;

    private IHwTtsCallbackInner callback;

    private AsInitParams initParams;

    private AsSpeakParams speakParams;

    private HwBatchListWrapperUpgrade batchWrapper;

    /**
     * Written from caller threads and read on the handler thread, hence volatile. It starts true
     * so nothing is handled before the first doSpeak, and it is set again by stop, by an error and
     * by the end of the last segment.
     */
    private volatile boolean stopped = true;

    /**
     * Allows one token reset and re-request per doSpeak; a second token-invalid message in the
     * same utterance is reported as an error.
     */
    private boolean tokenRetried;

    public HwAsCloudTtsImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean doInit(AsInitParams params, IHwTtsCallbackInner innerCallback) {
        // On bad arguments it returns false and leaves any earlier state untouched.
        if (context == null || params == null || innerCallback == null) {
            TLog.logError(TAG, "doInit invalid param");
            return false;
        }
        initParams = params;
        callback = innerCallback;
        // The thread is made only once and kept across repeated doInit calls; the components below
        // are rebuilt each time but share the same handler.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("HwAsCloudTts");
            handlerThread.start();
            handler = new EngineHandler(handlerThread.getLooper());
        }
        asClient = new AsClient(context, handler, callback);
        mp3Decode = new Mp3Decode(context, handler, callback);
        player = new AudioTrackPlayer(callback, handler, context);
        return true;
    }

    @Override
    public synchronized void doSpeak(AsSpeakParams params, HwBatchListWrapperUpgrade wrapper) {
        // asClient is null before doInit and after doRelease, so this also rejects speaking on an
        // engine that is not initialized or has been released.
        if (asClient == null || params == null || wrapper == null) {
            TLog.logError(TAG, "doSpeak not init");
            return;
        }
        speakParams = params;
        batchWrapper = wrapper;
        // Cleared before the request so that the messages the request produces are not dropped by
        // the handler.
        stopped = false;
        tokenRetried = false;
        requestCurrentSegment();
    }

    private void requestCurrentSegment() {
        String segmentId = batchWrapper.getCurrentUtteranceId();
        TLog.logInfo(TAG, "request segment " + segmentId);
        // onStart fires for every segment request, including the re-request after a token reset.
        callback.onStart(segmentId);
        asClient.doTtsRequest(initParams, speakParams, batchWrapper.getCurrentText(), segmentId);
    }

    @Override
    public synchronized void doSpeakStop() {
        // Set first so that a message posted after the queue is cleared is still dropped by
        // handleMessage, which also closes a late response.
        stopped = true;
        if (handler != null) {
            // A null token removes every pending message and callback of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (asClient != null) {
            asClient.release();
        }
        if (mp3Decode != null) {
            mp3Decode.release();
        }
        if (player != null) {
            player.release();
            // A fresh player is made so the next doSpeak can play; the released one is not reused.
            player = new AudioTrackPlayer(callback, handler, context);
        }
    }

    @Override
    public void prepare() {
        if (asClient != null) {
            asClient.preConnect();
        }
    }

    @Override
    public synchronized void doRelease() {
        // doSpeakStop leaves a newly created player behind, so it is released again here and
        // nulled.
        doSpeakStop();
        if (player != null) {
            player.release();
            player = null;
        }
        if (handlerThread != null) {
            // quitSafely still lets messages that are already due run, but with stopped set they
            // are dropped.
            handlerThread.quitSafely();
            handlerThread = null;
            // A later doInit sees a null thread and starts a new one.
            handler = null;
        }
        asClient = null;
        mp3Decode = null;
    }

    private String currentSegmentId() {
        return batchWrapper == null ? "" : batchWrapper.getCurrentUtteranceId();
    }

    private void onError(Object detail) {
        stopped = true;
        // handleMessage passes a bare code as text, so a timeout with no object arrives here as
        // "300".
        String message = detail == null ? "tts error" : String.valueOf(detail);
        TLog.logError(TAG, "tts error " + message);
        callback.onError(currentSegmentId(), message);
    }

    private void onSegmentPlayed() {
        // Read before splitNextSegment so the log names the segment that was just played, even if
        // the wrapper moves on.
        String segmentId = currentSegmentId();
        // On true the wrapper's current segment is requested; otherwise the whole utterance is
        // reported with getUtteranceId rather than the segment id.
        if (batchWrapper.splitNextSegment()) {
            TLog.logInfo(TAG, "segment " + segmentId + " played, next");
            requestCurrentSegment();
            return;
        }
        stopped = true;
        callback.onSpeechFinish(batchWrapper.getUtteranceId());
    }

    private final class EngineHandler extends Handler {
        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // While stopped, each message is discarded; a response is closed first so its body and
            // connection are not left open.
            if (stopped) {
                if (msg.what == MSG_RESPONSE && msg.obj instanceof Response) {
                    ((Response) msg.obj).close();
                }
                return;
            }
            switch (msg.what) {
                case MSG_RESPONSE:
                    // A priority of 1 selects the stream-only MP3 path; any other value sends the
                    // response to be decoded for playback.
                    if (speakParams.getPriority() == SYNTHESIS_MODE_DATA) {
                        mp3Decode.onServerConnectedOnlySynthesis(currentSegmentId(), (Response) msg.obj, MEDIA_TYPE_MP3);
                    } else {
                        mp3Decode.onServerConnected(currentSegmentId(), (Response) msg.obj);
                    }
                    break;
                case MSG_FORMAT:
                    player.playAudio((MediaFormat) msg.obj, AUDIO_DEVICE_DEFAULT);
                    break;
                case MSG_DECODED:
                    player.onDecodeBuffer((byte[]) msg.obj, currentSegmentId());
                    break;
                case MSG_DECODE_END:
                    player.schedulePlayback(currentSegmentId(), true);
                    break;
                case MSG_STREAM_END:
                    // In stream-only mode nothing is played, so the segment's onFinish is reported
                    // here before moving on.
                    callback.onFinish(currentSegmentId());
                    onSegmentPlayed();
                    break;
                case MSG_PLAY_END:
                    onSegmentPlayed();
                    break;
                case MSG_TOKEN_INVALID:
                    // Example: the first 210 resets the token and re-requests the same segment; a
                    // second 210 in this utterance ends it with an error.
                    if (tokenRetried) {
                        onError("40002:token invalid");
                    } else {
                        tokenRetried = true;
                        asClient.resetTokenAndTime();
                        requestCurrentSegment();
                    }
                    break;
                case MSG_RESPONSE_ERROR:
                case MSG_DECODER_ERROR:
                case MSG_TIMEOUT:
                case MSG_TOKEN_FAILED:
                case MSG_NO_NETWORK:
                    // A code without an object is reported as its number in text, for example 302
                    // becomes "302".
                    onError(msg.obj == null ? String.valueOf(msg.what) : msg.obj);
                    break;
                default:
                    TLog.logWarn(TAG, "unknown message " + msg.what);
                    break;
            }
        }
    }
}
