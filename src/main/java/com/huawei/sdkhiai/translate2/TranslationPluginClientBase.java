/*
 * Routes results from a translation service back to app callbacks, and streams recorded audio to
 * the service in frames. Producers post Messages to mHandler (exposed through getHandler) with a
 * what code from the MSG_ constants, a payload in obj and an int in arg1. handleMessage passes
 * each message through CallbackTypeEnum, which checks the payload type and calls one private
 * handle method. That method reads the registered callback under mLock and invokes it outside the
 * lock. Voice requests run as AutoVoiceTranslationRunnable on a single-thread executor, calling
 * the startTranslation, writeAudio and stopTranslation hooks in that order.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TextCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.StreamSplitUtil;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Most request methods and hooks do nothing here or return fixed values, so the real work comes
 * from overriding them; the shared callback state and dispatch logic live in this base.
 */
public abstract class TranslationPluginClientBase {
    /**
     * Message what codes read by CallbackTypeEnum; codes 1 and 10 have no enum constant, so
     * messages carrying them are dropped without any callback.
     */
    public static final int MSG_TEXT_BACK = 0;
    public static final int MSG_VOICE_BACK = 1;
    public static final int MSG_DETECT_BACK = 2;
    public static final int MSG_SUPPORT_BACK = 3;
    public static final int MSG_TTS_BACK = 4;
    public static final int MSG_INIT_BACK = 5;
    public static final int MSG_UN_INIT_BACK = 6;
    public static final int MSG_TTS_START = 7;
    public static final int MSG_TTS_FRAME = 8;
    public static final int MSG_TTS_END = 9;

    public static final int MSG_TRANSLATION_STATE_BACK = 10;
    public static final int MSG_ON_RESULT = 11;
    public static final int MSG_SPEECH_TRANSLATION_TXT_BACK = 12;
    public static final int MSG_SPEECH_TRANSLATION_AUDIO_BACK = 13;
    public static final int MSG_SPEECH_TRANSLATION_STATE_BACK = 14;
    public static final int MSG_BITMAP_TRANSLATION_BACK = 15;
    public static final String TAG = "TranslationPluginClientBase";
    /**
     * Length argument passed to StreamSplitUtil when AutoVoiceTranslationRunnable cuts the request
     * audio into frames for writeAudio.
     */
    public static final int AUDIO_LENGTH = 800;

    /**
     * Pause in milliseconds after each audio frame is written, so 10 frames add at least 50 ms of
     * sleeping to one run.
     */
    public static final int THREAD_SLEEP_TIME = 5;
    public static final int MAX_FRAME_LENGTH = 1280;

