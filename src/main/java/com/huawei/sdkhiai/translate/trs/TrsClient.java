/*
 * Keeps a list of server addresses received from a TRS endpoint and lets callers step through them
 * by index. getUrl is the entry point. Under mLock it fetches a new TRS endpoint from
 * HivoiceConfig when none is known or the last lookup is 15 minutes old. It then posts the device
 * ID to that endpoint if the endpoint changed, or if isAllowRequest finds the list empty, expired
 * or due for switch-back and a random throttle passes. parseTrsResponse replaces mUrlList with the
 * valid, deduplicated addresses and sets the timing fields that isAllowRequest reads. After a
 * failure, callers move on with tryNextUrl and read the position with getIndex. All instances
 * share one OkHttpClient.
 */
package com.huawei.sdkhiai.translate.trs;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.ReporterUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TrsClient 用于进行 TRS 请求响应和切换 Ip 的类
 */
public class TrsClient {
    /**
     * TRS 发送请求的时候最大连接超时时间为 1min。该值用于随机计算下一次向 TRS 发出请求的时间间隔
     */
    public static final int MAXRAND_CONNECT_TIME_DEFAULT = 1 * 60;

    /**
     * TRS 有效时间 24hour
     */
    public static final long TRS_VALID_TIME_DEFAULT = 24 * 60 * 60;

    /**
     * TRS 连接超时时间 5s
     */
    public static final int CONNECTION_TIME_OUT_LIMIT = 5 * 1000;

    /**
     * TRS 读写超时时间 5s
     */
    public static final int READ_WRITE_TIME_OUT_LIMIT = 5 * 1000;

    /**
     * 单个 Ip 有效状态
     */
    public static final int VALID = 1;

    /**
     * TRS 请求响应成功服务器还有数据返回的状态码
     */
    public static final int RESPONSE_SUCCEED = 0;

    /**
     * 15min
     */
    public static final long TIME_UP = 900000L;

    /**
     * 默认 Tag
     */
    public static final String TAG = "TrsClient";

    /**
     * url 前缀
     */
    public static final String HTTP_PREFIX = "https://";

    /**
     * URL 的服务端字段。
     */
    public static final String DEVICE_TYPE = "phone/v2/hivoice/";

    /**
     * 发出请求包体的设备 ID key
     */
    public static final String REQUEST_DATA_DEVID = "devID";

    /**
     * TRS 响应结果的成功码 key
     */
    public static final String RESPONSE_DATA_RESULT = "result";

    /**
     * TRS 有效时间 key
     */
    public static final String RESPONSE_DATA_TRSVALIDTIME = "trsValidTime";

    /**
     * 附加 Ip 列表 key
     */
    public static final String RESPONSE_DATA_IPROUTEINFOS = "data";

    /**
     * Ip 列表 key
     */
    public static final String RESPONSE_DATA_IPS = "ips";

    /**
     * 单个 Ip key
     */
    public static final String RESPONSE_DATA_AS_ADDRESS = "domainAddr";

    /**
     * 单个 Ip 有效状态 key
     */
    public static final String RESPONSE_DATA_VALID = "valid";

    /**
     * 单个 Ip 回切时间 key
     */
    public static final String RESPONSE_DATA_CHAGEBACK_TIME = "changebackTime";

    /**
     * TRS 请求连接最大随机时间 key
     */
    public static final String RESPONSE_DATA_MAXRANDCONNECTTIME = "maxIntervalTimeOfReconnectTrs";

    /**
     * 秒到毫秒的转换率
     */
    public static final int SECONDE_TO_MILLISECOND = 1000;

    /**
     * Upper bound, in seconds, of the random wait that isAllowRequest requires between TRS
     * requests; the constructor sets it to MAXRAND_CONNECT_TIME_DEFAULT and each parsed response
     * replaces it.
     */
    public int mMaxRandConnectTime = 1;

    /**
     * Seconds that a TRS result stays fresh after mTrsUpdateTime; isAllowRequest compares it with
     * elapsed whole seconds.
     */
    public long mTrsValidTime = 0L;

    /**
     * Lock that getUrl, getUrlSize, tryNextUrl and getIndex hold while they read or change the
     * index, endpoint, list and timing fields.
     */
    public final Object mLock = new Object();

    /**
     * Millisecond time of the last response with a success result code; the initial 0 makes the
     * result look expired at once.
     */
    public long mTrsUpdateTime = 0;

    /**
     * parseTrsResponse clears and refills this list in response order, and getUrl returns entries
     * from it by position.
     */
    public List<String> mUrlList = new CopyOnWriteArrayList<>();

