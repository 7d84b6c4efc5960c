/*
 * Caches one access token for one auth request and refreshes it over HTTP on the manager's shared
 * executor. Callers queue listeners with registerChangeListener and then call updateAccessToken.
 * If the token still has more than a minute left, queued listeners get it at once. Otherwise
 * startUpdateToken launches an UpdateTokenTask, which makes up to four attempts on network or
 * server errors. The outcome goes through updateResult, which sets status, token and expiry under
 * atLock, notifies and clears every queued listener, and then asks the manager to save tokens.
 * tokenStatus moves from invalid to updating, then to valid or back to invalid.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.CloudBundleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 说明：单个数据项
 */
public class AccessTokenItem {
    public static final long SECONDS_TO_MILLIS = 1000L;

    /**
     * Minimum gap in milliseconds between two forced refreshes, measured with
     * SystemClock.elapsedRealtime in updateAccessToken.
     */
    public static final int INVALID_ERROR_INTERVAL = 15 * 1000;

    public static final String TAG = "AccessTokenItem";

    /**
     * A token with 60,000 ms or less left already counts as invalid, so a token about to expire is
     * refreshed early.
     */
    public static final long EXPIRE_THRESHOLD_MILLIS = 60 * SECONDS_TO_MILLIS;

    public static final int STATUS_INVALID = -1;

    public static final int STATUS_UPDATING = 0;

    public static final int STATUS_VALID = 1;

    /**
     * authRequest, accessToken, atExpireTime and tokenStatus are not transient, so Gson writes and
     * reads them when the manager saves and loads items; the transient fields start fresh after
     * loading.
     */
    public AuthRequest authRequest;

    public String accessToken;

    /**
     * Absolute wall-clock expiry in milliseconds, compared against System.currentTimeMillis.
     */
    public long atExpireTime;

    /**
     * The refresh task in flight; startUpdateToken cancels it and replaces it with a new one.
     */
    public transient UpdateTokenTask currentTask;

    public volatile int tokenStatus = STATUS_INVALID;

    public final transient Object atLock = new Object();

    /**
     * Listeners waiting for the next result; every notify clears the list, so each registration is
     * answered at most once.
     */
    public transient List<AccessTokenListener> accessTokenListeners = new ArrayList<>();

    // 强制刷新时间
    public transient long lastForceUpdateTime;

    /**
     * Wall-clock time of the last use, set by the manager and used to order items for eviction and
     * saving.
     */
    public transient long lastAccessTime;

    /**
     * The no-argument constructor lets Gson build items when loading saved tokens, and it runs the
     * initializers for atLock and accessTokenListeners.
     */
    public AccessTokenItem() {
        this(null);
    }

    public AccessTokenItem(AuthRequest authRequest) {
        this.authRequest = authRequest;
    }