    /**
     * Guards every callback field, mAutoVoiceTranslation and mExecutorService; setters, getters,
     * cancel, destroy and executeVoiceTranslation all synchronize on it.
     */
    public final Object mLock = new Object();
    /**
     * Held for the whole of AutoVoiceTranslationRunnable.run, so two voice runs never interleave
     * their start, frame and stop calls.
     */
    public final Object mAudioLock = new Object();
    public SpeechTranslationCallback<SpeechTranslationResponse> mSpeechTranslationCallback;
    public InitCallback mInitCallback;
    public TextCallback mTextCallback;
    public TranslationCallback<DetectResponse> mDetectCallback;
    public TranslationCallback<ImageResponse> mBitmapCallback;
    public TranslationCallback<TextTranslationResponse> mTextTranslationCallback;
    public TranslationCallback<SupportResponse> mSupportCallback;
    public TranslationCallback<TTSResponse> mTTSCallback;
    public TranslationCallback<DeleteRespone> mDeleteCallback;
    /**
     * Only the most recently scheduled voice run; cancel(1) acts on this one alone, so an earlier
     * run still queued is not cancelled.
     */
    public AutoVoiceTranslationRunnable mAutoVoiceTranslation;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this client, so
     * callbacks run on that thread rather than on the sender's thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCallback(msg);
        }
    };
    /**
     * Single worker thread, so voice runs execute one at a time in submission order; set to null
     * by destroy.
     */
    public ExecutorService mExecutorService = TranslationUtils.buildSingleThreadPool();

    /**
     * Maps each what code to a handler that checks the payload type before casting; a null client
     * or a payload of the wrong type ends the call with no callback.
     */
    private enum CallbackTypeEnum {
        TEXT_BACK(MSG_TEXT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof TranslationResponse)) {
                    return;
                }
                client.handleTextCallback(((TranslationResponse) payload));
            }
        },
        DETECT_BACK(MSG_DETECT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                SDKNmtLog.info(TAG, "handlerCallback1");
                if (client == null || !(payload instanceof DetectResponse)) {
                    return;
                }
                SDKNmtLog.info(TAG, "handlerCallback");
                client.handleDetectCallback(((DetectResponse) payload));
            }
        },
        SUPPORT_BACK(MSG_SUPPORT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof SupportResponse)) {
                    return;
                }
                client.handleSupportCallback((SupportResponse) payload);

            }
        },
        TTS_BACK(MSG_TTS_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof TTSResponse)) {
                    return;
                }
                client.handleTtsCallback(((TTSResponse) payload));

            }
        },
        /**
         * Needs no payload; it only signals that initialisation finished, and the registered
         * InitCallback gets onInit.
         */
        NIT_BACK(MSG_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                client.handleInitCallback();

            }
        },
        UN_INIT_BACK(MSG_UN_INIT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                // arg1 carries the code passed to onUnInit.
                client.handleUnInitCallback(arg1);

            }
        },
        TTS_START(MSG_TTS_START) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                // arg1 carries the audio rate reported to onTTSStart.
                client.handleTTSStart(arg1);

            }
        },
        TTS_FRAME(MSG_TTS_FRAME) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof byte[])) {
                    return;
                }
                // The byte array is one synthesized audio frame and arg1 is its index, both
                // forwarded to onTTSFrame.
                client.handleTTSFrame(((byte[]) payload), arg1);

            }
        },
        TTS_END(MSG_TTS_END) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                client.handleTTSEnd();

            }
        },

        ON_RESULT(MSG_ON_RESULT) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof Bundle)) {
                    return;
                }
                // The Bundle holds request_type and a JSON request_body that handleResult decodes.
                client.handleResult(((Bundle) payload));

            }
        },
        SPEECH_TXT_BACK(MSG_SPEECH_TRANSLATION_TXT_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof Bundle)) {
                    return;
                }
                client.handleSpeechTextResult(((Bundle) payload));

            }
        },
        SPEECH_AUDIO_BACK(MSG_SPEECH_TRANSLATION_AUDIO_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null || !(payload instanceof byte[])) {
                    return;
                }
                // arg1 is forwarded as the second argument of onTTSFrame, the same slot that
                // TTS_FRAME fills with a frame index.
                client.handleSpeechAudioResult(((byte[]) payload), arg1);

            }
        },
        BITMAP_TXT_BACK(MSG_BITMAP_TRANSLATION_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                client.handleBitmapCallback((ImageResponse) payload);

            }
        },
        SPEECH_STATE_BACK(MSG_SPEECH_TRANSLATION_STATE_BACK) {
            @Override
            public void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1) {
                if (client == null) {
                    return;
                }
                client.handleSpeechStranslationState(arg1);

            }
        };


        /**
         * The what code this constant answers to; callback compares it against Message.what.
         */
        public int mType;

        CallbackTypeEnum(int type) {
            mType = type;
        }

        /**
         * Scans values() in declaration order and runs the first constant whose type equals what;
         * the codes are distinct, so at most one handler runs, and an unmatched code does nothing.
         */
        public static void callback(int what, TranslationPluginClientBase client, Object payload, int arg1) {
            for (CallbackTypeEnum cte : values()) {
                if (what == cte.getType()) {
                    cte.handlerCallback(client, payload, arg1);
                    break;
                }
            }
        }

        public int getType() {
            return mType;
        }

        public abstract void handlerCallback(TranslationPluginClientBase client, Object payload, int arg1);
    }

    /**
     * 初始化操作回调
     *
     * @param callback 初始化结果回调
     */
    public void init(InitCallback callback, Intent intent) {
        synchronized (mLock) {
            mInitCallback = callback;
        }
    }

    /**
     * 文本翻译结果回调
     */
    public void setTextCallback(TextCallback callback) {
        // Fills the slot used for MSG_TEXT_BACK messages that carry a TranslationResponse.
        synchronized (mLock) {
            mTextCallback = callback;
        }
    }

    /**
     * 文本翻译结果回调
     */
    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        // This overload fills a separate slot, the one handleResult uses for request_type 0, so
        // setting one text callback leaves the other unchanged.
        synchronized (mLock) {
            mTextTranslationCallback = callback;
        }
    }


    /**
     * 设置检测回调
     */
    public void setDetectCallback(TranslationCallback<DetectResponse> callback) {
        synchronized (mLock) {
            mDetectCallback = callback;
        }
    }

    /**
     * 设置支持回调
     */
    public void setSupportCallback(TranslationCallback<SupportResponse> callback) {
        synchronized (mLock) {
            mSupportCallback = callback;
        }
    }

    /**
     * 设置删除回调
     */
    public void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        synchronized (mLock) {
            mDeleteCallback = callback;
        }
    }

    /**
     * 设置TTS回调
     */
    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        synchronized (mLock) {
            mTTSCallback = callback;
        }
    }


    /**
     * 设置语音翻译回调
     */
    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            mSpeechTranslationCallback = callback;
        }
    }

    /**
     * 设置bitmap翻译回调
     */
    public void setBitmapCallback(TranslationCallback<ImageResponse> callback) {
        synchronized (mLock) {
            mBitmapCallback = callback;
        }
    }


    /**
     * 用于检测翻译服务apk版本
     *
     * @param version request版本
     * @return 返回版本是否支持
     */
    public boolean checkServerVersion(int version) {
        // Returns false for every version here.
        return false;
    }


    /**
     * 检测原语言
     *
     * @param request 检测请求实体类，包括检测原语言
     */
    public void detect(DetectRequest request) {
    }


    /**
     * 文字翻译
     *
     * @param request 翻译请求实体类，包括文字内容源语言，目标语言
     */
    public void translate(TranslationRequest request) {
    }


    /**
     * 支持情况查询
     *
     * @param usage 查询类型
     */
    public void support(int usage) {
    }

    /**
     * 文字转语音
     *
     * @param request tts请求实体类
     */
    public void tts(TTSRequest request) {
    }


    /**
     * 销毁该链接
     */
    public void destroy() {
        // shutdown lets work already queued finish but accepts no new tasks; nulling the field
        // makes later executeVoiceTranslation calls store a runnable without running it. Callbacks
        // stay registered.
        synchronized (mLock) {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService = null;
            }
        }
    }

    /**
     * 取消操作
     *
     * @param type 1：取消语音翻译
     */
    public void cancel(int type) {
        SDKNmtLog.debug(TAG, "cancel " + type);
        synchronized (mLock) {
            // Only type 1 has an effect; the flag is read before each frame, so a run that is
            // writing a frame stops before the next one.
            if (mAutoVoiceTranslation != null && type == 1) {
                mAutoVoiceTranslation.setCanceled(true);
            }
        }
    }

    /**
     * 发送请求
     *
     * @param bundle 翻译服务请求
     */
    public void sendRequest(Bundle bundle) {

    }

    /**
     * 启动语音翻译
     *
     * @return 语音翻译任务启动的结果码
     */
    public int startSpeechTranslation(Bundle bundle) {
        // Returns 103 here without acting on the bundle, as do the other speech methods below.
        return 103;
    }

    /**
     * 停止语音翻译
     *
     * @return 停止语音翻译任务结果码
     */
    public int stopSpeechTranslation() {
        return 103;
    }

    /**
     * 写入音频数据
     *
     * @param data 写入的音频数据
     * @return 写入语音数据任务结果码
     */
    public int writeSpeechData(byte[] data) {
        return 103;
    }

    /**
     * 写入文本指令数据
     *
     * @param msg 文本指令。
     * @return 写入文本指令任务结果码
     */
    public int writeTextData(String msg) {
        return 103;
    }


    /**
     * 语音翻译
     *
     * @param request 语音翻译请求实体类，包括音频内容源语言，目标语言
     */
    public void translate(VoiceTranslationRequest request) {
    }


    /**
     * 执行语音翻译
     *
     * @param request 语音翻译请求实体类
     */
    public void executeVoiceTranslation(VoiceTranslationRequest request) {
        // Replaces mAutoVoiceTranslation before submitting, so cancel targets this new run; if
        // destroy already ran, the runnable is stored but never executed.
        synchronized (mLock) {
            mAutoVoiceTranslation = new AutoVoiceTranslationRunnable(request);
            if (mExecutorService != null) {
                mExecutorService.execute(mAutoVoiceTranslation);
            }
        }
    }

    public void startTranslation(String src, String dst, boolean isAudio) {

    }

    public void stopTranslation() {

    }

    public void writeAudio(byte[] audio) {

    }

    public void translateBitmap(ImageRequest request) {

    }


    /**
     * Gives producers the handler they post result messages to; obj, arg1 and what must match what
     * CallbackTypeEnum expects.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A null message is ignored; otherwise what, obj and arg1 go straight to the enum dispatch.
     */
    private void handlerCallback(Message msg) {
        if (msg == null) {
            return;
        }
        CallbackTypeEnum.callback(msg.what, this, msg.obj, msg.arg1);
    }

    /**
     * 音频连续翻译实体类
     */
    private class AutoVoiceTranslationRunnable implements Runnable {
        public VoiceTranslationRequest mRequest;
        /**
         * volatile so a cancel from another thread is seen by the worker without taking mLock
         * during the frame loop.
         */
        public volatile boolean mIsCanceled;

        public AutoVoiceTranslationRunnable(VoiceTranslationRequest request) {
            mRequest = request;
        }

        @Override
        public void run() {
            // Runs on the executor thread; holding mAudioLock keeps the whole start, frames and
            // stop sequence of one request together.
            synchronized (mAudioLock) {
                SDKNmtLog.debug(TAG, "start split frame");
                List<byte[]> audioFrameList = StreamSplitUtil.getListByteArray(mRequest.getAudio(), AUDIO_LENGTH);
                SDKNmtLog.debug(TAG, "end split frame");
                // 发送请求开始的请求
                startTranslation(mRequest.getOriLanguage(), mRequest.getDesLanguage(), mRequest.getIsNeedAudio());
                int frameSize = audioFrameList.size();
                for (int i = 0; i < frameSize; i++) {
                    // Returning here skips stopTranslation, so a cancelled run never sends the
                    // end-of-translation call.
                    if (mIsCanceled) {
                        // 取消任务
                        return;
                    }
                    writeAudio(audioFrameList.get(i));

                    // 每帧之间休眠
                    try {
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        // The interrupt is only logged; the loop goes on with the next frame, and
                        // catching the exception clears the thread's interrupted status.
                        SDKNmtLog.warn(TAG, "AutoVoiceTranslateRunnable: " + e.getMessage());
                    }
                }
                // 翻译结束
                stopTranslation();
            }
        }

        public void setCanceled(boolean canceled) {
            mIsCanceled = canceled;
        }
    }

    /**
     * Each handle method below fetches its callback under mLock and calls it outside the lock, so
     * app code does not run while mLock is held; a null callback means the result is dropped.
     */
    private void handleTextCallback(TranslationResponse response) {
        SDKNmtLog.info(TAG, "handleTextCallback");
        TextCallback callback = getTextCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleBitmapCallback(ImageResponse response) {
        SDKNmtLog.info(TAG, "handleTextCallback");
        TranslationCallback<ImageResponse> callback = getBitmapCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleDetectCallback(DetectResponse response) {
        SDKNmtLog.debug(TAG, "handleDetectCallback");
        TranslationCallback<DetectResponse> callback = getDetectCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleSupportCallback(SupportResponse response) {
        SDKNmtLog.debug(TAG, "handleSupportCallback");
        TranslationCallback<SupportResponse> callback = getSupportCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleTtsCallback(TTSResponse response) {
        SDKNmtLog.debug(TAG, "handleTTSCallback");
        TranslationCallback<TTSResponse> callback = getTTSCallback();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private void handleInitCallback() {
        SDKNmtLog.debug(TAG, "handleInitCallback");
        InitCallback back = getInitCallback();
        if (back != null) {
            back.onInit();
        }
    }

    private void handleUnInitCallback(int code) {
        SDKNmtLog.debug(TAG, "handleUnInitCallback");
        InitCallback back = getInitCallback();
        if (back != null) {
            back.onUnInit(code);
        }
    }

    /**
     * audioRate comes from the message's arg1.
     */
    private void handleTTSStart(int audioRate) {
        SDKNmtLog.debug(TAG, "handleTTSStart " + audioRate);
        SpeechTranslationCallback<SpeechTranslationResponse> back = getSpeechTranslationCallback();
        if (back != null) {
            back.onTTSStart(audioRate);
        }
    }

    private void handleTTSFrame(byte[] frame, int index) {
        SDKNmtLog.debug(TAG, "handleTTSFrame");
        SpeechTranslationCallback<SpeechTranslationResponse> back = getSpeechTranslationCallback();
        if (back != null) {
            back.onTTSFrame(frame, index);
        }
    }

    private void handleTTSEnd() {
        SDKNmtLog.debug(TAG, "handleTTSEnd");
        SpeechTranslationCallback<SpeechTranslationResponse> back = getSpeechTranslationCallback();
        if (back != null) {
            back.onTTSEnd();
        }
    }

    /**
     * Rejects a bundle without request_type or with an empty request_body. Type 0 is parsed as
     * TextTranslationResponse for the text translation callback, type 4 as DeleteRespone for the
     * delete callback, and other types are logged. A JSON parse error is logged and the callback
     * is not invoked. Example: request_type 4 with a valid JSON body calls deleteCallback.onResult
     * with the parsed object.
     */
    private void handleResult(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("request_type") || TextUtils.isEmpty(bundle.getString("request_body"))) {
            SDKNmtLog.warn(TAG, "handleResult is illegal.");
            return;
        }
        String data = bundle.getString("request_body");
        SDKNmtLog.debug(TAG, "handleResult type:" + bundle.getInt("request_type"));
        switch (bundle.getInt("request_type")) {
            case 0:
                TranslationCallback<TextTranslationResponse> callback = getTextTranslationCallback();
                if (callback != null) {
                    try {
                        callback.onResult(GsonUtil.getGson().fromJson(data, TextTranslationResponse.class));
                    } catch (JsonSyntaxException e) {
                        SDKNmtLog.warn(TAG, "handleResult fromJson err.");
                    }
                }
                break;
            case 4:
                TranslationCallback<DeleteRespone> deleteCallback = getDeleteCallback();
                if (deleteCallback != null) {
                    try {
                        deleteCallback.onResult(GsonUtil.getGson().fromJson(data, DeleteRespone.class));
                    } catch (JsonSyntaxException e) {
                        SDKNmtLog.warn(TAG, "handleResult fromJson err.");
                    }
                }
                break;
            default:
                SDKNmtLog.warn(TAG, "error. unknown type: " + bundle.getInt("request_type"));
                break;
        }
    }

    /**
     * state comes from arg1 of MSG_SPEECH_TRANSLATION_STATE_BACK and goes to onTranslationState.
     */
    private void handleSpeechStranslationState(int state) {
        SDKNmtLog.info(TAG, "handleSpeechStranslationState");
        SpeechTranslationCallback<SpeechTranslationResponse> back = getSpeechTranslationCallback();
        if (back != null) {
            back.onTranslationState(state);
        }
    }

    /**
     * A null array is logged and dropped; otherwise the bytes and the int reach onTTSFrame of the
     * speech translation callback.
     */
    private void handleSpeechAudioResult(byte[] bytes, int sampleRate) {
        if (bytes == null) {
            SDKNmtLog.warn(TAG, "handleSpeechAudioResult err, input data is null.");
            return;
        }
        SpeechTranslationCallback<SpeechTranslationResponse> back = getSpeechTranslationCallback();
        if (back != null) {
            back.onTTSFrame(bytes, sampleRate);
        }
    }

    /**
     * Unlike handleResult, no request_type is needed; any non-empty request_body is parsed as
     * SpeechTranslationResponse, and a parse error is logged and swallowed.
     */
    private void handleSpeechTextResult(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("request_body"))) {
            SDKNmtLog.warn(TAG, "handleSpeechTextResult result is illegal.");
            return;
        }
        String data = bundle.getString("request_body");
        SpeechTranslationCallback<SpeechTranslationResponse> callback = getSpeechTranslationCallback();
        if (callback != null) {
            try {
                callback.onResult(GsonUtil.getGson().fromJson(data, SpeechTranslationResponse.class));
            } catch (JsonSyntaxException e) {
                SDKNmtLog.warn(TAG, "handleSpeechTextResult fromJson err.");
            }
        }
    }

    /**
     * Each getter returns the current reference under mLock, which makes it visible to the handler
     * thread even when a setter ran on another thread.
     */
    private InitCallback getInitCallback() {
        synchronized (mLock) {
            return mInitCallback;
        }
    }

    private TextCallback getTextCallback() {
        synchronized (mLock) {
            return mTextCallback;
        }
    }

    private TranslationCallback<TextTranslationResponse> getTextTranslationCallback() {
        synchronized (mLock) {
            return mTextTranslationCallback;
        }
    }

    /**
     * Public, unlike the other getters, so code outside this class can read the speech translation
     * callback.
     */
    public SpeechTranslationCallback<SpeechTranslationResponse> getSpeechTranslationCallback() {
        synchronized (mLock) {
            return mSpeechTranslationCallback;
        }
    }

    private TranslationCallback<ImageResponse> getBitmapCallback() {
        synchronized (mLock) {
            return mBitmapCallback;
        }
    }

    private TranslationCallback<DetectResponse> getDetectCallback() {
        synchronized (mLock) {
            return mDetectCallback;
        }
    }

    private TranslationCallback<SupportResponse> getSupportCallback() {
        synchronized (mLock) {
            return mSupportCallback;
        }
    }

    private TranslationCallback<DeleteRespone> getDeleteCallback() {
        synchronized (mLock) {
            return mDeleteCallback;
        }
    }

    private TranslationCallback<TTSResponse> getTTSCallback() {
        synchronized (mLock) {
            return mTTSCallback;
        }
    }

}