    /**
     * Millisecond time when the first entry of a response was marked invalid; together with
     * mIsFirstIpUnavailable and mChangebackTime it decides when to ask TRS again.
     */
    public long mFirstIpUnavailableTime = 0;

    public boolean mIsFirstIpUnavailable = false;

    /**
     * Seconds to wait after the first address went down before a new TRS request is needed; read
     * from the response data.
     */
    public int mChangebackTime = 0;

    /**
     * TRS endpoint from HivoiceConfig. When it is null or empty, isNeedServer asks for a new one,
     * and getResponse sets it back to null after a failed request.
     */
    public String mTrsUrl = null;

    public String mPkgName;

    /**
     * Millisecond time of the last endpoint lookup; isNeedServer compares it with TIME_UP.
     */
    public long mLastTime;

    /**
     * Process and user IDs of the caller; in this class they are only read by reportGrsNull.
     */
    public int mCallingPid;

    public int mCallingUid;

    /**
     * Millisecond time of the last TRS request attempt; it drives the random throttle in
     * isAllowRequest.
     */
    public long mLastRequestTime = 0;

    /**
     * Built once in the static block and shared by every instance; if building fails it stays null
     * and getResponse sends nothing.
     */
    public static OkHttpClient sOkHttpClient;

    /**
     * Position in mUrlList for callers to use; tryNextUrl moves it forward and wraps it to 0.
     */
    public int mIndex = 0;

    static {
        try {
            // The socket factory and trust manager are built from the application context, so
            // ATConfig must already hold a context when the class loads.
            SSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            SecureX509TrustManager securetX509TrustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, securetX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException
                | KeyStoreException | KeyManagementException exception) {
            // On any build exception only a log line is written, and sOkHttpClient stays null.
            SDKNmtLog.err(TAG, "build http client fail.");
        }
    }

    /**
     * TrsClient 的构造函数，构造时候需要传入对应的 Pkg
     *
     * @param pkg pkg
     */
    public TrsClient(String pkg) {
        SDKNmtLog.debug(TAG, "new TrsClient and read from SP");
        mPkgName = pkg;
        // Sets defaults and empties the list, so the first getUrl always finds the list empty and
        // needs a TRS request.
        initTrsConfig();
    }

    /**
     * 获取请求的索引
     *
     * @return result
     */
    public int getIndex() {
        synchronized (mLock) {
            return mIndex;
        }
    }

    /**
     * 获取Pkg名称
     *
     * @return Pkg名称
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * 获取指定的 Ip
     *
     * @param count Ip 在集合中的索引
     * @return Ip
     */
    public String getUrl(final int count) {
        boolean isHostNameUpdate = false;
        synchronized (mLock) {
            // The endpoint is refreshed first, so any TRS request below goes to the current
            // endpoint.
            boolean isNewHostNameRequest = isNeedServer();
            SDKNmtLog.info(TAG, "isNewHostNameRequest=" + isNewHostNameRequest);
            if (isNewHostNameRequest) {
                String newHostName = HivoiceConfig.getHostName();
                SDKNmtLog.debug(TAG, "NewHostName: " + newHostName);
                // An empty host name ends the call with "" before the list is read, and
                // reportGrsNull sends the failure event.
                if (TextUtils.isEmpty(newHostName)) {
                    SDKNmtLog.err(TAG, "getUrl getGrs is null");
                    reportGrsNull();
                    return "";
                }
                if (!newHostName.equals(mTrsUrl)) {
                    mTrsUrl = newHostName;
                    isHostNameUpdate = true;
                }
                // Set even when the host name did not change, which starts a new 15-minute window.
                mLastTime = System.currentTimeMillis();
            }
            boolean isNewTrsRequst = isAllowRequest();
            SDKNmtLog.info(TAG, "isNewTrsRequst=" + isNewTrsRequst + " isHostNameUpdate=" + isHostNameUpdate);
            // A changed endpoint forces a request even when the list is fresh or the random
            // throttle would block it.
            if (isHostNameUpdate || isNewTrsRequst) {
                // Set before the request is sent, so a failed attempt also pushes back the next
                // one.
                mLastRequestTime = System.currentTimeMillis();
                // No response or no body skips parsing; after the body has been read, the finally
                // block closes the response.
                getResponse().ifPresent(response -> {
                    Optional.ofNullable(response.body()).ifPresent(responseBody -> {
                        try {
                            // The boolean result is ignored; the lookup below uses whatever
                            // mUrlList holds afterwards.
                            parseTrsResponse(responseBody.string());
                        } catch (IOException exception) {
                            SDKNmtLog.err(TAG, "getUrl IOException" + exception.getMessage());
                        } finally {
                            response.close();
                        }
                    });
                });
            }
            // An empty list or a count at or past the end gives "" instead of an exception. For
            // example, with 2 addresses, count 2 returns "".
            if (mUrlList != null && !mUrlList.isEmpty() && count < mUrlList.size()) {
                SDKNmtLog.info(TAG, "current ip: " + count + " / " + mUrlList.size());
                return mUrlList.get(count);
            } else {
                SDKNmtLog.info(TAG, "current no ip" + count);
                return "";
            }
        }
    }

