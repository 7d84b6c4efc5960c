/*
 * Sends one request to a video app's bound service over a Messenger and reports its reply, a
 * timeout or an error to a VideoResultCallBack. sendMessenger first checks the API level the app
 * declares in its metadata, then binds to its service, choosing the TV or non-TV package and
 * action by Utils.isTv, and blocks up to BINDER_TIME_OUT ms on a latch that onServiceConnected
 * releases. The request carries callParams in a Bundle and a replyTo Messenger backed by a handler
 * on a private HandlerThread, which receives either the reply or a MSG_TIMEOUT posted
 * MESSAGE_TIME_OUT ms after sending. The binder and callback live in fields shared across calls,
 * and destroy unbinds and stops the thread.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoApi
 *
 */
public class VideoApi {
    public static final String TAG = "VideoApi";

    public static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";

    public static final String VIDEO_ACTION = "com.huawei.himovie.handleVoice";

    public static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";

    public static final String VIDEO_TV_ACTION = "com.huawei.hivoice.action.VoicePlayService";

    public static final String CALL_PARAMS = "callParams";

    /**
     * MSG_SERVICE is the what of both the outgoing request and the expected reply; MSG_TIMEOUT is
     * only ever posted by this class to its own handler.
     */
    public static final int MSG_SERVICE = 0x110;

    public static final int MSG_TIMEOUT = 0x11A;

    /**
     * Milliseconds to wait for a reply before the handler reports SEND_TIME_OUT.
     */
    public static final int MESSAGE_TIME_OUT = 5000;

    public static final int SUPPORT_API_LEVEL = 1;

    public static final int SUPPORT_TV_API_LEVEL = 2;

    /**
     * These codes reach onResult in place of a reply's errorCode: -3 when the app's API level does
     * not match, -2 on timeout, -1 on bind, bundle or JSON failure.
     */
    public static final int VIDEO_NO_SUPPORT = -3;

    /**
     * Milliseconds sendMessenger blocks waiting for onServiceConnected.
     */
    public static final int BINDER_TIME_OUT = 1000;

    public static final int SEND_TIME_OUT = -2;

    public static final int SEND_ERROR = -1;

    public HandlerThread mHandlerThread;

    public VideoResultCallBack mVideoResultCallBack;

    /**
     * Released once by onServiceConnected; waitToBinder swaps in a new latch before each bind
     * because a CountDownLatch cannot be reset.
     */
    public CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public IBinder mBinder;

    /**
     * Set as soon as bindService has been called, whatever it returned, so unBinderService also
     * unbinds when no connection ever arrived.
     */
    private boolean mIsBindRequested;

    // 构造方法
    public VideoApi() {
        // 开启处理线程
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // The handler is built on the started thread's looper, so replies and timeouts are handled
        // on that thread and not on the caller's.
        mMessengerHandler = new MessengerHandler(mHandlerThread.getLooper());
    }

    // Messenger处理
    public Handler mMessengerHandler;

