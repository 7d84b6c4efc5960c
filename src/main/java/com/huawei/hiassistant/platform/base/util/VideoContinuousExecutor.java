/*
 * Moves playback between devices in two directions. pullRemoteVideo asks the remote side for its
 * play info over DIS, then plays the returned data locally through playVideoInLocal.
 * pushRemoteVideo asks the local app for its play info through VideoApi, then sends it to the
 * remote side through playVideoInRemote. Both first pick the remote package from the request's
 * devType and store it in remoteDevtypePackage, which playVideoInRemote reads later, so that field
 * must be set before the remote play step. The second step runs inside the first step's callback,
 * so the two waits nest, and a zero code from the remote play step releases the VideoApi through
 * processResultCode.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges video playback between the local video app (through VideoApi) and a remote device
 * (through the DIS service). Each public call blocks the caller on a CountDownLatch until a
 * callback fires or the wait ends. Each call reports the outcome held for that call; the shared
 * errorCode field still receives the latest callback code.
 */
public class VideoContinuousExecutor {
    /**
     * Serialized form of the get-play-info command sent to the local app; it carries the same
     * command string as COMMAND_GET_VIDEO_INFO.
     */
    public static final String CALL_PARAMS_GET_VIDEO_INFO = "{\"command\": \"hivoice.continue.getPlayInfo\"}";
    public static final String COMMAND_GET_VIDEO_INFO = "hivoice.continue.getPlayInfo";
    public static final String COMMAND_PLAY_VIDEO_INFO = "hivoice.continue.playVideo";
    public static final String DEVICE_TYPE_TV = "09C";
    public static final String DEVICE_TYPE_TV_HEGE = "02E";
    public static final int ERROR_DIS_TIMEOUT = -10;
    public static final int ERROR_DM_PARAMS = -11;
    public static final String LOCK_ERROR = "lock error";
    public static final String TAG = "VideoContinuousExecutor";
    public static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";
    public static final String VIDEO_TV_ACTION = "com.huawei.hivoice.action.VoicePlayService";
    public static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";
    /**
     * Limit in milliseconds on waiting for the local play callback, while WAITE_TIME (5500 ms)
     * limits each DIS wait and the VideoApi info wait.
     */
    public static final long VIDEO_WAITE_TIME = 500;
    public static final long WAITE_TIME = 5500;
    /**
     * Written by each callback, then overwritten by pull and push with the nested step's code;
     * processResultCode also writes it.
     */
    public int errorCode;
    /**
     * Created lazily by pushRemoteVideo and playVideoInLocal, and destroyed and set to null by
     * processResultCode on a zero code, so the next call builds a fresh one.
     */
    public VideoApi mVideoApi;
    /**
     * Remote video package chosen from devType by the last pull or push call; both request
     * builders put it into the outgoing cmdData as packageName.
     */
    public String remoteDevtypePackage;

    /**
     * A second call finds the field null and does nothing.
     */
    private void destoryVideoApi() {
        VideoApi videoApi = this.mVideoApi;
        if (videoApi != null) {
            videoApi.destroy();
            this.mVideoApi = null;
        }
    }

    /**
     * Returns on timeout or interrupt without touching errorCode; the caller then reports its own
     * timeout code.
     */
    private void doAwaitOperation(CountDownLatch latch) {
        try {
            latch.await(WAITE_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, LOCK_ERROR);
        }
    }

    /**
     * Parses requestText with Gson and reads a top-level devType string; input that is not a JSON
     * object throws from Gson and is not caught here. Either TV code selects the TV package, while
     * a missing devType leaves "" and, like any other value, selects the non-TV package.
     */
    private String getRemoteDeviceVideoPackage(String requestText) {
        String deviceType = "";
        JsonObject deviceObj = new JsonParser().parse(requestText).getAsJsonObject();
        if (deviceObj.has("devType")) {
            deviceType = deviceObj.get("devType").getAsString();
        }
        KitLog.info(TAG, "remote device: " + deviceType);
        if (DEVICE_TYPE_TV.equals(deviceType) || DEVICE_TYPE_TV_HEGE.equals(deviceType)) {
            return VIDEO_TV_PACKAGE_NAME;
        }
        return VIDEO_PACKAGE_NAME;
    }

