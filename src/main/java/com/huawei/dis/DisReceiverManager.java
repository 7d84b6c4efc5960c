/*
 * Receives messages from the DIS service, passes their session and call parameters to one
 * registered callback, and sends a single reply back to the sender. handleMessage checks the
 * message and its bundle, then stores the reply Messenger and request id under MSG_LOCK before
 * calling the receiver. sendResponse later uses that stored pair once and clears it. With no
 * receiver registered, the manager replies at once with success and empty data.
 */
package com.huawei.dis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.dis.util.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DisReceiverManager extends Handler {
    public static final String TAG = "DisClient::MsgHandler";

    public static final int MESSAGE_TYPE = 2;

    public static final int PASS_TYPE = 3;

    public static final int PASS_CMD_MSG = 10001;

    public static final String EMPTY_STR = "";

    public static final String SESSION_KEY = "session";

    public static final String CALL_PARAMS_KEY = "callParams";

    public static final String REQUEST_ID_KEY = "requestId";

    /**
     * Measured in UTF-8 bytes, not characters.
     */
    public static final int RESPONSE_LEN_LIMIT = 6144;

    /**
     * Guards msgToReply and requestToReply so they are always set, used and cleared as a pair.
     */
    public static final Object MSG_LOCK = new byte[0];

    public static final int RESPONSE_FAIL = -1;

    public static final int RESPONSE_SUCCESS = 0;

    public volatile DisCallback receiver;

    public volatile int listenedType;

    public volatile Messenger msgToReply;

    public volatile String requestToReply = EMPTY_STR;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so messages are handled on that thread.
     */
    private DisReceiverManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes the single instance thread-safe without extra locking.
     */
    private static class SingletonHolder {
        public static final DisReceiverManager INSTANCE = new DisReceiverManager();
    }

    public static DisReceiverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            Log.w(TAG, "Received message is null.");
            return;
        }
        distributeMsg(msg);
    }

    private void distributeMsg(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            Log.w(TAG, "Message bundle data is null.");
            return;
        }

        // A missing request id becomes the empty string, which is then echoed back in the reply.
        String requestId = bundle.getString(REQUEST_ID_KEY, EMPTY_STR);
        // With no receiver, the request is still answered immediately, with success and an empty
        // reply.
        if (receiver == null) {
            Log.i(TAG, "Registered receiver is null, now to reply message.");
            setMsgToReply(msg.replyTo, requestId);
            sendResponse(EMPTY_STR, RESPONSE_SUCCESS, EMPTY_STR);
            return;
        }

        JsonObject session = JsonUtil.getJsonObject(bundle.getString(SESSION_KEY));
        JsonObject callParams = JsonUtil.getJsonObject(bundle.getString(CALL_PARAMS_KEY));
        // Produces one JSON object with a session member and a callParams member.
        String dataToCallback = getDataToCallback(session, callParams);
        // Stored before the receiver runs, so the receiver can call sendResponse from inside
        // onResult.
        setMsgToReply(msg.replyTo, requestId);
        callbackToBusiness(receiver, dataToCallback);
    }

    private String getDataToCallback(JsonObject session, JsonObject callParams) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add(SESSION_KEY, session);
        jsonObject.add(CALL_PARAMS_KEY, callParams);
        return jsonObject.toString();
    }

    private void setMsgToReply(Messenger msgToReply, String requestToReply) {
        synchronized (MSG_LOCK) {
            this.msgToReply = msgToReply;
            this.requestToReply = requestToReply;
        }
    }

    private void callbackToBusiness(DisCallback receiver, String data) {
        if (receiver == null) {
            Log.w(TAG, "Input receiver now is null.");
            return;
        }

        try {
            Log.i(TAG, "Registered receiver is called.");
            // The registered listenedType is passed as the level argument.
            receiver.onResult(listenedType, RESPONSE_SUCCESS, data);
        } catch (RemoteException e) {
            Log.e(TAG, "Callback to business get error.");
        }
    }

    /**
     * Define the data receiver for controller response or continuous interaction.
     *
     * @param listenedType the data type to set callback, including pass and continuous type.
     * @param receiver     the callback to receive data from server.
     */
    public void registerReceiver(int listenedType, DisCallback receiver) {
        // Only 2 and 3 are accepted; any other value leaves the earlier registration unchanged. A
        // null receiver with a valid type unregisters, which switches to auto-reply.
        if (listenedType != MESSAGE_TYPE && listenedType != PASS_TYPE) {
            Log.w(TAG, "Registered type is not support");
            return;
        }

        this.receiver = receiver;
        this.listenedType = listenedType;
    }

    /**
     * Reply  the response data to interaction service for controller response and continuous interaction.
     *
     * @param session      session logged with the reply.
     * @param responseCode response code of handle operation from dis service.
     * @param serviceReply response data,could be null if response success.
     * @return reply result, 0 for success, -1 for fail.
     */
    public int sendResponse(String session, int responseCode, String serviceReply) {
        // Checked before taking the lock, so a too-long reply returns -1 and leaves the stored
        // target, allowing a shorter reply afterwards.
        if (!isInLenLimit(serviceReply)) {
            Log.w(TAG, "Response data is too long out of limit.");
            return RESPONSE_FAIL;
        }

        synchronized (MSG_LOCK) {
            // A second sendResponse for the same request finds null here and returns -1, because
            // the first call cleared it.
            if (msgToReply == null) {
                Log.w(TAG, "Current message to reply is null.");
                return RESPONSE_FAIL;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("responseCode", responseCode);
            bundle.putString("serviceReply", serviceReply);
            bundle.putString(REQUEST_ID_KEY, requestToReply);
            Message msg = Message.obtain(null, PASS_CMD_MSG);
            msg.setData(bundle);
            try {
                msgToReply.send(msg);
                Log.i(TAG, String.format(Locale.ENGLISH,
                        "Session: %s replied to request: %s.", session, requestToReply));
            } catch (RemoteException e) {
                Log.e(TAG, "Connection with dis server disconnected.");
                return RESPONSE_FAIL;
            } finally {
                // Cleared after both a successful and a failed send, so each request is answered
                // at most once.
                msgToReply = null;
                requestToReply = EMPTY_STR;
            }
        }

        return 0;
    }

    private boolean isInLenLimit(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return true;
        }
        // For example, 6144 bytes passes and 6145 fails; 2100 characters that take three bytes
        // each make 6300 bytes and fail.
        return responseData.getBytes(StandardCharsets.UTF_8).length <= RESPONSE_LEN_LIMIT;
    }
}