    private boolean binderService(String videoPackageName, String videoAction) {
        KitLog.debug(TAG, "binderService package is {} action is {}", videoPackageName, videoAction);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return false;
        }
        // Without this permission the method returns false before bindService is attempted.
        if (context.checkSelfPermission("huawei.android.permission.ABILITY_FOR_HIVOICE")
                != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no hivoice ability permission.");
            return false;
        }
        Intent intent = new Intent(videoAction);
        intent.setPackage(videoPackageName);
        // BIND_AUTO_CREATE starts the service if needed; a true result only means the bind was
        // accepted, and the binder arrives later through mServiceConnection.
        boolean startResult = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mIsBindRequested = true;
        KitLog.info(TAG, "binder video " + startResult);
        return startResult;
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "onServiceConnected");
            // The binder is kept for reuse by later sendMessenger calls, and the count-down wakes
            // the thread waiting in waitToBinder.
            mBinder = service;
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "onServiceDisconnected");
            // Clearing the binder makes the next waitToBinder bind again.
            mBinder = null;
        }
    };

    /**
     * Copies five playback fields; optInt and optString turn a missing key into 0 or "", so each
     * of the five keys is still put.
     */
    public static JSONObject getPushVideoInfo(JSONObject jsondata) {
        JSONObject pushInfo = new JSONObject();
        try {
            pushInfo.put("playTime", jsondata.optInt("playTime"));
            pushInfo.put("vodName", jsondata.optString("vodName"));
            pushInfo.put("vodid", jsondata.optString("vodid"));
            pushInfo.put("volumeId", jsondata.optString("volumeId"));
            pushInfo.put("volumeOffset", jsondata.optInt("volumeOffset"));
        } catch (JSONException e) {
            KitLog.warn(TAG, "getPushVideoInfo json error");
        }
        return pushInfo;
    }

    private boolean isSupportVideoApiLevel() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        try {
            // getInt returns 0 when the metadata key is absent, which matches neither level 1 nor
            // 2; the check needs exact equality with the device level. An app that is not
            // installed gives NameNotFoundException and false.
            ApplicationInfo appInfo = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                    .getApplicationInfo(localDeviceVideoPackage(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                int apiLevel = appInfo.metaData.getInt("whole-scene-play-api-level");
                int deviceLevel = localDeviceSupportLevel();
                if (apiLevel == deviceLevel) {
                    return true;
                } else {
                    KitLog.info(TAG, "video api level is " + apiLevel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "video api level error");
        }
        return false;
    }

    /**
     * These three helpers pick from the same Utils.isTv test, so package, action and expected API
     * level stay on the same device kind.
     */
    private String localDeviceVideoAction() {
        return Utils.isTv() ? VIDEO_TV_ACTION : VIDEO_ACTION;
    }

    private String localDeviceVideoPackage() {
        return Utils.isTv() ? VIDEO_TV_PACKAGE_NAME : VIDEO_PACKAGE_NAME;
    }

    private int localDeviceSupportLevel() {
        return Utils.isTv() ? SUPPORT_TV_API_LEVEL : SUPPORT_API_LEVEL;
    }

    private boolean waitToBinder(String videoPackageName, String videoAction) {
        // An existing binder skips binding entirely; the latch is replaced only when a new bind is
        // made.
        if (mBinder != null) {
            KitLog.info(TAG, "the service is already connect");
            return true;
        }
        mCountDownLatch = new CountDownLatch(1);
        boolean startResult = binderService(videoPackageName, videoAction);
        if (!startResult) {
            KitLog.error(TAG, "binder error");
            return startResult;
        }
        boolean result = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // await returns false if onServiceConnected does not run within 1000 ms; an interrupt
            // is logged and also leaves result false.
            result = mCountDownLatch.await(BINDER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        KitLog.info(TAG, "end binder resule is " + result);
        return result;
    }

    /**
     * The reply must be a JSON string; its errorCode (0 when absent) and the whole object go to
     * the callback, while text that does not parse reports SEND_ERROR with null data.
     */
    private void processReplyResult(String serviceReply) {
        try {
            JSONObject jsonObject = new JSONObject(serviceReply);
            int errorCode = jsonObject.optInt("errorCode");
            KitLog.info(TAG, "error code is " + errorCode);
            mVideoResultCallBack.onResult(errorCode, jsonObject);
        } catch (JSONException e) {
            KitLog.error(TAG, "processReplyResult json error");
            mVideoResultCallBack.onResult(SEND_ERROR, null);
        }
    }

    private void unBinderService() {
        // Both the binder and the request flag are cleared, so a second call does nothing.
        if (mBinder != null || mIsBindRequested) {
            mIsBindRequested = false;
            try {
                if (IAssistantConfig.getInstance().getAppContext() != null) {
                    IAssistantConfig.getInstance().getAppContext().unbindService(mServiceConnection);
                }
            } catch (IllegalArgumentException e) {
                // 先Binder后UnBinder有可能会出现Service not registered的异常，此处捕获，避免系统报错
                KitLog.error(TAG, "no need unbinder service");
            }
            mBinder = null;
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        KitLog.info(TAG, "destroy");
        unBinderService();
        // 结束处理线程
        if (mHandlerThread != null) {
            // quit stops the looper, so a pending MSG_TIMEOUT or a later reply is never handled;
            // nulling the field lets destroy run twice.
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * sendMessenger 注意当前只处理视频业务的回复
     *
     * @param callParams 接口参数
     * @param videoResultCallBack 数据回调
     */
    public void sendMessenger(String callParams, VideoResultCallBack videoResultCallBack) {
        KitLog.debug(TAG, "sendMessenger callParams {}", callParams);
        if (videoResultCallBack == null) {
            KitLog.info(TAG, "videoResultCallBack is null");
            return;
        }
        // The level check runs before the callback is stored, so an unsupported app hears
        // VIDEO_NO_SUPPORT at once and the stored callback stays as it was.
        if (!isSupportVideoApiLevel()) {
            videoResultCallBack.onResult(VIDEO_NO_SUPPORT, null);
            return;
        }
        mVideoResultCallBack = videoResultCallBack;
        // A failed wait is only logged; whether to send depends on mBinder alone, which a
        // connection from an earlier call may already hold.
        if (!waitToBinder(localDeviceVideoPackage(), localDeviceVideoAction())) {
            KitLog.error(TAG, "binder fail");
        }
        if (mBinder == null) {
            KitLog.error(TAG, "binder data error");
            mVideoResultCallBack.onResult(SEND_ERROR, null);
            return;
        }
        Messenger messenger = new Messenger(mBinder);
        // Any timeout left from an earlier request is removed before a new one is scheduled, so at
        // most one MSG_TIMEOUT is pending; because the callback is a shared field, anything
        // handled from now on goes to the newest callback.
        mMessengerHandler.removeMessages(MSG_TIMEOUT);
        mMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MESSAGE_TIME_OUT);
        // The target handler is null because the message is delivered through messenger, not
        // posted locally.
        Message message = Message.obtain(null, MSG_SERVICE, 0, 1);
        Bundle data = new Bundle();
        data.putString(CALL_PARAMS, callParams);
        message.setData(data);
        // replyTo lets the service answer into mMessengerHandler, where a reply whose what is
        // MSG_SERVICE is taken as the response.
        message.replyTo = new Messenger(mMessengerHandler);
        try {
            // A RemoteException is only logged; the callback then hears nothing until the timeout
            // scheduled above reports SEND_TIME_OUT.
            messenger.send(message);
        } catch (RemoteException e) {
            KitLog.error(TAG, "remote exception");
        }
        KitLog.info(TAG, "send message");
    }

    /**
     * VideoResultCallBack
     *
     */
    interface VideoResultCallBack {
        /**
         * onResult
         *
         * @param msgCode 消息code码
         * @param data 消息内容
         */
        void onResult(int msgCode, JSONObject data);
    }

    /**
     * MessengerHandler
     *
     */
    class MessengerHandler extends Handler {
        public MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SERVICE:
                    KitLog.info(TAG, "get messenger reply");
                    // Removing the pending timeout keeps the callback from also receiving
                    // SEND_TIME_OUT for this request.
                    if (mMessengerHandler.hasMessages(MSG_TIMEOUT)) {
                        mMessengerHandler.removeMessages(MSG_TIMEOUT);
                    }
                    Bundle data = msg.getData();
                    if (data == null) {
                        KitLog.error(TAG, "bundle is null");
                        mVideoResultCallBack.onResult(SEND_ERROR, null);
                        break;
                    }
                    // The answer is read from the "serviceReply" key; a missing bundle or an empty
                    // string reports SEND_ERROR with null data.
                    String replyString = data.getString("serviceReply");
                    if (TextUtils.isEmpty(replyString)) {
                        KitLog.error(TAG, "error, replyString is null");
                        mVideoResultCallBack.onResult(SEND_ERROR, null);
                        break;
                    }
                    processReplyResult(replyString);
                    break;
                case MSG_TIMEOUT:
                    KitLog.info(TAG, "get messenger time out");
                    // Posted MESSAGE_TIME_OUT ms after sending and reached only if no reply
                    // removed it first.
                    mVideoResultCallBack.onResult(SEND_TIME_OUT, null);
                    break;
                default:
                    break;
            }
        }
    }
}
