/*
 * Sends delete-user-data requests to the cloud and reports each outcome to the caller's
 * OnDeleteDataListener as a Bundle. deleteUserData checks its inputs on the calling thread and
 * answers any failure at once. Otherwise processInner queues a task on a five-thread pool; the
 * task builds the URL and token from the authentication, runs the OkHttp call synchronously and
 * maps the reply to an error code. The engine is shared through getInstance, while each call
 * carries its own listener and its own DeleteRespone.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnDeleteDataListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DeleteRespone;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 删除引擎类，用于网络请求，删除用户数据。
 *
 */
public class DeleteUserDataEngine {
    public static final String TAG = "DeleteUserDataEngine";

    public static final String TYPE_DELETE = "translate/delete";

    public static DeleteUserDataEngine sInstance;

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    public ThreadPoolExecutor mExecutorService;

    /**
     * This only logs. The caller of a rejected delete task reports it to its OnDeleteDataListener.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback = errCode -> SDKNmtLog.err(TAG, "onRejectedExecution err: " + errCode);

    public OkHttpClient mOkHttpClient;

    /**
     * 构造方法，线程池的初始化
     */
    public DeleteUserDataEngine() {
        // The pool is created only when an OkHttp client exists, so a null mOkHttpClient also
        // leaves mExecutorService null, and deleteUserData then answers 103 without queuing
        // anything.
        mOkHttpClient = HttpClient.createOkHttpClient().map(okHttpClient -> {
            ExecutorService executorService = okHttpClient.dispatcher().executorService();
            if (executorService instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            }
            // mRejectedExecutionCallback comes from a field initializer, which runs before this
            // body, so it is already set here.
            mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
            // A fixed pool of 5 threads with a queue of 5: the 11th pending delete is rejected,
            // logged and reported to its listener.
            mExecutorService = new ThreadPoolExecutor(5, 5,
                    5000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(5),
                    (runnable, executor) -> {
                        // The shared handler only logs through the callback. The throw is what
                        // makes execute fail, so deleteUserData can catch it and answer the
                        // listener.
                        mRejectedExecutionHandler.rejectedExecution(runnable, executor);
                        throw new RejectedExecutionException("delete task rejected");
                    });
            return okHttpClient;
        }).orElse(null);
    }

    /**
     * 单例模式
     *
     * @return DeleteUserDataEngine
     */
    public static DeleteUserDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new DeleteUserDataEngine();
        }
        return sInstance;
    }

    /**
     * Every outcome, success or error, goes out with request_type 4 and the DeleteRespone
     * serialized to JSON under request_body. With a null listener nothing is sent.
     */
    private void callback(OnDeleteDataListener listener, DeleteRespone deleteRespone) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 4);
            bundle.putString("request_body", GsonUtil.getGson().toJson(deleteRespone));
            listener.onDeleteResult(bundle);
        }
    }

    /**
     * 删除用户数据接口
     *
     * @param userId     用户id
     * @param appId      appId
     * @param listener   监听器
     * @param authentication 授权
     */
    public void deleteUserData(String userId, String appId, OnDeleteDataListener listener, Authentication authentication) {
        DeleteRespone deleteRespone = new DeleteRespone(userId);
        // Errors found before queuing are delivered synchronously on the caller's thread, while
        // network outcomes arrive later on a pool thread. A null listener fails the input check
        // below, but callback then has no one to tell.
        if (authentication == null || authentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "deleteUserData authentication is null or trs client is null.");
            deleteRespone.setErrorCode(103);
            callback(listener, deleteRespone);
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || listener == null) {
            SDKNmtLog.err(TAG, "deleteUserData input is null.");
            deleteRespone.setErrorCode(103);
            callback(listener, deleteRespone);
            return;
        }
        TrsClient trsClient = authentication.getTrsClient();
        if (mExecutorService == null) {
            SDKNmtLog.err(TAG, "deleteUserData error.");
            deleteRespone.setErrorCode(103);
            callback(listener, deleteRespone);
            return;
        }
        // Only the rejection thrown by the pool's handler is caught. The reply uses this method's
        // own DeleteRespone, since the one built in processInner belongs to the task that never
        // ran.
        try {
            processInner(userId, appId, listener, authentication, trsClient);
        } catch (RejectedExecutionException e) {
            SDKNmtLog.err(TAG, "deleteUserData rejected.");
            deleteRespone.setErrorCode(103);
            callback(listener, deleteRespone);
        }
    }

    private void processInner(String userId, String appId, OnDeleteDataListener listener, Authentication authentication, TrsClient trsClient) {
        DeleteRespone deleteRespone = new DeleteRespone(userId);
        mExecutorService.execute(() -> {
            String baseUrl = trsClient.getUrl(trsClient.getIndex());
            // A blank base URL is answered with 115, the only code other than 103 that is produced
            // before the HTTP call.
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseUrl.trim())) {
                SDKNmtLog.warn(TAG, "deleteUserData url is null");
                deleteRespone.setErrorCode(115);
                callback(listener, deleteRespone);
                return;
            }
            String url = baseUrl + TYPE_DELETE;
            // The token is keyed by the caller's appId, which also goes into the delete request.
            String accessToken = authentication.getAccessTokenByVendor("hi_voice",appId);
            SDKNmtLog.info(TAG, "deleteUserData: ");
            Request okHttpRequest = CloudRequest.getDeleteRequest(userId, appId, url, accessToken).orElse(null);
            if (mOkHttpClient == null) {
                SDKNmtLog.err(TAG, "deleteUserData err.");
                deleteRespone.setErrorCode(103);
                callback(listener, deleteRespone);
                return;
            }
            // An absent request, an IOException and a null code from getDeleteErrorCode all fall
            // to 103: in the IOException case the lambda returns null, which map turns into empty.
            // Otherwise the code comes from CloudResponse.getDeleteErrorCode.
            Integer errCode = Optional.ofNullable(okHttpRequest).map(request -> {
                try {
                    return mOkHttpClient.newCall(request).execute();
                } catch (IOException e) {
                    SDKNmtLog.err(TAG, "deleteUserData err: " + e.getMessage());
                    return null;
                }
            }).map(CloudResponse::getDeleteErrorCode).orElse(103);
            deleteRespone.setErrorCode(errCode);
            callback(listener, deleteRespone);
        });
    }
}
