/*
 * Runs a cloud text-to-speech request and reports its outcome to an audio Handler as numbered
 * messages. doTtsRequest checks input and network, records a start time and arms a one-shot
 * timeout timer. It then sends the synthesis request straight away with a cached token, or first
 * fetches a token through AsAuthCallback, whose success path calls textToSpeak. A response, a
 * token failure or the timeout can each end the request; mTimeoutTimer and mTimerExecuting,
 * guarded by this instance's lock, decide which one is reported. The token and its expiry time
 * persist in preferences between requests.
 */
package com.huawei.kit.tts.sdk.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.sdk.UnifiedManager;
import com.huawei.kit.tts.sdk.cloud.asrequest.AsReq;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.kit.tts.security.WhiteboxEncryption;
import com.huawei.kit.tts.utils.NetworkUtils;
import com.huawei.kit.tts.utils.SystemPropertyUtils;
import com.huawei.kit.tts.utils.TFileUtil;
import com.huawei.kit.tts.utils.TLog;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云侧合成
 **/
public class AsClient {
    /**
     * 日志TAG
     */
    public static final String TAG = "AsClient";
    /**
     * Used as the default when reading preferences and to clear them; isTokenExpired treats an
     * empty stored expiry as "no token yet".
     */
    public static final String EMPTY_STRING = "";

    /**
     * System.nanoTime() at the start of the latest doTtsRequest; onResponse only uses it to log
     * elapsed milliseconds.
     */
    public long mStartTime = 0L;

    // 纳秒和毫秒转换数
    public static final long MILLISECOND_TO_NANOSECOND = 1000000L;

    /**
     * Set true by the timeout task once it wins the race, so a later response or token result is
     * dropped and only the timeout message reaches the handler. It is reset to false when a new
     * timer is armed and in release.
     */
    public boolean mTimerExecuting = false;

    /**
     * as accessToken
     */
    public String mToken = null;
    /**
     * One instance serves every request; getToken overwrites its stored request parameters before
     * each token fetch.
     */
    public AsAuthCallback mAsAuthCallback = null;
    public AsAccessCallback mAsCallback = null;
    public Context mContext = null;
    public Handler mAudioHandler = null;
    public IHwTtsCallbackInner mCallback;
    /**
     * The timer of the current request. It is replaced on each request and nulled when a response
     * or a token failure cancels it; the timer task compares itself with this field to know
     * whether it is still current.
     */
    public Timer mTimeoutTimer = null;
    public UnifiedManager mUAManager = null;

    /**
     * Both callbacks are created once here and reused for every request sent through the
     * UnifiedManager.
     */
    public AsClient(Context activity, Handler mHandler, IHwTtsCallbackInner callback) {
        this.mAudioHandler = mHandler;
        this.mContext = activity;
        mCallback = callback;

        mAsCallback = new AsAccessCallback();
        mAsAuthCallback = new AsAuthCallback();

        mUAManager = new UnifiedManager(activity);

    }

    /**
     * 停止合成
     *
     */
    public void release() {
        // Cancelling the timer first means no timeout message follows; releaseAll then ends the
        // manager's pending work.
        TLog.logInfo(TAG, "release");
        if (null != mTimeoutTimer) {
            TLog.logInfo(TAG, "release, cancel mTimeoutTimer");
            mTimeoutTimer.cancel();
            mTimerExecuting = false;
        }
        if (null != mUAManager) {
            mUAManager.releaseAll();
        }
    }

    public void preConnect() {
        TLog.logInfo(TAG, "preConnect");
        if (null != mUAManager) {
            // Only delegates to the manager, and does nothing if the manager is null.
            mUAManager.preConnect(mContext);
        }
    }

    /**
     * 重置token和读取到的过期时间
     *
     */
    public void resetTokenAndTime() {
        TLog.logInfo(TAG, "resetTokenAndTime");
        // With both values empty, the next isTokenExpired call finds no expiry record and returns
        // true, so the following request fetches a fresh token.
        TFileUtil.savePreference(mContext, "prefs_as_token", EMPTY_STRING);
        TFileUtil.savePreference(mContext, "prefs_as_token_expire_time", EMPTY_STRING);

    }