    /**
     * 获取 Ip 的数量
     *
     * @return Ip 的数量
     */
    public int getUrlSize() {
        synchronized (mLock) {
            if (mUrlList == null) {
                return 0;
            } else {
                return mUrlList.size();
            }
        }
    }

    /**
     * 设置当前调用ID
     *
     * @param pid  调用进程ID
     * @param uidArg 调用用户ID
     */
    public void setCurrentCallingId(int pid, int uidArg) {
        // These are set without mLock and are only used for reporting.
        mCallingPid = pid;
        mCallingUid = uidArg;
    }

    /**
     * 切换到下一个 Ip，全部 Ip 不可用时重置到第一个
     */
    public void tryNextUrl() {
        synchronized (mLock) {
            // Example with 3 addresses: mIndex 1 becomes 2, but from mIndex 2 the test 3 > 3 fails
            // and the index goes back to 0. With an empty list it stays 0.
            if (mUrlList.size() > mIndex + 1) {
                mIndex++;
                SDKNmtLog.info(TAG, "switch to next ip");
            } else {
                mIndex = 0;
                SDKNmtLog.info(TAG, "reset ip index to 0 due to all Ip cannot use");
            }
        }
    }

    /**
     * 发送请求给 TRS 服务器的包体
     *
     * @return 请求 TRS 服务器的包体
     */
    private String getRequestBody() {
        try {
            JSONObject jsoObject = new JSONObject();
            // The body is a single devID field with the value from ATConfig.getUdid.
            jsoObject.put(REQUEST_DATA_DEVID, ATConfig.getUdid());
            return jsoObject.toString();
        } catch (JSONException exception) {
            SDKNmtLog.err(TAG, "getRequestBody json exception");
        }
        SDKNmtLog.err(TAG, "getRequestBody err.");
        // After a JSON error the request is still sent, with this empty body.
        return "";
    }

    /**
     * 重置相关的标志
     */
    private void initTrsConfig() {
        // mTrsUrl and mIndex are not reset here, only the list and the timing state.
        mMaxRandConnectTime = MAXRAND_CONNECT_TIME_DEFAULT;
        mTrsValidTime = TRS_VALID_TIME_DEFAULT;
        mTrsUpdateTime = 0;
        mFirstIpUnavailableTime = 0;
        mChangebackTime = 0;
        mLastRequestTime = 0;
        mIsFirstIpUnavailable = false;
        mUrlList.clear();
    }

    /**
     * 判断是否需要进行 Trs 请求，即向 TRS 服务器更新 Ip 数据
     *
     * @return true 需要更新，false 不需要更新
     */
    private boolean isAllowRequest() {
        long currentTime = System.currentTimeMillis();
        SecureRandom secureRandom = new SecureRandom();
        // Elapsed times are whole seconds, so they can be compared with mTrsValidTime,
        // mChangebackTime and mMaxRandConnectTime.
        long timeSinceUpdateOfTrs = (currentTime - mTrsUpdateTime) / SECONDE_TO_MILLISECOND;
        long timeSinceUnavailableOfFirstIp = (currentTime - mFirstIpUnavailableTime) / SECONDE_TO_MILLISECOND;

        boolean isEmpty = (mUrlList != null) ? mUrlList.isEmpty() : true;
        boolean isInvalid = (timeSinceUpdateOfTrs > mTrsValidTime) ? true : false;
        // Asks TRS again only after the first address has been down for longer than
        // mChangebackTime seconds, to see whether it can be used again.
        boolean isChangeBack = (mIsFirstIpUnavailable && timeSinceUnavailableOfFirstIp > mChangebackTime) ? true
                    : false;
        boolean isNeedRequest = (isEmpty || isInvalid || isChangeBack) ? true : false;
        // A new random draw from 0 to mMaxRandConnectTime - 1 is made on each call. Example: with
        // the default of 60 and a last request 30 seconds ago, the check passes only for draws 0
        // to 29. With mLastRequestTime at 0, the elapsed time is large and the check passes.
        boolean isCanRequest = ((currentTime - mLastRequestTime) / SECONDE_TO_MILLISECOND) > secureRandom
                    .nextInt(mMaxRandConnectTime);
        SDKNmtLog.debug(TAG, "isEmpty=" + isEmpty + " isInvalid=" + isInvalid + " isChangeBack=" + isChangeBack
                    + " isNeedRequest=" + isNeedRequest + " isCanRequest=" + isCanRequest);
        SDKNmtLog.debug(TAG, "mTrsUpdateTime=" + mTrsUpdateTime + " mTrsValidTime=" + mTrsValidTime
                    + " mChangebackTime=" + mChangebackTime + " mMaxRandConnectTime=" + mMaxRandConnectTime
                    + " mLastRequestTime=" + mLastRequestTime);
        // A request needs a reason (empty, expired or switch-back) and must also pass the
        // throttle.
        return (isCanRequest && isNeedRequest) ? true : false;
    }