    /**
     * 格式化时间
     *
     * @param millisecond long型时间
     * @return 格式化后的时间
     */
    public static String getReadableTime(long millisecond) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
        try {
            // The long is boxed and formatted as epoch milliseconds in the default time zone.
            return simpleDateFormat.format(millisecond);
        } catch (IllegalArgumentException e) {
            return "[Time Illegal]";
        }
    }

    /**
     * Runs with atLock held by updateResult, so no listener can register while the list is walked
     * and cleared.
     */
    private void notifyCallbackFailed(ErrorInfo errorInfo) {
        for (AccessTokenListener accessTokenListener : accessTokenListeners) {
            if (accessTokenListener == null) {
                continue;
            }
            accessTokenListener.onFailed(errorInfo);
        }
        accessTokenListeners.clear();
    }

    private void notifyCallbackSuccess(String accessToken) {
        for (AccessTokenListener accessTokenListener : accessTokenListeners) {
            if (accessTokenListener == null) {
                continue;
            }
            accessTokenListener.onSuccess(accessToken);
        }
        accessTokenListeners.clear();
    }

    private void startUpdateToken() {
        synchronized (atLock) {
            // Skips only when a task exists and the status is updating; an updating status with no
            // task still starts a new task.
            if (tokenStatus == STATUS_UPDATING && currentTask != null) {
                KitLog.info(TAG, this + "#startUpdateToken skip for STATUS_UPDATING");
                return;
            }
            KitLog.info(TAG, this + "#startUpdateToken");
            tokenStatus = STATUS_UPDATING;
            // Cancelling makes the old task's callOnResult drop any late result, so only the
            // newest task can change the token.
            if (currentTask != null) {
                currentTask.cancel();
            }
            currentTask = new UpdateTokenTask() {
                @Override
                public void onResult(String accessToken, long expireTime, ErrorInfo error) {
                    updateResult(accessToken, expireTime, error);
                }
            };
            AccessTokenManager.EXECUTOR_SERVICE.execute(currentTask);
        }
    }

    private void updateResult(String accessToken, long atExpireTime, ErrorInfo error) {
        synchronized (atLock) {
            // A null error, or one with code 0, counts as success; onResultOk passes a null error.
            if (error != null && error.getErrorCode() != 0) {
                KitLog.info(TAG, this + "#updateResult STATUS_INVALID");
                this.accessToken = null;
                tokenStatus = STATUS_INVALID;
                notifyCallbackFailed(error);
            } else {
                KitLog.info(TAG,
                    this + "#updateResult STATUS_VALID atExpireTime = " + getReadableTime(
                        atExpireTime));
                this.accessToken = accessToken;
                tokenStatus = STATUS_VALID;
                this.atExpireTime = atExpireTime;
                notifyCallbackSuccess(accessToken);
            }
        }
        // Called outside the lock on both success and failure; it triggers a background save of
        // every currently valid item.
        AccessTokenManager.getInstance().notifyAccessTokenChange();
    }

    /**
     * 获取token
     *
     * @return String 获取的token
     */
    public String getAccessToken() {
        return accessToken;
    }

    public AuthRequest getAuthRequest() {
        return authRequest;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * Example: with expiry at now + 60,000 this returns false; at now + 60,001 it returns true.
     */
    public boolean isTokenValid() {
        synchronized (atLock) {
            if (tokenStatus != STATUS_VALID) {
                return false;
            }
            if (TextUtils.isEmpty(accessToken)) {
                return false;
            }
            if (atExpireTime - System.currentTimeMillis() <= EXPIRE_THRESHOLD_MILLIS) {
                return false;
            }
            return true;
        }
    }

    public void registerChangeListener(AccessTokenListener listener) {
        synchronized (atLock) {
            accessTokenListeners.add(listener);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "AT@" + Integer.toHexString(hashCode());
    }

    public void updateAccessToken() {
        updateAccessToken(false);
    }

    public void updateLastAccessTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * A forced refresh skips the validity check but is refused within 15 s of the previous forced
     * one, and that refusal notifies no listener. Example: forced calls at elapsedRealtime 100,000
     * and 110,000 differ by 10,000, which is 15,000 or less, so the second is rejected. A
     * non-forced call hands a still-valid token straight to the queued listeners.
     */
    public void updateAccessToken(boolean isForce) {
        if (isForce) {
            if (SystemClock.elapsedRealtime() - lastForceUpdateTime
                <= INVALID_ERROR_INTERVAL) {
                KitLog.error(TAG, this + "#updateAccessToken "
                    + "forced less than interval");
                return;
            }
            KitLog.info(TAG,
                this + "#updateAccessToken forced, atExpireTime = " + getReadableTime(
                    atExpireTime));
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the interval.
            lastForceUpdateTime = SystemClock.elapsedRealtime();
        } else if (isTokenValid()) {
            KitLog.info(TAG, this + "#updateAccessToken isTokenValid");
            synchronized (atLock) {
                notifyCallbackSuccess(accessToken);
            }
            return;
        }
        startUpdateToken();
    }

    /**
     * One refresh chain for one item. It makes attempts until one succeeds or the retries run out,
     * then reports through onResult once.
     */
    public class UpdateTokenTask implements Runnable {
        // 最大连接失败次数
        public static final int MAX_CONNECT_FAIL_TIME = 3;

        public int retryTimes = 0;

        public volatile boolean isCanceled;

        public volatile boolean isResultSend;

        public ErrorInfo lastErrorInfo;

        /**
         * Delivers at most one result per task, and none after cancel.
         */
        private void callOnResult(String accessToken, long atExpireTime, ErrorInfo lastErrorInfo) {
            if (isCanceled) {
                return;
            }
            if (isResultSend) {
                return;
            }
            isResultSend = true;
            onResult(accessToken, atExpireTime, lastErrorInfo);
        }

        public void cancel() {
            this.isCanceled = true;
        }

        /**
         * Empty hook; startUpdateToken overrides it to forward the result to updateResult.
         */
        public void onResult(String accessToken, long atExpireTime, ErrorInfo lastErrorInfo) {
        }

        /**
         * Retries happen at once, with no delay. Example: after the fourth failed attempt
         * retryTimes becomes 4, which is greater than 3, so the last error is reported.
         */
        public void retry() {
            retryTimes++;
            if (retryTimes > MAX_CONNECT_FAIL_TIME) {
                KitLog.warn(TAG, AccessTokenItem.this + "#retry failed");
                // Both failure paths set lastErrorInfo before calling retry, so the failure
                // carries the most recent error with a null token and expiry 0.
                callOnResult(null, 0, lastErrorInfo);
                return;
            }
            KitLog.warn(TAG, AccessTokenItem.this + "#retry " + retryTimes);
            start();
        }

        @Override
        public void run() {
            start();
        }

        public void start() {
            // A missing network counts as a failed attempt with code 801009, so with no network
            // the task fails after four quick checks.
            if (!NetworkUtil.isNetworkAvailable(
                IAssistantConfig.getInstance().getAppContext())) {
                lastErrorInfo = new ErrorInfo(801009,
                    "network not available");
                KitLog.warn(TAG, AccessTokenItem.this + "#network unavailable, retry");
                retry();
                return;
            }
            Bundle bundle = CloudBundleUtils.createBundle();
            bundle.putString("requestEvent",
                "eventAccessToken");
            // The request body and the endpoint both come from the item's auth request.
            bundle.putString("requestBody", authRequest.createHttpParams());
            bundle.putString("recognizeUrl", authRequest.getConnectAddress());
            new HttpReqSender().doRegAsync(new AccessTokenRspCallBack() {
                @Override
                public void onResultError(ErrorInfo errorInfo) {
                    // Each failure from the HTTP callback is recorded and reported to operation
                    // reporting before the next attempt.
                    UpdateTokenTask.this.lastErrorInfo = errorInfo;
                    KitLog.error(AccessTokenItem.TAG, "AccessTokenRspCallBack onResultError");
                    OperationReportUtils.getInstance().getAccessAuthFaultRecord()
                        .setErrorCode(errorInfo.getErrorCode())
                        .setDescription(errorInfo.getErrorMsg());
                    OperationReportUtils.getInstance().reportAccessAuthFault();
                    UpdateTokenTask.this.retry();
                }

                @Override
                public void onResultOk(String accessToken, long atExpireTime) {
                    // Clearing the error makes updateResult treat the result as a success.
                    UpdateTokenTask.this.lastErrorInfo = null;
                    callOnResult(accessToken, atExpireTime, UpdateTokenTask.this.lastErrorInfo);
                }
            }, bundle);
        }
    }
}