    /**
     * 合成主入口
     *
     * @param initParams 设备信息
     * @param speakParams 合成语言信息
     * @param text 待合成文本
     * @param utteranceId 合成文本id
     */
    public void doTtsRequest(AsInitParams initParams, AsSpeakParams speakParams, String text, String utteranceId) {

        TLog.logInfo(TAG, "doTtsRequest");
        // Invalid input returns silently: no timer is armed and no message is sent to the handler.
        if (null == initParams || null == speakParams || TextUtils.isEmpty(text)) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            TLog.logInfo(TAG, "network not connected");
            // Message 302 is sent before any timer exists, so a missing network never also
            // produces a timeout message.
            mAudioHandler.sendMessage(mAudioHandler.obtainMessage(302, "10003:no network"));
            return;
        }

        mStartTime = System.nanoTime();
        TLog.logInfo(TAG, "set mStartTime = " + mStartTime);
        // The timer is armed before the token check, so time spent fetching a token counts toward
        // the same limit.
        setTimoutTimerTask();

        // Besides answering, isTokenExpired loads mToken from preferences when the token is still
        // valid, and textToSpeak then sends it.
        if (isTokenExpired()) {
            TLog.logInfo(TAG, "token expired, getToken");
            getToken(initParams, speakParams, text, utteranceId);
            return;
        }
        TLog.logInfo(TAG, "token not expired, textToSpeak directly.");
        textToSpeak(initParams, speakParams, text, utteranceId);
    }



    /**
     * Returns the timeout in milliseconds: 3000 when isOverseasEmui is true, otherwise 1500.
     */
    private int getTimeout() {
        if (SystemPropertyUtils.isOverseasEmui()) {
            TLog.logInfo(TAG, "getTimeout oversea");
            return 3000;
        }
        TLog.logInfo(TAG, "getTimeout china");
        return 1500;
    }

    private String getAsUrl() {
        TLog.logTestDebug(TAG, "AS_TTS_URL = /hivoice/v3/tts");
        return "/hivoice/v3/tts";
    }

    private void textToSpeak(AsInitParams initParams, AsSpeakParams speakParams, String text, String utteranceId) {

        TLog.logDebug(TAG, "textToSpeak");
        if(null == mUAManager){
            TLog.logError(TAG,"textToSpeak failed, mUAManager null");
            return;
        }
        // Builds the request body and the routing fields; the stored mToken goes with it, and the
        // result arrives in mAsCallback.
        AsReq asReq = new AsReq(utteranceId, initParams, speakParams, text);
        TLog.logTestDebug(TAG, asReq.toJson());
        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName("startTTS");
        accessInfo.setDeviceId(initParams.getDeviceId());
        accessInfo.setDeviceType(initParams.getDeviceType());
        accessInfo.setDeviceModel(initParams.getDeviceModel());
        accessInfo.setDeviceCategory(initParams.getDeviceCategory());
        accessInfo.setLanguage(speakParams.getText());
        accessInfo.setPerson(speakParams.getChannelCount());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toJson());
        accessInfo.setToken(mToken);
        accessInfo.setAppName(initParams.getAppName());
        TLog.logTestDebug(TAG, "request body =" + asReq.toJson());
        mUAManager.getAccessResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * Only onResponse acts. The other overrides log or ignore their input.
     */
    private class AsAccessCallback implements IAsCallback {

        @Override
        public void onResult(InputStream responseStream) {
            TLog.logInfo(TAG, "onResult InputStream = " + responseStream);
        }

        @Override
        public void onResult(String value) {

        }

        @Override
        public void onResultCode(int value, String description) {
            TLog.logInfo(TAG, "onResultCode resultCode = " + value + ",errorMessage = " + description);
        }

        @Override
        public void onResponse(Response value) {
            TLog.logInfo(TAG, "onResult Response = " + value);
            if (null == value) {
                return;
            }
            // Shares the lock with the timer task so only one of response and timeout is reported.
            // If the task already set mTimerExecuting, the response is dropped. Otherwise the
            // timer is cancelled and nulled, so a task that takes the lock afterwards sees timer
            // != mTimeoutTimer and returns.
            synchronized (AsClient.this) {
                if (mTimerExecuting) {
                    TLog.logInfo(TAG, "onResult InputStream, timer is executing, donnot handle is.");
                    return;
                }
                if (null != mTimeoutTimer) {
                    TLog.logInfo(TAG, "onResult InputStream, cancel mTimeoutTimer");
                    mTimeoutTimer.cancel();
                    mTimeoutTimer = null;
                }
            }
            // inputStream回调日志记录耗时
            TLog.logInfo(TAG, "get stream result total time = "
                    + (System.nanoTime() - mStartTime) / MILLISECOND_TO_NANOSECOND);

            // The open Response is passed on as message 201's object and is not closed here, so
            // whoever handles that message owns it.
            if(null != mAudioHandler){
                Message message = mAudioHandler.obtainMessage(201, value);
                mAudioHandler.sendMessage(message);
            }
        }
    }

    /**
     * token有效时间计算，并保存值
     *
     * @param expireSec 有效时间（秒）
     */
    private void calculateExpireTimeAndSave(long expireSec) {
        // Stores an absolute wall-clock time in milliseconds; for example, expireSec 3600 at now =
        // 1,000,000 ms saves the string "4600000".
        if (mContext == null) {
            return;
        }

        long expireTime = System.currentTimeMillis();

        expireTime += expireSec * 1000L;


        TFileUtil.savePreference(mContext, "prefs_as_token_expire_time", "" + expireTime);
    }

    /**
     * 获取token思路
     *
     * @param initParams 设备信息
     * @param speakParams 合成语言信息
     * @param text 待合成文本
     * @param utteranceId 文本id
     */
    private void getToken(AsInitParams initParams, AsSpeakParams speakParams, String text, String utteranceId) {
        TLog.logDebug(TAG, "getToken");
        if(null == mUAManager){
            TLog.logError(TAG,"getToken failed, mUAManager null");
            return;
        }
        // The parameters are kept in the callback because the token arrives asynchronously, and
        // the success path needs them to call textToSpeak.
        mAsAuthCallback.setInitParams(initParams);
        mAsAuthCallback.setSpeakParams(speakParams);
        mAsAuthCallback.setText(text);
        mAsAuthCallback.setUtteranceId(utteranceId);
        TLog.logInfo(TAG, "deviceCategory is " + initParams.getDeviceCategory()
                + ", appName is " + initParams.getAppName());
        // The AuthInfo overload is used when either deviceCategory or appName is non-empty; only
        // when both are empty does the service-name overload receive the whole initParams.
        if (!TextUtils.isEmpty(initParams.getDeviceCategory()) || !TextUtils.isEmpty(initParams.getAppName())) {
            TLog.logDebug(TAG, "initParams presence");
            AuthInfo authInfo = new AuthInfo();
            authInfo.setServiceName("TTS");
            authInfo.setDeviceId(initParams.getDeviceId());
            authInfo.setAk(initParams.getAk());
            authInfo.setSk(initParams.getSk());
            authInfo.setPki(initParams.getPki());
            authInfo.setDeviceCategory(initParams.getDeviceCategory());
            authInfo.setAppName(initParams.getAppName());
            mUAManager.getAccessToken(authInfo, mContext, mAsAuthCallback);
        } else {
            mUAManager.getAccessToken("TTS", initParams, mContext,
                    mAsAuthCallback);
        }
    }

    /**
     * 判断token是否过期
     *
     * @return true，token过期；否则，token没有过期
     */
    private boolean isTokenExpired() {
        TLog.logDebug(TAG, "isTokenExpired");
        long expireTime = 0;

        // With no context, nothing can be read from storage, so the token counts as expired.
        if (null == mContext) {
            return true;
        }

        String lastExpireTime = TFileUtil.getPreference(mContext, "prefs_as_token_expire_time", EMPTY_STRING);
        if (!TextUtils.isEmpty(lastExpireTime)) {
            try {
                // An unparseable value leaves expireTime at 0, which is always earlier than now,
                // so a corrupt record forces a fresh token fetch.
                expireTime = Long.parseLong(lastExpireTime);
            } catch (NumberFormatException e) {
                TLog.logError(TAG, "isTokenExpired NumberFormatException");
            }

            if (expireTime < System.currentTimeMillis()) {
                mToken = null;
                return true;
            }
            // The stored token is decrypted only after the time check passes; an empty result also
            // counts as expired.
            mToken = WhiteboxEncryption.decryptAes(TFileUtil.getPreference(mContext, "prefs_as_token", EMPTY_STRING));
            if (TextUtils.isEmpty(mToken)) {
                mToken = null;
                return true;
            }
            return false;

        }
        TLog.logInfo(TAG, "no last expire time recode, re-login");
        mToken = null;
        return true;
    }

    /**
     * 设置一个定时器，合成超时不能超过定时器时间
     *
     */
    private void setTimoutTimerTask() {
        TLog.logInfo(TAG, "setTimoutTimerTask");
        // A new Timer is used per request; the previous one is cancelled under the lock so its
        // pending task cannot fire.
        final Timer timer = new Timer();
        synchronized (this) {
            if (null != mTimeoutTimer) {
                mTimeoutTimer.cancel();
            }
            mTimerExecuting = false;
            mTimeoutTimer = timer;
        }
        int timeout = getTimeout();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                TLog.logInfo(TAG, "timeout timer schedule start");
                // The one-shot task cancels its own Timer, which lets the timer's thread end.
                timer.cancel();
                synchronized (AsClient.this) {
                    // A task whose timer has been replaced, or nulled by a response or token
                    // failure, exits without acting.
                    if (timer != mTimeoutTimer) {
                        return;
                    }
                    mTimerExecuting = true;
                }
                if (null != mUAManager) {
                    // Releasing the manager stops the in-flight request before message 300 reports
                    // the timeout.
                    mUAManager.releaseAll();
                }

                if (null != mAudioHandler) {
                    Message message = mAudioHandler.obtainMessage(300, "10002:time out");
                    mAudioHandler.sendMessage(message);
                    TLog.logInfo(TAG, "has time out message");
                }

            }
        }, timeout);
    }

    /**
     * Holds the request to speak once the token arrives; the setters are called from getToken just
     * before each fetch.
     */
    private class AsAuthCallback implements IAsCallback {

        public AsInitParams mInitParams = null;
        public AsSpeakParams mSpeakParams = null;
        public String mText = null;
        public String mUtteranceId = null;
        @Override
        public void onResult(String value) {
            // On success, speaks with the stored parameters unless the timeout has already been
            // reported.
            if (isGetTokenSuccess(value)) {
                TLog.logInfo(TAG, "get token success");
                if (mTimerExecuting) {
                    TLog.logInfo(TAG, "timer is executing, not textToSpeak.");
                    return;
                }
                textToSpeak(mInitParams, mSpeakParams, mText, mUtteranceId);

            } else {
                TLog.logError(TAG, "get token failed for hiai");
                mToken = null;
                if (null != mAudioHandler) {
                    // On failure, the lock ensures message 301 is sent and the timer cancelled
                    // only if the timeout task has not already reported.
                    synchronized (AsClient.this) {
                        if (!mTimerExecuting) {
                            TLog.logInfo(TAG, "onResult, cancel mTimeoutTimer");
                            if (null != mTimeoutTimer) {
                                mTimeoutTimer.cancel();
                                mTimeoutTimer = null;
                            }
                            mAudioHandler.sendMessage(mAudioHandler.obtainMessage(301,
                                    "10001:get token failed"));
                        } else {
                            TLog.logInfo(TAG, "timer is executing, not send RESULT_CODE_GET_TOKEN_FAILED");
                        }
                    }

                }
            }
        }

        @Override
        public void onResultCode(int value, String description) {
            // Code 0 is ignored; other codes are only logged, because onResult(String) decides
            // success or failure.
            if (0 == value) {
                return;
            }
            TLog.logInfo(TAG, "get token failed, " + description);
        }

        @Override
        public void onResult(InputStream responseStream) {

        }

        @Override
        public void onResponse(Response value) {
            // The token flow does not use a Response, so any that arrives is closed here.
            TLog.logError(TAG, "onResponse");
            if(value!= null) {
                value.close();
            }
        }

        public void setInitParams(AsInitParams initParams) {
            mInitParams = initParams;
        }

        public void setSpeakParams(AsSpeakParams speakParams) {
            mSpeakParams = speakParams;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public void setUtteranceId(String utteranceId) {
            this.mUtteranceId = utteranceId;
        }

        /**
         * 解析授权返回结果
         *
         * @param result 授权返回请求的结果
         */
        private boolean isGetTokenSuccess(String result) {
            TLog.logDebug(TAG, "isGetTokenSuccess");
            try {
                JSONObject jsonData = new JSONObject(result);

                int code = jsonData.getInt("errorCode");
                if (0 != code) {
                    return false;
                }
                mToken = jsonData.getString("accessToken");
                int expireTime = jsonData.getInt("expireTime");
                if (TextUtils.isEmpty(mToken) || "invalid".equals(mToken)) {
                    return false;
                }
                TLog.logInfo(TAG, "get token success from hiai");
                calculateExpireTimeAndSave(expireTime);
                TFileUtil.savePreference(mContext, "prefs_as_token",
                        WhiteboxEncryption.encryptAes(mToken));
                return true;
            } catch (JSONException e) {
                TLog.logError(TAG, "JSONException");
            }

            return false;
        }
    }
}