    /**
     * 判断是否需要重新获取 TRS 服务端地址，加载过后每隔 15 分钟就会重新加载一次
     *
     * @return true 需要重新获取，false 不需要
     */
    private boolean isNeedServer() {
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.warn(TAG, "no hostName now");
            return true;
        }
        if (isTimeUp(mLastTime)) {
            SDKNmtLog.info(TAG, "hostName is over 15 min mLastTime=" + mLastTime);
            return true;
        }
        return false;
    }

    /**
     * 判定时间是否已经超过 15 分钟
     *
     * @param lastTime last time
     * @return true 超过，false 未超过
     */
    private boolean isTimeUp(Long lastTime) {
        long currentTime = System.currentTimeMillis();
        // Math.abs means that a clock moved back by 15 minutes or more also counts as time up.
        if (Math.abs(currentTime - lastTime) >= TIME_UP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 向 TRS 服务器发出请求
     *
     * @return TRS 服务器的响应
     */
    private Optional<Response> getResponse() {
        // Without an endpoint it returns early and leaves mTrsUrl unchanged.
        if (TextUtils.isEmpty(mTrsUrl)) {
            SDKNmtLog.err(TAG, "getResponse fail for no grsHostName ");
            return Optional.empty();
        }

        // A JSON POST with the device ID both in the deviceId header and in the body.
        Request request = new Request.Builder().addHeader("deviceId", ATConfig.getUdid())
                .url(mTrsUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getRequestBody()))
                .build();

        try {
            if (sOkHttpClient != null) {
                SDKNmtLog.debug(TAG, "Trs newCall url:" + mTrsUrl);
                // This is a blocking call made while getUrl holds mLock, so other threads wait for
                // up to the 5-second timeouts. A response with any status code is returned and
                // then parsed.
                Response response = sOkHttpClient.newCall(request).execute();
                if (response != null) {
                    SDKNmtLog.info(TAG, "requestTrs response code " + response.code());
                    return Optional.of(response);
                } else {
                    SDKNmtLog.err(TAG, "response null ");
                }
            } else {
                SDKNmtLog.warn(TAG, "sOkHttpClient is null");
            }
        } catch (IOException exception) {
            SDKNmtLog.err(TAG, "getResponse IOException" + exception.getMessage());
        }
        // Any failure path (no client, null response or IOException) clears the endpoint, so
        // isNeedServer fetches a new one on the next getUrl.
        mTrsUrl = null;
        SDKNmtLog.err(TAG, "TRS response fail resest mTrsUrl null");
        return Optional.empty();
    }

    /**
     * 对 TRS 的响应解析和数据更新
     *
     * @param trsResponse TRS 的响应
     * @return true 解析成功，false 解析失败
     */
    private boolean parseTrsResponse(String trsResponse) {
        try {
            SDKNmtLog.sd(TAG, "trsResponse:" + trsResponse);
            JSONObject trsJson = new JSONObject(trsResponse);
            // optInt gives 0 when the key is missing, which is the same as RESPONSE_SUCCEED.
            int result = trsJson.optInt(RESPONSE_DATA_RESULT);
            if (result != RESPONSE_SUCCEED) {
                SDKNmtLog.warn(TAG, "trs request failed, response error code is " + result);
                return false;
            }
            // This is set as soon as the result code succeeds, before the data block is checked.
            mTrsUpdateTime = System.currentTimeMillis();
            // optString returns "" for a missing key, and parseInt("") throws
            // NumberFormatException, which the catch below turns into false.
            mTrsValidTime = Integer.parseInt(trsJson.optString(RESPONSE_DATA_TRSVALIDTIME));
            mMaxRandConnectTime = Integer.parseInt(trsJson.optString(RESPONSE_DATA_MAXRANDCONNECTTIME));
            JSONObject data = trsJson.optJSONObject(RESPONSE_DATA_IPROUTEINFOS);
            if (data == null) {
                SDKNmtLog.err(TAG, "non data failed");
                return false;
            }
            // getJSONArray throws JSONException when "ips" is missing, and that ends parsing
            // before the list is replaced.
            JSONArray jsonArray = data.getJSONArray(RESPONSE_DATA_IPS);
            mChangebackTime = Integer.parseInt(data.optString(RESPONSE_DATA_CHAGEBACK_TIME));
            List<String> urlList = new ArrayList<>();
            getUrlList(urlList, jsonArray);
            // The LinkedHashSet drops duplicates and keeps the response order, so
            // mUrlList.get(0) is the first valid entry of the response.
            List<String> filterUrlList = new ArrayList<>(new LinkedHashSet<>(urlList));
            // The list is cleared and refilled only after every field above has parsed.
            mUrlList.clear();
            mUrlList.addAll(filterUrlList);
        } catch (JSONException exception) {
            SDKNmtLog.err(TAG, "parse trs server response, json exception ");
            return false;
        } catch (NumberFormatException exception) {
            SDKNmtLog.err(TAG, "parseInt exception ");
            return false;
        }
        return true;
    }

    /**
     * 解析 jsonArray，并把解析结果保存到传入的集合中
     *
     * @param urlList   存放解析的 Ip 结果
     * @param jsonArray 待解析的数据
     */
    private void getUrlList(List<String> urlList, JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                int urlArrayLength = jsonArray.length();
                int valid = 0;
                for (int i = 0; i < urlArrayLength; i++) {
                    // Entries that are not objects are skipped, but their index still counts, so a
                    // non-object at index 0 leaves the first-address flags unchanged.
                    if (!(jsonArray.get(i) instanceof JSONObject)) {
                        SDKNmtLog.err(TAG, "getUrlList warning, jsonArray Elements is no instanceof JSONObject.");
                        continue;
                    }
                    JSONObject iproute = (JSONObject) jsonArray.get(i);
                    if (iproute == null) {
                        continue;
                    }
                    // The URL is HTTP_PREFIX, then the domainAddr value, then a slash and
                    // DEVICE_TYPE, so it is never empty.
                    String url = HTTP_PREFIX + iproute.optString(RESPONSE_DATA_AS_ADDRESS) + "/" + DEVICE_TYPE;
                    // valid is 1 only when the string parses to VALID; any other number gives 0. A
                    // non-numeric value throws, and the catch ends the loop, keeping the entries
                    // already added.
                    valid = (Integer.parseInt(iproute.optString(RESPONSE_DATA_VALID)) == VALID) ? 1 : 0;
                    // 每次解析第一个 ip 的时候，如果 ip 不可用，记录主 ip 不可用的时间
                    if (i == 0 && valid == 0) {
                        mFirstIpUnavailableTime = System.currentTimeMillis();
                        mIsFirstIpUnavailable = true;
                    } else if (i == 0) {
                        // A valid first entry clears the flag, so isAllowRequest stops asking for
                        // switch-back requests.
                        mIsFirstIpUnavailable = false;
                    }
                    if ((valid != 0 && !TextUtils.isEmpty(url))) {
                        urlList.add(url);
                    }
                }
            } catch (JSONException exception) {
                SDKNmtLog.err(TAG, "parse jsonArray, json exception.");
            } catch (NumberFormatException exception) {
                SDKNmtLog.err(TAG, "parseInt exception.");
            }
        }
    }

    /**
     * 上报 grs 服务请求失败
     */
    private void reportGrsNull() {
        // Sends a fixed event ID and error code with zero duration and the caller IDs from
        // setCurrentCallingId, which are 0 if it was never called.
        ReporterUtil.ReportData reportDatas = new ReporterUtil.ReportData();
        reportDatas.setEventId("3009");
        reportDatas.setClient("");
        reportDatas.setInterfaceName("grs");
        reportDatas.setDuration(0L);
        reportDatas.setErrorCode(115);
        reportDatas.setPid(mCallingPid);
        reportDatas.setUid(mCallingUid);
        ReporterUtil.reportEvent(reportDatas);
    }
}
