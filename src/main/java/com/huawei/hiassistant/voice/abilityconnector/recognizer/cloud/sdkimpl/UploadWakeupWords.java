/*
 * Sends wake-word audio as a JSON array over a StreamRequestBody. upload checks its arguments and
 * hands the work to a thread pool. For each item whose "encode" is "opus", uploadSync
 * Base64-decodes its "sound" PCM, encodes it in 640-byte chunks through the factory and stores the
 * Base64 of the joined output. sendChunks then enqueues the JSON's UTF-8 bytes in 64-byte slices
 * and waits up to ten seconds for them to drain. uploadSync closes the body when encoding yields
 * nothing or throws; otherwise sendChunks closes it in its finally block.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报唤醒词文档的功能类
 *
 */
public class UploadWakeupWords {
    private static final String TAG = "UploadWakeupWords";
    private static final int INTERVAL = 64;
    private static final int BUFFER_SIZE = 640;
    /**
     * Ten seconds in milliseconds, the longest sendChunks waits for queued data to drain.
     */
    private static final int SLEEP_DURATION = 10 * 1000;

    /**
     * 上报唤醒词文档音频
     *
     * @param streamRequestBody 发送唤醒词请求
     * @param wakeVoiceData 唤醒词文档音频
     * @param sdkFactory sdkFactory
     */
    public static void upload(StreamRequestBody streamRequestBody,
                              String wakeVoiceData, SdkFactory sdkFactory) {
        if (streamRequestBody == null || sdkFactory == null) {
            return;
        }

        if (TextUtils.isEmpty(wakeVoiceData)) {
            return;
        }

        // Returns at once; both the encoding and the send run on the pool thread.
        IassistantThreadPool.getInstance().execute(() -> uploadSync(streamRequestBody, wakeVoiceData, sdkFactory));
    }

    public static void uploadSync(StreamRequestBody streamRequestBody,
                                  String wakeVoiceData, SdkFactory sdkFactory) {
        Optional<JSONArray> encodedSounds = Optional.empty();
        try {
            encodedSounds = encodeOpusSounds(wakeVoiceData, sdkFactory);
        } finally {
            if (!encodedSounds.isPresent()) {
                streamRequestBody.close();
            }
        }
        encodedSounds.ifPresent(val -> sendChunks(streamRequestBody, val));
    }

    public static void sendChunks(StreamRequestBody streamRequestBody, JSONArray encodedSounds) {
        try {
            byte[] bytes = encodedSounds.toString().getBytes(StandardCharsets.UTF_8);

            // Example: 150 bytes are sent as slices [0,64), [64,128) and [128,150), so the last
            // slice holds 22 bytes.
            for (int i = 0; i < bytes.length; i += INTERVAL) {
                if (bytes.length < i + INTERVAL) {
                    streamRequestBody.enqueue(Arrays.copyOfRange(bytes, i, bytes.length));
                } else {
                    streamRequestBody.enqueue(Arrays.copyOfRange(bytes, i, i + INTERVAL));
                }
            }

            boolean isPending = true;
            long endTime = System.currentTimeMillis() + SLEEP_DURATION;
            // This polls without sleeping until no data is pending or the deadline passes; close
            // still runs in the finally block either way.
            while (isPending) {
                isPending = streamRequestBody.hasPendingData();
                if (System.currentTimeMillis() >= endTime) {
                    break;
                }
            }
        } finally {
            streamRequestBody.close();
        }
    }

    // encode to base64 string opus sound, target field "sound"
    public static Optional<JSONArray> encodeOpusSounds(String rawData, SdkFactory sdkFactory) {
        try {
            JSONArray rawSounds = new JSONArray(rawData);
            JSONArray result = new JSONArray();
            for (int i = 0, end = rawSounds.length(); i < end; ++i) {
                JSONObject item = rawSounds.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Items not marked "opus" are copied unchanged; an element that is not a JSON
                // object makes getJSONObject throw, which empties the whole result.
                if ("opus".equals(item.optString("encode"))) {
                    String filePath = item.optString("sound");
                    item.put("sound", encodeToOpus(sdkFactory, filePath));
                }
                result.put(item);
            }
            return Optional.of(result);
        } catch (JSONException | IllegalArgumentException e) {
            KitLog.error(TAG, "JSONException");
            return Optional.empty();
        }
    }

    // encode to base64 string opus sound
    public static String encodeToOpus(SdkFactory sdkFactory, String wakeUpVoiceBase64) {
        // An item with an empty sound gets "" as its encoded sound.
        if (TextUtils.isEmpty(wakeUpVoiceBase64)) {
            KitLog.warn(TAG, "filePath is empty");
            return "";
        }

        if (sdkFactory == null) {
            return "";
        }

        // Invalid Base64 throws IllegalArgumentException, which the handler in encodeOpusSounds
        // catches.
        byte[] wakeVoice = Base64.getDecoder().decode(wakeUpVoiceBase64);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Example: 1500 bytes of PCM are encoded as chunks of 640, 640 and 220 bytes; the short
        // last chunk goes to the encoder as it is, and null outputs are skipped.
        for (int i = 0; i < wakeVoice.length; i += BUFFER_SIZE) {
            byte[] buffer;
            if (wakeVoice.length < i + BUFFER_SIZE) {
                buffer = sdkFactory.encodeOpus(Arrays.copyOfRange(wakeVoice, i, wakeVoice.length));
            } else {
                buffer = sdkFactory.encodeOpus(
                    Arrays.copyOfRange(wakeVoice, i, i + BUFFER_SIZE));
            }
            if (buffer != null) {
                byteArrayOutputStream.write(buffer, 0, buffer.length);
            }
        }

        // The encoded chunks are joined with no length prefixes, unlike the paired packets on the
        // live path.
        return Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray());
    }
}
