/*
 * Bridges one OkHttp WebSocket connection, identified by the integer id given to the constructor,
 * to the translation engine's listeners. OkHttp drives onOpen, the two onMessage overloads,
 * onClosed and onFailure; these keep the connected flag and the held socket up to date and forward
 * text results, binary stream chunks and connection events to whichever listeners are set at that
 * moment. Outgoing data goes through sendHeader, sendContent and sendEnd, which all end in
 * sendData. sendData writes only while a socket is held, so data sent before onOpen, after a
 * failure or after a close is dropped. Nothing here enforces an order between the three send
 * methods.
 */
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MicrosoftWebSocketImpl extends WebSocketListener {
    public static final String TAG = "MicrosoftWebSocketImpl";
    /**
     * The format constants describe 16 kHz, mono, 16-bit PCM and feed both the WAV header and the
     * derived byte rate.
     */
    public static final int CHANNELS = 1;
    /**
     * Mask that keeps the low 8 bits when a number is split into little-endian header bytes.
     */
    public static final int INT_TO_BYTE = 255;
    public static final int FREQUENCY = 16000;
    public static final long LONG_SAMPLE_RATE = 16000;
    public static final int RECORDER_BPP = 16;
    public static final int END_BYTES_TIMES = 10;
    /**
     * 32000 bytes is exactly one second at BYTE_RATE, so sendEnd's 10 sends push 320000 bytes,
     * that is ten seconds of silence.
     */
    public static final int END_BYTES_LEN = 32000;
    /**
     * No audio length is known when the header is built, so the RIFF size field is 36 + 0 = 36 and
     * the data size field is 0, which describes a header with an empty data chunk.
     */
    public static final long TOTAL_DATA_LEN = 36;
    public static final long TOTAL_AUDIO_LEN = 0;
    /**
     * 16000 samples/s * 1 channel * 16 bits / 8 = 32000 bytes per second.
     */
    public static final long BYTE_RATE = LONG_SAMPLE_RATE * CHANNELS * RECORDER_BPP / 8;
    /**
     * Java zero-fills new arrays, so this buffer is 16-bit PCM silence; it is never written, so
     * sendEnd reuses it on every call.
     */
    public final byte[] silenceBytes = new byte[END_BYTES_LEN];
    public AIVoiceTranslationEngine.TranslationListener mListener;
    public AIVoiceTranslationEngine.OnSocketConnectionListener mConnectionListener;
    public int mConnectionId;
    /**
     * Set true in onOpen and false in onClosed and onFailure; isConnect reads it.
     */
    public boolean mIsConnect = false;
    public WebSocket mWebSocket;

    public MicrosoftWebSocketImpl(int connectionId) {
        mConnectionId = connectionId;
    }

    public void setOnTranslateListener(AIVoiceTranslationEngine.TranslationListener listener) {
        mListener = listener;
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // The flag and the socket are set before the connection listener is told, so a listener
        // that starts sending from onConnect finds the socket ready.
        mIsConnect = true;
        mWebSocket = webSocket;
        if (mConnectionListener != null) {
            mConnectionListener.onConnect(mConnectionId);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        SDKNmtLog.sd(TAG, "onMessages text: " + text);
        SDKNmtLog.info(TAG, "onMessage text");
        // Text frames are passed on unparsed as translation results; with no listener set they are
        // only logged.
        if (mListener != null) {
            mListener.onTranslateTextResult(text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        SDKNmtLog.info(TAG, "onMessage bytes");
        if (mListener != null) {
            // Binary frames are copied into a byte array and forwarded as stream data.
            mListener.onStream(bytes.toByteArray());
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        SDKNmtLog.info(TAG, "close " + code + " " + reason);
        mIsConnect = false;
        // The listener hears about the close before release() runs; release then drops both
        // listeners and the socket, so this object forwards nothing more and later sends are
        // skipped.
        if (mConnectionListener != null) {
            mConnectionListener.onClose(mConnectionId, code);
        }
        release();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        SDKNmtLog.warn(TAG, "onFailure");
        // Stays 0 when the failure came without an HTTP response; otherwise it is that response's
        // status code, for example from a rejected upgrade handshake.
        int error = 0;
        if (response != null) {
            error = response.code();
            SDKNmtLog.err(TAG, "onFailure response: " + error + response.message());
        }
        if (t != null) {
            SDKNmtLog.err(TAG, "onFailure " + t.getMessage());
        }
        // Unlike onClosed, the listeners are kept here and only the socket is dropped, so sendData
        // turns into a no-op while callbacks stay registered.
        mIsConnect = false;
        mWebSocket = null;
        if (mConnectionListener != null) {
            mConnectionListener.onError(mConnectionId, error);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing these stops all outgoing callbacks and makes sendData skip; onClosed calls this
        // itself.
        mConnectionListener = null;
        mListener = null;
        mWebSocket = null;
    }

    /**
     * 发送音频内容
     *
     * @param bytes 发送的音频内容
     */
    public void sendContent(final byte[] bytes) {
        byte[] nBytes = new byte[bytes.length];
        System.arraycopy(bytes, 0, nBytes, 0, nBytes.length);
        sendData(bytes);
    }

    /**
     * 发送结束音频内容
     */
    public void sendEnd() {
        SDKNmtLog.info(TAG, "sendEnd");
        // The silence goes out as ten separate binary frames rather than one large frame.
        for (int i = 0; i < END_BYTES_TIMES; i++) {
            sendData(silenceBytes);
        }
    }

    /**
     * 发送头文件
     */
    public void sendHeader() {
        SDKNmtLog.info(TAG, "sendHeader");
        // A new header array is built on every call.
        sendData(getHeaderBytes());
    }

    /**
     * 获取头文件
     *
     * @return 头文件内容
     */
    private byte[] getHeaderBytes() {
        // Builds the 44-byte RIFF/WAVE header; every multi-byte field is written little-endian.
        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF/WAVE header
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // RIFF chunk size 36 becomes the bytes 36, 0, 0, 0.
        header[4] = (byte) ((TOTAL_AUDIO_LEN + TOTAL_DATA_LEN) & INT_TO_BYTE);
        header[5] = (byte) (((TOTAL_AUDIO_LEN + TOTAL_DATA_LEN) >> 8) & INT_TO_BYTE);
        header[6] = (byte) (((TOTAL_AUDIO_LEN + TOTAL_DATA_LEN) >> 16) & INT_TO_BYTE);
        header[7] = (byte) (((TOTAL_AUDIO_LEN + TOTAL_DATA_LEN) >> RECORDER_BPP) & INT_TO_BYTE);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // The fmt chunk is 16 bytes long, and format 1 in the next field is uncompressed PCM.
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1
        header[21] = 0;
        header[22] = CHANNELS;
        header[23] = 0;
        // 16000 is 0x3E80, so the sample-rate bytes are 0x80, 0x3E, 0, 0.
        header[24] = (byte) (FREQUENCY & INT_TO_BYTE);
        header[25] = (byte) ((FREQUENCY >> 8) & INT_TO_BYTE);
        header[26] = (byte) ((FREQUENCY >> 16) & INT_TO_BYTE);
        header[27] = (byte) ((FREQUENCY >> 24) & INT_TO_BYTE);
        // 32000 is 0x7D00, so the byte-rate bytes are 0x00, 0x7D, 0, 0.
        header[28] = (byte) (BYTE_RATE & INT_TO_BYTE);
        header[29] = (byte) ((BYTE_RATE >> 8) & INT_TO_BYTE);
        header[30] = (byte) ((BYTE_RATE >> 16) & INT_TO_BYTE);
        header[31] = (byte) ((BYTE_RATE >> RECORDER_BPP) & INT_TO_BYTE);
        // 1 channel * 16 bits / 8 = 2 bytes per sample frame.
        header[32] = (byte) (CHANNELS * RECORDER_BPP / 8); // block align
        header[33] = 0;
        header[34] = RECORDER_BPP; // bits per sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data size is 0 because the length of the stream is not known when the header is
        // sent.
        header[40] = (byte) (TOTAL_AUDIO_LEN & INT_TO_BYTE);
        header[41] = (byte) ((TOTAL_AUDIO_LEN >> 8) & INT_TO_BYTE);
        header[42] = (byte) ((TOTAL_AUDIO_LEN >> 16) & INT_TO_BYTE);
        header[43] = (byte) ((TOTAL_AUDIO_LEN >> RECORDER_BPP) & INT_TO_BYTE);
        return header;
    }

    /**
     * 发送指定数据
     *
     * @param bytes 发送的数据
     */
    private void sendData(byte[] bytes) {
        SDKNmtLog.info(TAG, "sendData");
        // With no socket the data is dropped without any callback, and the "OK" log line below is
        // written either way.
        if (mWebSocket != null) {
            mWebSocket.send(ByteString.of(bytes));
        }
        SDKNmtLog.info(TAG, "sendData OK");
    }

    public void setConnectionListener(AIVoiceTranslationEngine.OnSocketConnectionListener
            listener) {
        mConnectionListener = listener;
    }
}
