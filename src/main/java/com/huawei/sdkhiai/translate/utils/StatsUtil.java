/*
 * Collects usage statistics for translation, language detection, text-to-speech and voice requests
 * and sends them to a statistics endpoint over HTTPS, keeping failed batches in a local file for
 * later delivery. Each stats* method builds one JSON record from a response and passes a
 * one-element array to postReq or postReqSync. postStats wraps the array in a session/events
 * envelope, sends it as a multipart body and reports success. A failed batch is appended to
 * stats.json one record per line, and the next successful send flushes that file as a single batch
 * and deletes it. File writes and flushes run on one shared background handler thread.
 */
package com.huawei.sdkhiai.translate.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.microsoft.MicrosoftConfig;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate2.DetectResponse;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class StatsUtil {
    public static final String TAG = "StatsUtil";

    public static final String TYPE_TEXT = "TEXT";

    public static final String TYPE_VOICE = "VOICE";

    public static final String MICRO_HOST_NAME = "api.microsofttranslator.com";

    public static final String THREAD = "handler_thread";

    public static final String SAVE_FILE = "stats.json";

    public static final String FIELD_SRC_TYPE = "srcType";

    public static final String FIELD_SRC_LANGUAGE = "srcLanguage";

    public static final String FIELD_DST_LANGUAGE = "dstLanguage";

    public static final String FIELD_SRC_LENGTH = "length";

    public static final String FIELD_DELAY = "delay";

    public static final String FIELD_ERROR_CODE = "errorCode";

    public static final String FIELD_SUCCESS = "success";

    public static final String FIELD_PACKAGE_NAME = "packageName";

    public static final String FIELD_REQ_URL = "reqUrl";

    public static final String FIELD_TIMESTAMP = "timestamp";

    public static final String FIELD_ID = "uuid";

    public static final String STARS = "events";

    /**
     * Built once in the static initializer. If TLS setup throws, it stays null, requstStats
     * returns false for every call, and every record goes to the save file instead.
     */
    public static OkHttpClient mOkHttpClient;

    /**
     * Handler on one dedicated background thread. postReq and postReqSync post their save and
     * flush work here, so those file operations run one at a time in posting order.
     */
    public static Handler mHandler = null;

    /**
     * Number of attempts, not extra retries: requstStats starts with this count and stops once it
     * would drop to zero, giving at most three sends.
     */
    public static final int TOTAL_RETRY_TIMES = 3;

    public static final int INIT_RETRY_TIMES = 0;

    public static final int MAJOR_VALUE = 2;

    public static final int CONNECTION_TIME_OUT_LIMIT = 5000;

    public static final int READ_WRITE_TIME_OUT_LIMIT = 5000;

    public static final int ERROR_OK = 200;

    /**
     * Used only to parse saved lines back into JsonObject records in postSavedStatsReq.
     */
    public static final Gson GSON = GsonUtil.getGson();

    static {
        try {
            final SSLSocketFactory sslSocketFactory = SecureSSLSocketFactory
                    .getInstance(ATConfig.getAppContext());
            X509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            // The client uses the secure socket factory, its trust manager and strict hostname
            // checking, with 5000 ms connect, read and write timeouts.
            mOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .build();

        } catch (IOException | CertificateException
                 | NoSuchAlgorithmException
                 | IllegalAccessException
                 | KeyStoreException
                 | KeyManagementException e) {
            // Only logged. mOkHttpClient stays null, and the handler thread below is still
            // started.
            SDKNmtLog.err(TAG, "build http client fail.");
        }
        HandlerThread mUserHandlerThread = new HandlerThread(THREAD);
        mUserHandlerThread.start();
        Looper mLooper = mUserHandlerThread.getLooper();
        // getLooper returns null only if the thread is no longer alive. In that case the work runs
        // on the main thread instead.
        if (mLooper != null) {
            mHandler = new Handler(mLooper);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        SDKNmtLog.debug(TAG, "initThread");
    }

    /**
     * Sends the batch on the handler thread, so the caller never blocks on the network. A failure
     * saves the batch to disk. A success then tries to flush earlier saved batches with the same
     * token and client.
     */
    public static void postReq(JsonArray msg, String token, TrsClient trsClient) {
        mHandler.post(() -> {
            if (!postStats(msg, token, trsClient)) {
                saveStatsReq(msg);
            } else {
                postSavedStatsReq(token, trsClient);
            }
        });
    }

    /**
     * Sends on the caller's thread and blocks for up to three timed-out attempts. Only the
     * follow-up save or flush is moved to the handler thread.
     */
    public static void postReqSync(JsonArray msg, String token, TrsClient trsClient) {
        if (!postStats(msg, token, trsClient)) {
            mHandler.post(() -> saveStatsReq(msg));
        } else {
            mHandler.post(() -> postSavedStatsReq(token, trsClient));
        }
    }

    /**
     * Checks only that the file exists, so an empty file also counts as saved data.
     * postSavedStatsReq then sends an empty array, postStats returns true, and the file is
     * deleted.
     */
    public static boolean hasSavedStatsReq() {
        File saveFile = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);
        boolean hasSavedData = saveFile.exists();
        SDKNmtLog.debug(TAG,"hasSavedStatsReq: " + hasSavedData);
        return hasSavedData;
    }

    public static String getCurrentTime() {
        final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat, Locale.CHINA);
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        return sdf.format(date);
    }

    public static String getRawUrl(String url) {
        if (url == null) {
            return "";
        }
        String[] split = url.split("\\?");
        // A string made only of '?' characters splits into an empty array, and that case falls
        // through to return "".
        if (split.length > 0) {
            return split[0];
        }
        return "";
    }

    /**
     * On success, the record holds latency, both languages and the audio duration as the length.
     * On failure, it holds only the error code. Any code other than 200 counts as failure.
     */
    public static void statsVoiceTranslation(String packageName,
            SpeechTranslationResponse response, String token, TrsClient trsClient) {
        boolean isSuccess = response.getErrorCode() == ERROR_OK;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(FIELD_ID, UUID.randomUUID().toString());
        jsonObj.addProperty(FIELD_PACKAGE_NAME, packageName);
        jsonObj.addProperty(FIELD_REQ_URL, getRawUrl(MicrosoftConfig.getVoiceServerUrl()));
        jsonObj.addProperty(FIELD_TIMESTAMP, getCurrentTime());
        jsonObj.addProperty(FIELD_SRC_TYPE, TYPE_VOICE);
        jsonObj.addProperty(FIELD_SUCCESS, isSuccess);
        if (isSuccess) {
            long audioDuration = response.getAudiotimesize();
            long delay = response.getDuration();
            jsonObj.addProperty(FIELD_DELAY, delay);
            jsonObj.addProperty(FIELD_SRC_LANGUAGE, response.getOriLanguage());
            jsonObj.addProperty(FIELD_DST_LANGUAGE, response.getDesLanguage());
            jsonObj.addProperty(FIELD_SRC_LENGTH, audioDuration);
        } else {
            jsonObj.addProperty(FIELD_ERROR_CODE, response.getErrorCode());
        }
        JsonArray msg = new JsonArray();
        msg.add(jsonObj);
        postReq(msg, token, trsClient);
    }

    public static void statsTextTranslation(String packageName, TranslationResponse response,
            String token, TrsClient trsClient) {
        boolean isSuccess = response.getErrorCode() == ERROR_OK;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(FIELD_ID, UUID.randomUUID().toString());
        jsonObj.addProperty(FIELD_PACKAGE_NAME, packageName);
        jsonObj.addProperty(FIELD_REQ_URL, getRawUrl(MicrosoftConfig.getTextServerUrl()));
        jsonObj.addProperty(FIELD_TIMESTAMP, getCurrentTime());
        jsonObj.addProperty(FIELD_SRC_TYPE, TYPE_TEXT);
        jsonObj.addProperty(FIELD_SUCCESS, isSuccess);
        if (isSuccess) {
            int len = 0;
            // Length is the total character count of all original texts. For example, texts "ab"
            // and "cde" give 5.
            for (OriTextBean oriText : response.getRequest().getOriTexts()) {
                len += oriText.getOriText().length();
            }
            long delay = response.getDuration();
            jsonObj.addProperty(FIELD_SRC_LANGUAGE, response.getOriLanguage());
            jsonObj.addProperty(FIELD_DST_LANGUAGE, response.getDesLanguage());
            jsonObj.addProperty(FIELD_SRC_LENGTH, len);
            jsonObj.addProperty(FIELD_DELAY, delay);
        } else {
            jsonObj.addProperty(FIELD_ERROR_CODE, response.getErrorCode());
        }
        JsonArray msg = new JsonArray();
        msg.add(jsonObj);
        SDKNmtLog.debug(TAG,"start text stats request and start retry times");
        // Unlike voice stats, this blocks the calling thread for the network send.
        postReqSync(msg, token, trsClient);
    }

    /**
     * Detection records carry no srcType. The detected language is stored under dstLanguage, and
     * the length is that of the detected text.
     */
    public static void statsTextDetect(String packageName, DetectResponse response,
            String token, TrsClient trsClient) {
        boolean isSuccess = response.getErrorCode() == ERROR_OK;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(FIELD_ID, UUID.randomUUID().toString());
        jsonObj.addProperty(FIELD_PACKAGE_NAME, packageName);
        jsonObj.addProperty(FIELD_REQ_URL, getRawUrl(MicrosoftConfig.getTextDetectServerUrl()));
        jsonObj.addProperty(FIELD_TIMESTAMP, getCurrentTime());
        jsonObj.addProperty(FIELD_SUCCESS, isSuccess);
        if (isSuccess) {
            int len = response.getText().length();
            long delay = response.getDuration();
            jsonObj.addProperty(FIELD_DELAY, delay);
            jsonObj.addProperty(FIELD_DST_LANGUAGE, response.getLanguage());
            jsonObj.addProperty(FIELD_SRC_LENGTH, len);
        } else {
            jsonObj.addProperty(FIELD_ERROR_CODE, response.getErrorCode());
        }
        JsonArray msg = new JsonArray();
        msg.add(jsonObj);
        postReqSync(msg, token, trsClient);
    }

    /**
     * TTS records carry no srcType. The length is the character count of the input text, and the
     * target language goes under dstLanguage.
     */
    public static void statsTts(String packageName, TTSResponse response,
            String token, TrsClient trsClient) {
        boolean isSuccess = response.getErrorCode() == ERROR_OK;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(FIELD_ID, UUID.randomUUID().toString());
        jsonObj.addProperty(FIELD_PACKAGE_NAME, packageName);
        jsonObj.addProperty(FIELD_REQ_URL, getRawUrl(MicrosoftConfig.getTtsServerUrl()));
        jsonObj.addProperty(FIELD_TIMESTAMP, getCurrentTime());
        jsonObj.addProperty(FIELD_SUCCESS, isSuccess);
        if (isSuccess) {
            int len = response.getInput().length();
            long delay = response.getDuration();
            jsonObj.addProperty(FIELD_DELAY, delay);
            jsonObj.addProperty(FIELD_DST_LANGUAGE, response.getDesLanguage());
            jsonObj.addProperty(FIELD_SRC_LENGTH, len);
        } else {
            jsonObj.addProperty(FIELD_ERROR_CODE, response.getErrorCode());
        }
        JsonArray msg = new JsonArray();
        msg.add(jsonObj);
        postReqSync(msg, token, trsClient);
    }

    /**
     * Reads stats.json line by line and parses each line as one record. It sends them all in one
     * batch and deletes the file only if that send succeeds, so a failed send keeps the file for
     * the next attempt.
     */
    public static void postSavedStatsReq(String token, TrsClient trsClient) {
        SDKNmtLog.debug(TAG,"postSavedStatsReq");
        if (!hasSavedStatsReq()) {
            SDKNmtLog.debug(TAG, "no saved stats req.");
            return;
        }

        JsonArray jsonArray = new JsonArray();
        File saveFile = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);
        boolean allClear;
        try {
            List<String> lines = FileUtils.readLines(saveFile, "UTF-8");
            for (String line : lines) {
                SDKNmtLog.debug(TAG, "read saved stat req : " + line);
                // Each line is sanitized before parsing. A single unreadable line makes the catch
                // below return, which skips the send and keeps the file unchanged.
                jsonArray.add(GSON.fromJson(JsonSanitizer.sanitize(line), JsonObject.class));
            }
        } catch (IOException | JsonSyntaxException e) {
            SDKNmtLog.err(TAG, "post saved stats req exception : " + e.toString());
            return;
        }

        // The whole saved backlog goes out in one request, using the same three-attempt retry as a
        // fresh batch.
        allClear = postStats(jsonArray, token, trsClient);

        if (allClear) {
            // If the delete fails, the same records stay on disk and are sent again on the next
            // flush.
            if (!saveFile.delete()) {
                SDKNmtLog.err(TAG, "stats file delete failed.");
            }
        }
    }

    /**
     * An empty array is treated as delivered without a network call. That lets callers delete or
     * skip saving when there is nothing to send.
     */
    public static boolean postStats(JsonArray jsonArray, String token, TrsClient trsClient) {
        if (jsonArray.size() == 0) {
            SDKNmtLog.debug(TAG, "postStats: request stats size is zero.");
            return true;
        }
        int retryTimes = TOTAL_RETRY_TIMES;
        String jsonReq = wrapJsonReq(jsonArray);
        return requstStats(getRequestBody(jsonReq), retryTimes, token, trsClient);
    }

    /**
     * Builds a multipart/related body with a fixed boundary. The JSON goes in a single part named
     * "json".
     */
    public static RequestBody getRequestBody(String jsonReq) {
        final String boundary = "--hivoice-boundary";
        final String mediaType = "multipart/related";
        final String key = "Content-Disposition";
        final String value = "form-data;name=\"json\"";
        final String json = "application/json; charset=utf-8";

        MultipartBody.Builder builder = new MultipartBody.Builder(boundary);
        builder.setType(MediaType.parse(mediaType));
        // For an empty string, no part is added and the multipart body is built with no parts.
        if (!TextUtils.isEmpty(jsonReq)) {
            RequestBody jsonBody = RequestBody.create(MediaType.parse(json), jsonReq);
            builder.addPart(Headers.of(key, value), jsonBody);
        }
        return builder.build();
    }

    /**
     * Sends the body and retries only on IOException, switching to the next server URL each time.
     * For example, with retry 3: fail, switch, try with 2; fail, switch, try with 1; fail, return
     * false. A non-200 reply returns false at once with no retry.
     */
    public static boolean requstStats(RequestBody req, int retry, String token,
            TrsClient trsClient) {
        final String bearer = "Bearer ";
        final String authorization = "authorization";
        final String deviceId = "deviceId";
        final String post = "POST";
        final int errorOk = 200;
        final String connect = "events";

        SDKNmtLog.debug(TAG, "stats getUrl");
        if (trsClient == null) {
            SDKNmtLog.err(TAG, "requstStats trsClient is null");
            return false;
        }
        // The host comes from the client's current index. tryNextUrl in the catch block advances
        // it, so each retry goes to a different server URL.
        String targetHost = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(targetHost) || TextUtils.isEmpty(targetHost.trim())) {
            SDKNmtLog.err(TAG, "requstStats url is null");
            return false;
        }
        // The path is appended straight to the host, so the host string must already end with the
        // path separator.
        Request httpRequest = new Request.Builder()
                .addHeader(deviceId, ATConfig.getUdid())
                .addHeader(authorization, bearer + token)
                .method(post, req)
                .url(targetHost + connect)
                .build();

        Response response = null;
        try {
            if (mOkHttpClient != null) {
                response = mOkHttpClient.newCall(httpRequest).execute();
                int code = response.code();
                SDKNmtLog.debug(TAG,"recv header : " + code);
                if (code == errorOk) {
                    SDKNmtLog.debug(TAG, "stats request post success.");
                    return true;
                }
            } else {
                SDKNmtLog.debug(TAG, "mOkHttpClient is null");
            }
            return false;
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "post stats request exception : " + e.toString());
            int retryNext = retry - 1;
            if (retryNext > 0) {
                SDKNmtLog.debug(TAG, "retry nextIp " + retryNext
                        + "times for type : Stats due to response is IOException");
                trsClient.tryNextUrl();
                return requstStats(req, retryNext, token, trsClient);
            }

            return false;
        } finally {
            if (response != null) {
                // Runs on every path, including the early return true, so the response is always
                // released.
                response.close();
            }
        }
    }

    /**
     * Appends each record as one compact JSON line, creating the file if needed. This line format
     * is what postSavedStatsReq reads back. If an IOException occurs partway, the lines already
     * written stay in the file.
     */
    public static void saveStatsReq(JsonArray stats) {
        if (stats.size() == 0) {
            return;
        }

        File saveFile = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);
        try {
            if (!saveFile.exists()) {
                SDKNmtLog.debug(TAG, "create new stats file.");
                if (!saveFile.createNewFile()) {
                    SDKNmtLog.err(TAG, "new stats file create failed.");
                    return;
                }
            }

            for (JsonElement jsonElement : stats) {
                // Every element must be a JSON object. Gson's getAsJsonObject throws for anything
                // else.
                String statsStr = jsonElement.getAsJsonObject().toString();
                SDKNmtLog.debug(TAG, "write msg: " + statsStr);
                // Opened in append mode, so batches saved over time add up in the one file until a
                // successful flush deletes it.
                FileUtils.write(saveFile, statsStr + System.lineSeparator(),
                        "UTF-8", true);
                SDKNmtLog.debug(TAG, "write msg success.");
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "save stats request exception : " + e.toString());
        }
    }

    /**
     * Builds the request envelope as a string. It holds a session object, version 2.0, one
     * TranslateStats event whose payload holds the given stats array under "stats", and one device
     * context with deviceName "phone".
     */
    public static String wrapJsonReq(JsonArray stats) {
        final String devF = "devF";
        final String messageId = "messageId";
        final String dialogRequestId = "dialogRequestId";
        final String session = "session";
        final String context = "contexts";
        final String version = "version";
        final String payload = "payload";
        final String statsKey = "stats";
        final String major = "major";
        final String minor = "minor";
        final String systemNamespace = "System";
        final String deviceName = "deviceName";
        final String deviceNameVal = "phone";
        final String device = "Device";
        final String headerNamespace = "namespace";
        final String name = "name";
        final String headerName = "TranslateStats";
        final String header = "header";
        final String isSlotFinish = "isSlotFinish";
        final String isNew = "isNew";

        JsonObject contexts = new JsonObject();
        JsonObject contextHeader = new JsonObject();
        contextHeader.addProperty(headerNamespace, systemNamespace);
        contextHeader.addProperty(name, device);
        contexts.add(header, contextHeader);
        JsonObject contextPayload = new JsonObject();
        contextPayload.addProperty(deviceName, deviceNameVal);
        contexts.add(payload, contextPayload);

        JsonObject ver = new JsonObject();
        ver.addProperty(major, MAJOR_VALUE);
        ver.addProperty(minor, 0);

        JsonObject events = new JsonObject();
        JsonObject eventHeader = new JsonObject();
        eventHeader.addProperty(headerNamespace, "Translation");
        eventHeader.addProperty(name, headerName);
        events.add(header, eventHeader);
        JsonObject eventPayload = new JsonObject();
        eventPayload.add(statsKey, stats);
        events.add(payload, eventPayload);

        JsonObject sess = new JsonObject();
        sess.addProperty(isNew, "true");
        sess.addProperty(isSlotFinish, "true");
        sess.addProperty(devF, ATConfig.getDevF());
        sess.addProperty(messageId, "1");
        // A new random id is made for each envelope, so a resent saved batch gets a different
        // dialogRequestId from its first attempt.
        sess.addProperty(dialogRequestId, UUID.randomUUID().toString());

        JsonObject stat = new JsonObject();
        stat.add(session, sess);
        stat.add(version, ver);
        JsonArray eventArray = new JsonArray();
        eventArray.add(events);
        stat.add(STARS, eventArray);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(contexts);
        stat.add(context, jsonArray);
        return stat.toString();
    }
}