    /**
     * videoPlayData is the data string the remote device returned, and it becomes vodInfo under
     * the play command. If it is not valid JSON the error is logged and callParams is sent as it
     * stands, which is {} when the parse itself fails.
     */
    private int playVideoInLocal(String videoPlayData) {
        JSONObject vodInfoJson;
        JSONObject callParams = new JSONObject();
        try {
            vodInfoJson = new JSONObject(videoPlayData);
            callParams.put("command", COMMAND_PLAY_VIDEO_INFO);
            callParams.put("vodInfo", vodInfoJson);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInLocal json error");
        }
        if (this.mVideoApi == null) {
            this.mVideoApi = new VideoApi();
        }
        CountDownLatch latch = new CountDownLatch(1);
        // The array lets the lambda write the result, which starts as errorCode read at entry. If
        // no callback arrives within 500 ms, that value is returned. In the pull flow the caller
        // has just set errorCode to 0, so a silent local app yields 0.
        int[] resultCode = {this.errorCode};
        this.mVideoApi.sendMessenger(callParams.toString(), (errorCode, result) -> {
            KitLog.info(TAG, "errorCode is " + errorCode);
            KitLog.debug(TAG, "local videoResult is {}", result);
            this.errorCode = errorCode;
            resultCode[0] = errorCode;
            processVideoPlayResult(result);
            latch.countDown();
        });
        try {
            // In the pull flow this wait blocks the thread that delivered the DIS result, for up
            // to 500 ms.
            latch.await(VIDEO_WAITE_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, LOCK_ERROR);
        }
        return resultCode[0];
    }

    /**
     * commandData must hold a cmdData object, because optJSONObject returns null otherwise and the
     * put below would throw a NullPointerException that is not caught.
     */
    private int playVideoInRemote(String commandData, JSONObject videoInfo) {
        JSONObject callParams;
        String requestStr = "";
        // The local app's reply carried no vodInfo object, so nothing is sent and -1 is returned.
        if (videoInfo == null) {
            KitLog.error(TAG, "playVideoInRemote videoInfoJson null");
            return -1;
        }
        try {
            JSONObject request = new JSONObject(commandData);
            JSONObject cmdData = request.optJSONObject("cmdData");
            // Same request shape that pullRemoteVideo builds, but with the play command and the
            // converted vodInfo nested under callParams.
            cmdData.put("packageName", this.remoteDevtypePackage);
            cmdData.put("action", VIDEO_TV_ACTION);
            callParams = new JSONObject();
            callParams.put("command", COMMAND_PLAY_VIDEO_INFO);
            callParams.put("vodInfo", VideoApi.getPushVideoInfo(videoInfo));
            cmdData.put("callParams", callParams);
            requestStr = request.toString();
            KitLog.debug(TAG, "commandData try is {}", requestStr);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInRemote json create error");
        }
        KitLog.debug(TAG, "commandData is {} errorCode is {}", requestStr, Integer.valueOf(this.errorCode));
        CountDownLatch latch = new CountDownLatch(1);
        // Starts at ERROR_DIS_TIMEOUT, so onTimeout and an expired 5500 ms wait both return -10;
        // only onResult overwrites it.
        int[] resultCode = {ERROR_DIS_TIMEOUT};
        // Uses the same DIS command kind, 2, as pullRemoteVideo.
        ModuleInstanceFactory.Ability.disService().sendDisCommand(2, requestStr, new DisCallbackAdapter() {
            @Override // com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter
            public void onResult(int disResultCode, int errorCode, String data) {
                KitLog.info(VideoContinuousExecutor.TAG, "result type is " + errorCode);
                // Stores the code and, on 0, destroys the VideoApi; pushRemoteVideo then
                // overwrites errorCode with the returned code as well.
                VideoContinuousExecutor.this.processResultCode(errorCode);
                resultCode[0] = errorCode;
                latch.countDown();
            }

            @Override // com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter
            public void onTimeout() {
                KitLog.info(VideoContinuousExecutor.TAG, "result time out");
                VideoContinuousExecutor.this.errorCode = VideoContinuousExecutor.ERROR_DIS_TIMEOUT;
                latch.countDown();
            }
        });
        doAwaitOperation(latch);
        return resultCode[0];
    }

    /**
     * Only logs the errorCode and responseText fields; it changes no state, and the result code
     * comes from the callback argument instead.
     */
    private void processVideoPlayResult(JSONObject videoResult) {
        if (videoResult == null) {
            KitLog.warn(TAG, "video play result is null");
            return;
        }
        int code = videoResult.optInt("errorCode");
        KitLog.debug(TAG, "pull play result is {} reason is {}", Integer.valueOf(code), videoResult.optString("responseText"));
    }

