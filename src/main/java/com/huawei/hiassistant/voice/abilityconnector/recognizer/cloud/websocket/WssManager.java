/*
 * Keeps one shared OkHttp WebSocket for the voice channel. connect builds the URL and headers from
 * the bundle through HttpConfig and opens the socket. send, sendData and finishSend push text,
 * binary audio and the terminator over it. The inner Listener passes open, text messages and
 * failures to the most recently registered WssClientCallback. The socket field is set under the
 * lock and cleared when the server closes or the connection fails, so until then connect reuses it
 * and afterwards opens a fresh one.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.common.HiVoiceConstants;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket 语音通道（/hivoice/v4/voice/ws）：建立连接，发送文本请求和音频数据，结果交给 WssClientCallback
 */
public class WssManager {
    private static final String TAG = "WssManager";

    private static final long CONNECT_TIMEOUT_SECONDS = 5L;

    /**
     * Guards the webSocket assignment in connect and clearSocket, so a connect and a close
     * arriving from the socket thread cannot interleave.
     */
    private final Object lock = new Object();

    private OkHttpClient client;

    private WebSocket webSocket;

    private WssClientCallback callback;

    /**
     * Snapshot of the handshake response headers, replaced as a whole on each open and handed to
     * every onResult.
     */
    private Map<String, String> responseHeaders = new HashMap<>();

    private WssManager() {
    }

    public static WssManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Built once and cached; it is only called inside connect's lock. The 5-second constant also
     * sets the ping interval, so an idle connection is pinged at that rate and an unanswered ping
     * fails the socket through onFailure.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .pingInterval(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            Context context = IAssistantConfig.getInstance().getAppContext();
            try {
                builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context),
                        SecureX509SingleInstance.getInstance(context))
                        .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
                KitLog.error(TAG, "build ssl socket fail");
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * 建立连接（已连接时复用），之后的消息交给 callback
     *
     * @param bundle 请求参数（recognizeUrl、accessToken、requestEvent、messageId 等）
     * @param wssClientCallback 回调
     */
    public void connect(Bundle bundle, WssClientCallback wssClientCallback) {
        synchronized (lock) {
            // The callback is replaced even when the socket is reused, so from then on results go
            // only to the latest caller.
            callback = wssClientCallback;
            if (webSocket != null) {
                KitLog.info(TAG, "reuse websocket");
                return;
            }
            HttpConfig config = new HttpConfig();
            config.setConnectAddress(bundle.getString("recognizeUrl"));
            config.setAccessToken(bundle.getString("accessToken"));
            String url = config.getEventsUrl(HiVoiceConstants.EVENT_CREATE_WEBSOCKET, bundle);
            if (TextUtils.isEmpty(url)) {
                KitLog.error(TAG, "websocket url is empty");
                if (wssClientCallback != null) {
                    // No socket is opened; the caller learns of it through onError with a null
                    // response, and a later connect tries again.
                    wssClientCallback.onError(new IOException("websocket url is empty"), null);
                }
                return;
            }
            Request.Builder requestBuilder;
            try {
                // OkHttp rejects a malformed URL here with IllegalArgumentException.
                requestBuilder = new Request.Builder().url(url);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "websocket url invalid");
                if (wssClientCallback != null) {
                    wssClientCallback.onError(e, null);
                }
                return;
            }
            Map<String, String> headers = config.getRequestHeaders(bundle.getString("requestEvent"),
                    bundle.getString("messageId"), bundle);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with an empty name or null value are skipped because OkHttp's addHeader
                // throws on them.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // newWebSocket returns at once and connects in the background. The field is set now,
            // so a second connect before onOpen reuses this socket instead of opening another.
            webSocket = getClient().newWebSocket(requestBuilder.build(), new Listener());
        }
    }

    /**
     * 发送文本（请求体或终止符）
     *
     * @param text 文本
     */
    public void send(String text) {
        // Read once into a local, so a concurrent clearSocket cannot null it between the check and
        // the send; a null text is dropped with the same warning.
        WebSocket socket = webSocket;
        if (socket == null || text == null) {
            KitLog.warn(TAG, "send websocket not connected");
            return;
        }
        socket.send(text);
    }

    /**
     * 发送音频数据
     *
     * @param data 音频
     */
    public void sendData(byte[] data) {
        WebSocket socket = webSocket;
        if (socket == null || data == null) {
            KitLog.warn(TAG, "sendData websocket not connected");
            return;
        }
        // Audio goes out as binary frames, while send uses text frames.
        socket.send(ByteString.of(data));
    }

    /**
     * 音频发送结束：发送终止符
     */
    public void finishSend() {
        // When no socket is connected this only logs the warning from send.
        send(FullDuplex.Constants.WSS_TERMINATOR);
    }

    private void clearSocket(WebSocket socket) {
        synchronized (lock) {
            // Only the current socket is cleared, so a late close or failure from an older socket
            // cannot drop a newer one opened since.
            if (webSocket == socket) {
                webSocket = null;
            }
        }
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            KitLog.info(TAG, "onOpen");
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                // header(name) gives the last value of a repeated header, so each name maps to one
                // value.
                headers.put(name, response.header(name));
            }
            responseHeaders = headers;
            WssClientCallback current = callback;
            if (current != null) {
                current.onInit();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            WssClientCallback current = callback;
            if (current != null) {
                // Only text frames reach the callback; binary messages fall to WebSocketListener's
                // empty default.
                current.onResult(responseHeaders, text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            KitLog.info(TAG, "onClosing " + code);
            clearSocket(socket);
            // Answers the server's close with code 1000 (normal closure) so the closing handshake
            // completes.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            KitLog.info(TAG, "onClosed " + code);
            // No callback is made here; the next connect simply opens a new socket.
            clearSocket(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable throwable, Response response) {
            KitLog.error(TAG, "onFailure " + throwable.getClass().getSimpleName());
            clearSocket(socket);
            WssClientCallback current = callback;
            if (current != null) {
                // The callback expects a different Response type than OkHttp's, so it always gets
                // null here.
                current.onError(throwable, null);
            }
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and JVM class initialization
     * makes it exactly once.
     */
    private static class InstanceHolder {
        private static final WssManager INSTANCE = new WssManager();
    }
}
