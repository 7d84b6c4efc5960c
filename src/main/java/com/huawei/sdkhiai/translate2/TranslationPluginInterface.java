/*
 * Connects one client app to a set of cloud translation engines: text translation, language
 * detection, TTS, voice, speech, bitmap translation and user-data deletion. init reads
 * credentials, device id, region and a routing URL from an Intent, builds the engines around one
 * shared Authentication, and stores the first callback it accepts in mPluginCallback. The public
 * request methods check the caller's callback and whether a stored callback exists, then pass the
 * work to the matching engine. Engine results come back through the listener fields, which convert
 * or forward them to mPluginCallback and log usage events through reportBigData. init must run
 * first: before it, several request methods answer with error code 101 or return it, and destroy
 * releases the executor and engines.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.engine.BitmapTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.DeleteUserDataEngine;
import com.huawei.sdkhiai.translate.service.engine.IDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.ITTSEngine;
import com.huawei.sdkhiai.translate.service.engine.ITextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.IVoiceTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngineImpl;
import com.huawei.sdkhiai.translate.service.engine.TTSEngine;
import com.huawei.sdkhiai.translate.service.engine.TextDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.TextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.VoiceTranslationManager;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnDeleteDataListener;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.ReporterUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.StreamSplitUtil;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class TranslationPluginInterface {

    /**
     * Chunk length passed to StreamSplitUtil when onTTSStream hands synthesized audio to the
     * client one frame at a time.
     */
    public static final int FRAME_LENGTH = 800;

    public static final String TAG = "TranslationPluginInterface";

    /**
     * Default for the "region" Intent extra; init sends onUnInit(123) when the extra is missing
     * and region keeps this value.
     */
    public static final int INVALID_REGION_CODE = -1;

    /**
     * Created anew on every initEngine call and shared by each engine built there, and by the
     * speech engine created later; null until init runs.
     */
    public Authentication mAuthentication;

    public Context mContext;

    /**
     * Read from the "deviceId" extra in init and copied into ATConfig; an empty value triggers
     * onUnInit(122).
     */
    public String deviceId;

    /**
     * securityKey and accessKey come from the "auth_sk" and "auth_ak" extras and are handed to
     * Authentication in initEngine; if either is empty, init sends onUnInit(121).
     */
    public String securityKey;

    public String accessKey;

    public String grsUrl;

    public int region;

    /**
     * Single-thread pool created in the constructor; checkInit queues the token fetch on it.
     * destroy shuts it down and sets it to null, after which checkInit queues nothing.
     */
    public ExecutorService mExecutorService;

    /**
     * Unlike the other engines, built lazily by startSpeechTranslation rather than by initEngine.
     */
    public SpeechTranslationEngine mSpeechTranslationEngine;

    public ITextTranslationEngine mTextTranslationEngine;

    public IDetectEngine mDetectEngine;

    public ITTSEngine mTTSEngine;

    public IVoiceTranslationEngine mVoiceTranslationManager;

    public BitmapTranslationEngine mBitmapTranslationEngine;

    /**
     * The registered client callback, set only by linkToDeath. Most request methods treat a null
     * getCallback() as "not initialized", and every listener forwards engine results here.
     */
    public ITranslationPluginCallbackV2 mPluginCallback;

    /**
     * Package name of the calling app, chosen in setCallingClient; it stays null when the client
     * string is empty or matches none of the caller's packages. It is passed to every engine, to
     * Authentication and to each report.
     */
    public String mCallingClient;

    /**
     * mCallingUid and mCallingPid are captured once at construction from Binder and stamped on
     * every usage report.
     */
    public int mCallingUid;

    public int mCallingPid;

    /**
     * Serializes callbacks made by onTextDetect, onVoiceTranslationResult, onState, onVoiceGet and
     * the three TTS helpers. The other forwarders instead copy mPluginCallback to a local before
     * the null check.
     */
    public Object mPluginCallbackLock = new Object();

    /**
     * Receives the outcome of DeleteUserDataEngine.deleteUserData and passes its Bundle unchanged
     * to the client through onResult.
     */
    public OnDeleteDataListener mOnDeleteDataListener = new OnDeleteDataListener() {
        @Override
        public void onDeleteResult(Bundle result) {
            onResult(result);
        }
    };

    /**
     * Listener installed on the text engine. Each result is forwarded first and reported
     * afterwards, with event ids in the 3000 range.
     */
    public OnTextTranslateListener mOnTextTranslateListener = new OnTextTranslateListener() {
        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onTextSupportLanguages");
            TranslationPluginInterface.this.onSupport(response);

            if (response != null) {
                // SupportResponse supplies no duration here, so the event is logged with 0.
                reportBigData("3004", "supportText", 0L,
                        response.getErrorCode());
            }
        }

        @Override
        public void onTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "onTextTranslationResult");
            TranslationPluginInterface.this.onTextTranslationResult(response);

            if (response != null) {
                reportBigData("3001", "translationText",
                        response.getDuration(), response.getErrorCode());
            }
        }

        // The newer response type reaches the client as a Bundle with request_type 0 and a JSON
        // body. This is the same shape sendRequest accepts for type 0, so the client can pair
        // replies with requests by type.
        @Override
        public void onTranslationResult(TextTranslationResponse textTranslationResponse) {
            SDKNmtLog.info(TAG, "onTextTranslationResult new");
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 0);
            bundle.putString("request_body", GsonUtil.getGson().toJson(textTranslationResponse));
            onResult(bundle);

            if (textTranslationResponse != null) {
                reportBigData("3001", "translationText",
                        textTranslationResponse.getDuration(), textTranslationResponse.getErrorCode());
            }
        }
    };

    /**
     * Forwards detection results to the client and logs event 3002 with the response's duration
     * and error code.
     */
    public OnTextDetectListener mOnTextDetectListener = new OnTextDetectListener() {
        @Override
        public void onDetect(DetectResponse response) {
            SDKNmtLog.info(TAG, "onDetect");
            TranslationPluginInterface.this.onTextDetect(response);

            if (response != null) {
                reportBigData("3002", "detect",
                        response.getDuration(), response.getErrorCode());
            }
        }
    };

    /**
     * Listener installed on VoiceTranslationManager. It carries support lists, synthesized audio,
     * text results and state changes.
     */
    public OnVoiceTranslationListener mOnVoiceTranslationListener = new OnVoiceTranslationListener() {

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onVoiceSupportLanguages");
            TranslationPluginInterface.this.onSupport(response);

            if (response != null) {
                reportBigData("3005", "supportVoice", 0L,
                        response.getErrorCode());
            }
        }

        @Override
        public void onTTSStream(byte[] data, int status) {
            SDKNmtLog.info(TAG, "onTTSStream");
            if (TranslationPluginInterface.this.getCallback() != null) {
                TranslationPluginInterface.this.onTTSStartV2(status);
                for (byte[] bytes : StreamSplitUtil.getListByteArray(data, FRAME_LENGTH)) {
                    TranslationPluginInterface.this.onTTSFrameV2(bytes, status);
                }
                TranslationPluginInterface.this.onTTSEndV2();
            }
        }

        @Override
        public void onTranslationResult(SpeechTranslationResponse response) {
            SDKNmtLog.info(TAG, "onVoiceTranslationResult");
            TranslationPluginInterface.this.onVoiceTranslationResult(response);

            // Only responses whose finalType is "final" are logged, so intermediate partial
            // results produce no usage events.
            if (response != null && TextUtils.equals(response.getFinalType(), "final")) {
                reportBigData("3008", "translationVoice",
                        response.getDuration(), response.getErrorCode());
            }
        }

        @Override
        public void onTranslationState(int state) {
            // The state code is passed through unchanged to onSpeechTranslationState.
            SDKNmtLog.info(TAG, "onTranslationState" + state);
            TranslationPluginInterface.this.onState(state);
        }
    };

    /**
     * Listener installed on the TTS engine. Synthesized results are forwarded through onVoiceGet,
     * and support lists through onSupport.
     */
    public OnTTSListener mOnTTsListener = new OnTTSListener() {

        @Override
        public void onResult(TTSResponse ttsResponse) {
            SDKNmtLog.info(TAG, "onTTSResult");
            TranslationPluginInterface.this.onVoiceGet(ttsResponse);

            if (ttsResponse != null) {
                reportBigData("3007", "tts",
                        ttsResponse.getDuration(), ttsResponse.getErrorCode());
            }
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "onTTSSupportLanguages");
            TranslationPluginInterface.this.onSupport(response);

            if (response != null) {
                reportBigData("3006", "supportTTS", 0L,
                        response.getErrorCode());
            }
        }
    };

    /**
     * Listener installed on the bitmap engine. Unlike the other listeners, it logs no usage
     * events.
     */
    public OnBitmapTranslateListener mBitmapTranslateListener = new OnBitmapTranslateListener() {
        @Override
        public void onTranslationResult(ImageResponse response) {
            SDKNmtLog.info(TAG, "bitmapTranslateListener onTranslationResult");
            TranslationPluginInterface.this.onBitmapTranslationResult(response);
        }

        @Override
        public void onSupportLanguages(SupportResponse response) {
            SDKNmtLog.info(TAG, "bitmapTranslateListener onSupportLanguages");
            TranslationPluginInterface.this.onSupport(response);
        }
    };

    /**
     * Binder.getCallingUid and getCallingPid reflect a remote caller only while a binder call is
     * being handled, so the identity recorded by setCallingClient depends on constructing this
     * object inside such a call.
     */
    public TranslationPluginInterface(Context context, String client) {
        mContext = context;
        setCallingClient(client);
        mExecutorService = TranslationUtils.buildSingleThreadPool();
    }

    /**
     * Each engine is destroyed and its field set to null, so a second destroy finds nothing left
     * to release. mPluginCallback and mAuthentication are not touched here.
     */
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");

        Optional.ofNullable(mExecutorService).ifPresent((executorService) -> {
            executorService.shutdown();
            mExecutorService = null;
        });

        Optional.ofNullable(mTextTranslationEngine).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mTextTranslationEngine = null;
        });

        Optional.ofNullable(mVoiceTranslationManager).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mVoiceTranslationManager = null;
        });

        Optional.ofNullable(mDetectEngine).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mDetectEngine = null;
        });
        Optional.ofNullable(mTTSEngine).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mTTSEngine = null;
        });

        Optional.ofNullable(mSpeechTranslationEngine).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mSpeechTranslationEngine = null;
        });

        Optional.ofNullable(mBitmapTranslationEngine).ifPresent((serviceEngine) -> {
            serviceEngine.destroy();
            mBitmapTranslationEngine = null;
        });

        // The destroy event is always reported with code 200, whatever state the object was in.
        reportBigData("3003", "destroy", 0L,
                200);
    }

    /**
     * Returns silently on a null callback. Before init it answers the caller with DetectResponse
     * error 101. Otherwise the result arrives later through mOnTextDetectListener to the stored
     * callback, not to the callback passed in.
     */
    public synchronized void detect(DetectRequest param, ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "detect ");
        if (callback == null) {
            SDKNmtLog.err(TAG, "detect input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "detect Exception for uninit");
            callback.onDetect(DetectResponse.createError(101));
            return;
        }

        // mDetectEngine is null before init and after destroy; in those cases the request is
        // dropped without a reply.
        if (mDetectEngine != null) {
            mDetectEngine.getDetect(param);
        }

    }

    /**
     * Steps run in this order: copy config into ATConfig, report missing values, rebuild all
     * engines, then either re-announce an existing registration or validate and register the new
     * callback.
     */
    public synchronized void init(ITranslationPluginCallbackV2 callback, Intent config) {

        // ATConfig is filled before initEngine so that the engines built next can read the device
        // id, region and routing URL.
        ATConfig.setAppContext(mContext.getApplicationContext());
        securityKey = config.getStringExtra("auth_sk");
        accessKey = config.getStringExtra("auth_ak");
        deviceId = config.getStringExtra("deviceId");
        region = config.getIntExtra("region", INVALID_REGION_CODE);
        grsUrl = config.getStringExtra("grs");

        // Only whether each key is empty is logged, never the key values themselves.
        SDKNmtLog.sd(TAG, "securityKey empty = " + TextUtils.isEmpty(securityKey) + "::::::accessKey empty = "
                + TextUtils.isEmpty(accessKey));

        ATConfig.setUdid(deviceId);
        ATConfig.setRegion(region);
        ATConfig.setGrsUrl(grsUrl);
        // These three checks send onUnInit to the caller but do not stop init, so more than one
        // code can fire. For example, empty keys and a missing region send 121 and then 123, and
        // the engines are still built.
        if (callback != null && (TextUtils.isEmpty(securityKey) || TextUtils.isEmpty(accessKey))) {
            callback.onUnInit(121);
        }
        if (callback != null && TextUtils.isEmpty(deviceId)) {
            callback.onUnInit(122);
        }
        if (callback != null && region == INVALID_REGION_CODE) {
            callback.onUnInit(123);
        }

        // Runs on every init call, including repeated ones, so existing engines and Authentication
        // are replaced by new instances.
        initEngine();

        // On a repeated init, onInit goes to the callback stored earlier, and the callback passed
        // in this time is never registered.
        if (getCallback() != null) {
            SDKNmtLog.warn(TAG, "init has inited.");
            onInit();
            return;
        }

        if (callback == null) {
            SDKNmtLog.err(TAG, "init error because input para callback error.");
            return;
        }

        // checkInit returns 118 only when there is no network. Authentication problems are found
        // later on the executor and reported through onUnInitV2.
        int errCode = checkInit();
        if (errCode != 200) {
            callback.onUnInit(errCode);
            reportBigData("3000", "init", 0L, errCode);
            return;
        }

        // From here on, every engine result and the onInit notice go to this callback.
        linkToDeath(callback);
        onInit();
        reportBigData("3000", "init", 0L,
                200);
    }

    /**
     * A request must carry a "request_type" key and a non-empty "request_body"; anything else is
     * dropped with no callback.
     */
    public synchronized void sendRequest(Bundle request, ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        }

        if (request == null || !request.containsKey("request_type")
                || TextUtils.isEmpty(request.getString("request_body"))) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        }

        // Before init, a reply Bundle that echoes the request type is built. Type 0 gets a
        // TextTranslationResponse with error 101. Type 4 parses the body so the error
        // DeleteRespone can carry the request's UUID. Any other type makes the client receive a
        // null Bundle.
        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "sendRequest Exception for uninit");
            Bundle result = new Bundle();
            result.putInt("request_type", request.getInt("request_type"));
            if (request.getInt("request_type") == 0) {
                result.putString("request_body",
                        GsonUtil.getGson().toJson(new TextTranslationResponse(101)));
            } else if (request.getInt("request_type") == 4) {
                String body = request.getString("request_body");
                DeleteRequest req = null;

                try {
                    req = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(body), DeleteRequest.class);
                } catch (JsonSyntaxException e) {
                    // If the delete body fails to parse, the method returns before
                    // callback.onResult, so the client receives no reply.
                    SDKNmtLog.err(TAG, "sendRequest delete fromJson err.");
                    return;
                }

                // If parsing yields null, the reply Bundle holds only request_type and no body.
                if (req != null) {
                    DeleteRespone respone = new DeleteRespone(req.getUUID());
                    respone.setErrorCode(101);
                    result.putString("request_body", GsonUtil.getGson().toJson(respone));
                }
            } else {
                SDKNmtLog.err(TAG, "sendRequest unknown request type.");
                result = null;
            }
            callback.onResult(result);
            return;
        }

        // After init, requests are dispatched by type in sendRequestInner, and replies arrive
        // asynchronously.
        sendRequestInner(request);
    }

    /**
     * Returns 120 for a null callback or 101 before init, as decided by checkParams; otherwise it
     * returns whatever code the speech engine gives for starting.
     */
    public synchronized int startSpeechTranslation(Bundle config, ITranslationPluginCallbackV2 callback)
            throws RemoteException {
        SDKNmtLog.info(TAG, "startSpeechTranslation");

        int errCode = checkParams(callback);
        if (errCode != 200) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err. input params is Invalid.");
            return errCode;
        }

        if (mSpeechTranslationEngine == null) {
            // Created once with the current mCallingClient and mAuthentication and then reused by
            // later calls. An init that runs afterwards does not rebuild it.
            mSpeechTranslationEngine = new SpeechTranslationEngineImpl(mCallingClient, mAuthentication);
        }

        if (mSpeechTranslationEngine != null) {
            // The callback is set again on every start, so the speech engine reports to the
            // callback of the latest start call rather than to mPluginCallback.
            mSpeechTranslationEngine.setCallback(callback);
            return mSpeechTranslationEngine.startSpeechTranslation(config);
        } else {
            SDKNmtLog.err(TAG, "startSpeechTranslation fail.");
            return 103;
        }
    }

    /**
     * Returns without any reply when the callback is null or init has not run. Results come later
     * through mOnVoiceTranslationListener.
     */
    public synchronized void startVoiceTranslation(String srcLanguage, String dstLanguage, boolean isAutoPlay,
            ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "startVoiceTranslation");
        if (callback == null) {
            SDKNmtLog.err(TAG, "startVoiceTranslation input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "startVoiceTranslation Exception for uninit");
            return;
        }

        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.startTranslation(srcLanguage, dstLanguage, isAutoPlay);
        }

    }

    /**
     * Uses the same checks as startSpeechTranslation. It returns 103 if no speech engine was ever
     * created, meaning startSpeechTranslation has not succeeded in creating one.
     */
    public synchronized int stopSpeechTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "stopSpeechTranslation");

        int errCode = checkParams(callback);
        if (errCode != 200) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation err, errCode=" + errCode);
            return errCode;
        }

        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.stopSpeechTranslation();
        } else {
            SDKNmtLog.err(TAG, "stopSpeechTranslation fail.");
            return 103;
        }
    }

    /**
     * Before init, the caller is answered on its onVoiceTranslationResult method with a
     * TranslationResponse error 101.
     */
    public synchronized void stopTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "stopTranslation");
        if (callback == null) {
            SDKNmtLog.err(TAG, "stopTranslation input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "stopTranslation Exception for uninit");
            callback.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        }

        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.stopTranslation();
        }

    }

    /**
     * engineType selects the engine: 0 text, 1 voice, 2 TTS, 4 speech, 5 bitmap; any other value
     * is answered with error 109. When the engine exists, its list comes back asynchronously
     * through that engine's listener.
     */
    public synchronized void support(int engineType, ITranslationPluginCallbackV2 callback)
            throws RemoteException {
        // Sends the 101 error to the caller when init has not run, but does not stop this method,
        // so the switch below still runs.
        checkCallback(callback);
        if (callback == null) {
            return;
        }
        switch (engineType) {
            case 0:
                if (mTextTranslationEngine != null) {
                    mTextTranslationEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called text with no preceding init - ignoring");
                }
                break;
            case 4:
                if (mSpeechTranslationEngine != null) {
                    mSpeechTranslationEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "Currently not implemented.");
                }
                break;
            case 1:
                if (mVoiceTranslationManager != null) {
                    mVoiceTranslationManager.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called voice with no preceding init - ignoring");
                }
                break;
            case 2:
                if (mTTSEngine != null) {
                    mTTSEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called tts with no preceding init - ignoring");
                }
                break;
            case 5:
                if (mBitmapTranslationEngine != null) {
                    mBitmapTranslationEngine.getSupportLanguages();
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "Currently not implemented.");
                }
                break;
            default:
                callback.onSupport(SupportResponse.createError(109));
                SDKNmtLog.warn(TAG, "support called with invalid engine type");
        }

    }

    /**
     * There is no init check here. Before init or after destroy the bitmap engine is null and the
     * request is dropped silently; otherwise the result arrives through mBitmapTranslateListener.
     */
    public synchronized void translateBitmap(ITranslationPluginCallbackV2 callback, ImageRequest imageRequst)
            throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        }

        if (imageRequst == null) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        }
        if (mBitmapTranslationEngine != null) {
            mBitmapTranslationEngine.translateBitmap(imageRequst);
        }
    }

    /**
     * Before init the caller gets TTSResponse error 101 through onVoiceGet. Otherwise the audio
     * comes back through mOnTTsListener.
     */
    public synchronized void tts(TTSRequest params, ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "tts input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "tts Exception for uninit");
            callback.onVoiceGet(TTSResponse.createError(101));
            return;
        }

        if (mTTSEngine != null) {
            mTTSEngine.tts(params);
        }

    }

    /**
     * Audio buffers are passed to the voice manager as they are, with no length check here. Before
     * init the caller gets a TranslationResponse error 101.
     */
    public synchronized void writeAudio(byte[] buffer, ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "writeAudio input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "writeAudio Exception for uninit");
            callback.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        }

        if (mVoiceTranslationManager != null) {
            mVoiceTranslationManager.writeAudio(buffer);
        }

    }

    /**
     * Returns 120 or 101 from checkParams, 103 when no speech engine exists, or the engine's own
     * code for the written chunk.
     */
    public synchronized int writeSpeechData(byte[] data, ITranslationPluginCallbackV2 callback)
            throws RemoteException {
        int errCode = checkParams(callback);
        if (errCode != 200) {
            SDKNmtLog.err(TAG, "writeSpeechData err, errCode=" + errCode);
            return errCode;
        }

        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeSpeechData(data);
        } else {
            SDKNmtLog.err(TAG, "writeSpeechData fail.");
            return 103;
        }
    }

    /**
     * Text path of the speech session, with the same return codes as writeSpeechData.
     */
    public synchronized int writeTextData(String text, ITranslationPluginCallbackV2 callback) throws RemoteException {
        int errCode = checkParams(callback);
        if (errCode != 200) {
            SDKNmtLog.err(TAG, "writeTextData err, errCode=" + errCode);
            return errCode;
        }

        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeTextData(text);
        } else {
            SDKNmtLog.err(TAG, "writeTextData fail.");
            return 103;
        }
    }

    /**
     * Not synchronized. Each engine field is copied to a local before the null check, so a destroy
     * on another thread that clears the field cannot make the call below dereference null. Type 5
     * has no case and falls to the error log.
     */
    public void cancel(int engineType) {
        SDKNmtLog.info(TAG, "cancel: " + engineType);

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "cancelTranslation Exception for uninit");
            return;
        }

        switch (engineType) {
            case 0:
                ITextTranslationEngine textEngine = mTextTranslationEngine;
                if (textEngine != null) {
                    textEngine.cancelTranslation();
                }
                break;
            case 1:
                IVoiceTranslationEngine voiceEngine = mVoiceTranslationManager;
                if (voiceEngine != null) {
                    voiceEngine.cancelTranslation();
                }
                break;
            case 3:
                IDetectEngine detectEngine = mDetectEngine;
                if (detectEngine != null) {
                    detectEngine.cancelDetect();
                }
                break;
            case 2:
                ITTSEngine ttsEngine = mTTSEngine;
                if (ttsEngine != null) {
                    ttsEngine.cancelTTS();
                }
                break;
            case 4:
                SpeechTranslationEngine speechEngine = mSpeechTranslationEngine;
                if (speechEngine != null) {
                    speechEngine.cancelTranslation();
                }
                break;
            default:
                SDKNmtLog.err(TAG, "cancel called with invalid engine type");
                break;
        }
    }

    /**
     * Picks the first package of the calling uid that is a prefix of the client string. For
     * example, client "com.example.app:worker" with package "com.example.app" gives mCallingClient
     * "com.example.app".
     */
    private void setCallingClient(String callingClient) {
        mCallingUid = Binder.getCallingUid();
        String[] appNames = mContext.getPackageManager().getPackagesForUid(mCallingUid);
        if (!TextUtils.isEmpty(callingClient)) {
            for (String name : appNames) {
                if (callingClient.startsWith(name)) {
                    mCallingClient = name;
                    SDKNmtLog.info(TAG, "setCallingClient pacakage name: " + mCallingClient + ", client="
                            + callingClient);
                    break;
                }
            }
        }
        mCallingPid = Binder.getCallingPid();
        SDKNmtLog.debug(TAG, "setCallingClient pacakage name: " + mCallingPid);
        // Passes the caller's pid and uid to the TrsClient when an Authentication with a client
        // already exists at this point.
        if (mAuthentication != null && mAuthentication.getTrsClient() != null) {
            mAuthentication.getTrsClient().setCurrentCallingId(mCallingPid, mCallingUid);
        }
    }

    /**
     * Stores the observer only when none is registered yet; later observers are ignored and the
     * first one stays.
     */
    private void linkToDeath(ITranslationPluginCallbackV2 observer) {

        if (mPluginCallback != null) {
            SDKNmtLog.warn(TAG, "has linkToDeath.");
            return;
        }

        mPluginCallback = observer;
    }

    /**
     * Called from the executor thread in checkInit, so it reads the field once into a local before
     * the null check.
     */
    private void onUnInitV2(int err) {
        ITranslationPluginCallbackV2 observer = mPluginCallback;

        if (observer == null) {
            SDKNmtLog.err(TAG, "onUnInit mPluginCallback is null.");
            return;
        }

        observer.onUnInit(err);
    }

    /**
     * Receives Bundles from the delete listener and from the newer text-translation result.
     */
    private void onResult(Bundle result) {
        ITranslationPluginCallbackV2 observer = mPluginCallback;

        if (observer == null) {
            SDKNmtLog.err(TAG, "onResult mPluginCallback is null.");
            return;
        }

        observer.onResult(result);
    }

    private void onTextTranslationResult(TranslationResponse response) {
        ITranslationPluginCallbackV2 observer = mPluginCallback;

        if (observer == null) {
            SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
            return;
        }
        // Unlike the locked forwarders, this lets RemoteException reach the engine that invoked
        // the listener.
        observer.onTextTranslationResult(response);
    }

    /**
     * Holds mPluginCallbackLock while calling out and logs RemoteException instead of passing it
     * on.
     */
    private void onTextDetect(DetectResponse response) {
        synchronized (this.mPluginCallbackLock) {
            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onDetect mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onDetect(response);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onDetect err: " + e.getMessage());
            }
        }

    }

    /**
     * The speech response is serialized to JSON and sent as a Bundle with request_type 1 through
     * onSpeechTranslationTxtResult.
     */
    private void onVoiceTranslationResult(SpeechTranslationResponse response) {
        synchronized (mPluginCallbackLock) {
            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onVoiceTranslationResult mPluginCallback is null.");
                return;
            }
            try {
                Bundle bundle = new Bundle();
                String result = GsonUtil.getGson().toJson(response);

                bundle.putInt("request_type", 1);
                bundle.putString("request_body", result);
                mPluginCallback.onSpeechTranslationTxtResult(bundle);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onVoiceTranslationResult err: " + e.getMessage());
            }
        }
    }

    private void onState(int state) {
        synchronized (mPluginCallbackLock) {

            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onTranslationState mPluginCallback is null.");
                return;
            }
            try {
                mPluginCallback.onSpeechTranslationState(state);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTranslationState err: " + e.getMessage());
            }

        }
    }

    private void onVoiceGet(TTSResponse response) {
        synchronized (mPluginCallbackLock) {

            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onVoiceGet mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onVoiceGet(response);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onVoiceGet err: " + e.getMessage());
            }

        }
    }

    /**
     * Opens a TTS stream for the client; onTTSStream always calls it before any frames.
     */
    private void onTTSStartV2(int status) {
        synchronized (mPluginCallbackLock) {

            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onTTSStart mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onTTSStart(status);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSStart err: " + e.getMessage());
            }

        }
    }

    /**
     * Closes the stream after the last frame from onTTSStream.
     */
    private void onTTSEndV2() {
        synchronized (mPluginCallbackLock) {

            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onTTSEnd mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onTTSEnd();
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSEnd err: " + e.getMessage());
            }

        }
    }

    /**
     * Each FRAME_LENGTH chunk of audio is delivered through onSpeechTranslationAudioResult
     * together with the stream's status.
     */
    private void onTTSFrameV2(byte[] array, int status) {
        synchronized (mPluginCallbackLock) {

            if (mPluginCallback == null) {
                SDKNmtLog.err(TAG, "onTTSFrame mPluginCallback is null.");
                return;
            }

            try {
                mPluginCallback.onSpeechTranslationAudioResult(array, status);
            } catch (RemoteException e) {
                SDKNmtLog.err(TAG, "onTTSFrame err: " + e.getMessage());
            }

        }
    }

    /**
     * Called by init both on first registration and when init is called again.
     */
    private void onInit() {
        ITranslationPluginCallbackV2 observer = mPluginCallback;

        if (observer == null) {
            SDKNmtLog.err(TAG, "onInit mPluginCallback is null.");
            return;
        }

        observer.onInit();
    }

    private void onBitmapTranslationResult(ImageResponse response) {
        ITranslationPluginCallbackV2 observer = mPluginCallback;

        if (observer == null) {
            SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
            return;
        }
        observer.onBitmapTranslationResult(response);
    }

    /**
     * Shared by all four listeners that report supported languages, so the client cannot tell from
     * this call which engine answered.
     */
    private void onSupport(SupportResponse response) {
        ITranslationPluginCallbackV2 observer = mPluginCallback;
        if (observer == null) {
            SDKNmtLog.err(TAG, "onSupport mPluginCallback is null.");
            return;
        }

        try {
            observer.onSupport(response);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "onSupport err: " + e.getMessage());
        }

    }

    /**
     * Runs on the executor thread. It clears any auth entry stored for this package and then
     * requests a token for vendor "hi_voice". An empty token is only logged and does not notify
     * the client.
     */
    private void getAuthenticationFromServer() {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "getAuthenticationFromServer mAuthentication is null.");
            return;
        }

        mAuthentication.removeAuthPackageName(mCallingClient);
        String token = mAuthentication.getAccessTokenByVendor("hi_voice", mCallingClient);
        if (TextUtils.isEmpty(token)) {
            SDKNmtLog.warn(TAG, "get token from server error");
        }
    }

    private ITranslationPluginCallbackV2 getCallback() {
        return mPluginCallback;
    }

    /**
     * The null-callback check comes first, so a null callback before init yields 120 rather than
     * 101; 200 means both checks passed.
     */
    private int checkParams(ITranslationPluginCallbackV2 callback) {
        if (callback == null) {
            SDKNmtLog.err(TAG, "checkParams input param callback is null.");
            return 120;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "checkParams Exception for uninit");
            return 101;
        }

        return 200;
    }

    /**
     * Only the network check affects the return value. The queued authentication work reports
     * later through onUnInitV2, so a 200 here does not mean authentication succeeded.
     */
    private int checkInit() {
        SDKNmtLog.info(TAG, "checkInit.");
        if (!TranslationUtils.isNetworkAvailable(mContext)) {
            SDKNmtLog.info(TAG, "Init err. Network is not available.");
            return 118;
        }

        Optional.ofNullable(mExecutorService).ifPresent((executorService) -> {
            // After the token fetch, the client gets 103 if there is no Authentication, or 114 if
            // Authentication lists the calling package as blocked.
            executorService.execute(() -> {
                getAuthenticationFromServer();
                if (mAuthentication == null) {
                    SDKNmtLog.err(TAG, "mAuthentication is null.");
                    onUnInitV2(103);
                } else {
                    if (mAuthentication.isPackageInBlacklist(mCallingClient)) {
                        SDKNmtLog.warn(TAG, "auth this client is not support: " + mCallingClient);
                        onUnInitV2(114);
                    }
                }
            });
        });

        return 200;
    }

    /**
     * Only notifies the caller and reports nothing back, so the caller cannot use it to stop its
     * own work.
     */
    private void checkCallback(ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "support input param callback is null.");
            return;
        }

        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "support Exception for uninit");
            callback.onSupport(SupportResponse.createError(101));
        }
    }

    /**
     * Builds a fresh TrsClient and Authentication from the current keys and calling package, then
     * five engines that share them. Each engine is given its listener so its results reach
     * mPluginCallback.
     */
    private void initEngine() {
        TrsClient trsClient = new TrsClient(mCallingClient);
        mAuthentication = new Authentication(trsClient, securityKey, accessKey);
        mTextTranslationEngine = new TextTranslationEngine(mCallingClient, mAuthentication);
        mTextTranslationEngine.setTranslateListener(mOnTextTranslateListener);
        mDetectEngine = new TextDetectEngine(mCallingClient, mAuthentication);
        mDetectEngine.setDetectListener(mOnTextDetectListener);
        mTTSEngine = new TTSEngine(mCallingClient, mAuthentication);
        mTTSEngine.setOnTTSListener(mOnTTsListener);
        mVoiceTranslationManager = new VoiceTranslationManager(mCallingClient, mAuthentication);
        mVoiceTranslationManager.setOnTranslateListener(mOnVoiceTranslationListener);
        mBitmapTranslationEngine = new BitmapTranslationEngine(mCallingClient, mAuthentication);
        mBitmapTranslationEngine.setTranslateBitmapListener(mBitmapTranslateListener);
    }

    /**
     * Type 0 is text translation and type 4 is user-data deletion. Bodies pass through
     * JsonSanitizer before Gson parses them, and parse errors are only logged, so the client gets
     * no reply.
     */
    private void sendRequestInner(Bundle request) {
        String body = request.getString("request_body");

        switch (request.getInt("request_type")) {
            case 0:
                if (mTextTranslationEngine != null) {
                    try {
                        TextTranslationRequest req = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(body),
                                TextTranslationRequest.class);
                        // The text result comes back through mOnTextTranslateListener, not as a
                        // return value.
                        mTextTranslationEngine.translate(req);
                    } catch (JsonSyntaxException e) {
                        SDKNmtLog.err(TAG, "sendRequest fromJson err.");
                    }

                }
                break;
            case 4:
                DeleteRequest req = null;
                try {
                    req = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(body), DeleteRequest.class);
                } catch (JsonSyntaxException e) {
                    SDKNmtLog.err(TAG, "sendRequest delete fromJson err.");
                    return;
                }

                if (req != null) {
                    // Deletion goes through the DeleteUserDataEngine singleton with the caller's
                    // package. Its result returns through mOnDeleteDataListener and then onResult.
                    DeleteUserDataEngine.getInstance().deleteUserData(req.getUUID(), mCallingClient,
                            mOnDeleteDataListener, mAuthentication);
                }
                break;
            default:
                SDKNmtLog.err(TAG, "error. unknow type: " + request.getInt("request_type"));
                break;
        }
    }

    /**
     * Stamps each usage event with the calling package, uid and pid recorded at construction, so
     * events can be traced to the calling app.
     */
    private void reportBigData(String eventId, String interfaceName, long duration, int errorCode) {
        ReporterUtil.ReportData data = new ReporterUtil.ReportData();

        data.setEventId(eventId);
        data.setClient(mCallingClient);
        data.setInterfaceName(interfaceName);
        data.setDuration(duration);
        data.setErrorCode(errorCode);
        data.setUid(mCallingUid);
        data.setPid(mCallingPid);

        ReporterUtil.reportEvent(data);
    }
}