    /**
     * Records typedCode as errorCode; 0 also releases VideoApi, while any other code keeps it for
     * the next call.
     */
    public void processResultCode(int typedCode) {
        this.errorCode = typedCode;
        if (typedCode == 0) {
            destoryVideoApi();
        }
    }

    public int pullRemoteVideo(String commandData) {
        JSONObject callParams;
        KitLog.debug(TAG, "pullRemoteVideo", new Object[0]);
        String requestStr = "";
        // Set before the request is built, and it stays set for later calls.
        this.remoteDevtypePackage = getRemoteDeviceVideoPackage(commandData);
        try {
            JSONObject request = new JSONObject(commandData);
            // As in playVideoInRemote, a missing cmdData object makes the put below throw.
            JSONObject cmdData = request.optJSONObject("cmdData");
            cmdData.put("packageName", this.remoteDevtypePackage);
            cmdData.put("action", VIDEO_TV_ACTION);
            callParams = new JSONObject();
            callParams.put("command", COMMAND_GET_VIDEO_INFO);
            cmdData.put("callParams", callParams);
            requestStr = request.toString();
            KitLog.debug(TAG, "commandData try is {}", requestStr);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInRemote json create error");
        }
        KitLog.debug(TAG, "commandData is {}", requestStr);
        CountDownLatch latch = new CountDownLatch(1);
        // Defaults to ERROR_DIS_TIMEOUT, so a timeout callback and an expired wait both return
        // -10.
        int[] resultCode = {ERROR_DIS_TIMEOUT};
        ModuleInstanceFactory.Ability.disService().sendDisCommand(2, requestStr, new DisCallbackAdapter() {
            @Override // com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter
            public void onResult(int disResultCode, int errorCode, String data) {
                KitLog.info(VideoContinuousExecutor.TAG, "result type is " + errorCode);
                KitLog.debug(VideoContinuousExecutor.TAG, "result data is {}", data);
                VideoContinuousExecutor.this.errorCode = errorCode;
                // A zero code with non-empty data is treated as play info and played locally. The
                // local step's code, or errorCode's value at its start if the local app stays
                // silent, becomes both the returned code and errorCode. Example: the remote side
                // returns 0 with data and local play answers 3 within 500 ms, so this method
                // returns 3.
                if (errorCode == 0 && !TextUtils.isEmpty(data)) {
                    VideoContinuousExecutor videoContinuousExecutor = VideoContinuousExecutor.this;
                    resultCode[0] = videoContinuousExecutor.playVideoInLocal(data);
                    videoContinuousExecutor.errorCode = resultCode[0];
                    latch.countDown();
                    return;
                }
                // A non-zero code, or 0 with empty data, is returned as is and nothing is played.
                resultCode[0] = errorCode;
                latch.countDown();
            }

            @Override // com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter
            public void onTimeout() {
                VideoContinuousExecutor.this.errorCode = VideoContinuousExecutor.ERROR_DIS_TIMEOUT;
                KitLog.info(VideoContinuousExecutor.TAG, "pullRemoteVideo timeout");
                latch.countDown();
            }
        });
        doAwaitOperation(latch);
        return resultCode[0];
    }

    public int pushRemoteVideo(String commandData) {
        KitLog.debug(TAG, "pushRemoteVideo", new Object[0]);
        // Reuses the VideoApi left from an earlier call unless processResultCode released it.
        if (this.mVideoApi == null) {
            this.mVideoApi = new VideoApi();
        }
        CountDownLatch latch = new CountDownLatch(1);
        int[] resultCode = {ERROR_DIS_TIMEOUT};
        this.remoteDevtypePackage = getRemoteDeviceVideoPackage(commandData);
        // Asks the local app for its current play info; the reply's vodInfo object is what gets
        // pushed.
        this.mVideoApi.sendMessenger(CALL_PARAMS_GET_VIDEO_INFO, (errorCode, result) -> {
            KitLog.info(TAG, "video errorCode is " + errorCode);
            this.errorCode = errorCode;
            // Only a zero code with a result continues to the remote step; otherwise the local
            // code is returned. The nested playVideoInRemote can block this callback for up to
            // 5500 ms, while this method's own wait is also 5500 ms.
            if (errorCode == 0 && result != null) {
                KitLog.debug(TAG, "video result is {}", result.toString());
                resultCode[0] = playVideoInRemote(commandData, result.optJSONObject("vodInfo"));
                this.errorCode = resultCode[0];
                latch.countDown();
                return;
            }
            resultCode[0] = errorCode;
            latch.countDown();
        });
        doAwaitOperation(latch);
        return resultCode[0];
    }
}
