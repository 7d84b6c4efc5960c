/*
 * Wraps the HMS Huawei ID SDK to report login status, fetch an access token and uid, and open the
 * sign-in screen. The constructor builds one set of auth parameters, and every service lookup
 * reuses it. The synchronous path runs a silent sign-in and blocks on a latch for up to
 * FIRST_LOGIN_TIMEOUT seconds. It stores the token, uid and upgrade flag in fields and turns them
 * into JSON; getCacheAuthInfo later reads the same fields. The asynchronous path leaves those
 * fields alone and hands its result straight to the listener, while login status is read from the
 * account content provider instead of the SDK.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HmsProxy implements HmsAdapter {
    public static final String TAG = "HmsProxy";
    public static final String HMS_API_URI = "content://com.huawei.hwid.api.provider/";
    public static final String HMS_WATCH_API_URI = "content://com.huawei.hms.contentprovider/com.huawei.hwid.api.provider/";
    public static final String PACKAGE_NAME_HEAD = "com.huawei";
    public static final String HWID = "com.huawei.hwid";
    public static final int ERROR_CODE_HMS_VERSION = 907135003;
    /**
     * Extra scopes, requested only when the package is not identified as a non-Huawei one; see the
     * constructor.
     */
    public static final Scope SCOPE_SMARTHOME_SKILL = new Scope("https://smarthome.com/auth/smarthome/skill");
    public static final Scope SCOPE_SMARTHOME_DEVICES = new Scope("https://smarthome.com/auth/smarthome/devices");
    public static final Scope SCOPE_AT_ACCOUNT = new Scope("https://www.huawei.com/auth/account/account.flags");
    /**
     * Built once in the constructor and passed to every getService call, so the requested token,
     * uid and scopes stay fixed for the life of this object.
     */
    public HuaweiIdAuthParams authParam;
    /**
     * Results of the last synchronous silent sign-in; cleared to empty on any failure and read by
     * makeAccessInfoJson and getCacheAuthInfo.
     */
    public String accessToken = "";
    public String uid = "";
    /**
     * Becomes true only after a synchronous sign-in fails with ERROR_CODE_HMS_VERSION and
     * isNeedUpgradeHms confirms the installed package is below its version threshold.
     */
    public boolean isNeedUpgrade = false;
    /**
     * Serialises synchronous requests, while isGettingAccessInfo is raised for the duration of
     * requestAccessInfo. A caller that sees the flag waits on this lock and then returns the JSON
     * the running request filled, instead of starting a second sign-in.
     */
    public final Object lockForGetAccessInfo = new Object();
    public volatile boolean isGettingAccessInfo;

    // seconds to wait for the silent sign-in result
    public static final long FIRST_LOGIN_TIMEOUT = 2;

    public HmsProxy() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A null context falls through to the full request below; only a package known not to
        // start with the prefix gets the plain ID-token plus access-token request, with no uid and
        // no extra scopes.
        if (context != null && !context.getPackageName().startsWith(PACKAGE_NAME_HEAD)) {
            KitLog.info(TAG, "non-huawei pkg");
            authParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken()
                    .setAccessToken()
                    .createParams();
            return;
        }
        KitLog.info(TAG, "huawei pkg");
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(SCOPE_SMARTHOME_SKILL);
        scopeList.add(SCOPE_SMARTHOME_DEVICES);
        scopeList.add(SCOPE_AT_ACCOUNT);
        // Here the request also asks for the uid and the three scopes.
        authParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken()
                .setScopeList(scopeList)
                .setAccessToken()
                .setUid()
                .createParams();
    }

    /**
     * Gives empty when SecurityComponentUtils rejects the uri or no provider answers, and a
     * present client must be released by the caller. The unstable variant means a dying provider
     * process surfaces as a RemoteException in this process.
     */
    private Optional<ContentProviderClient> acquireProviderClient(Context context, Uri uri) {
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.warn(TAG, "uri invalid");
            return Optional.empty();
        }
        return Optional.ofNullable(
                context.getContentResolver().acquireUnstableContentProviderClient(uri));
    }

    /**
     * Copies token and uid into AuthHuaweiIdConversion for the listener; a null AuthHuaweiId
     * yields empty, and empty strings are logged but still copied.
     */
    private Optional<AuthHuaweiIdConversion> getConversionObject(
            AuthHuaweiId authHuaweiId) {
        if (authHuaweiId == null) {
            return Optional.empty();
        } else {
            KitLog.info(TAG, "async AT empty? " + TextUtils.isEmpty(authHuaweiId.getAccessToken())
                    + ", async uid empty? " + TextUtils.isEmpty(authHuaweiId.getUid()));
        }
        AuthHuaweiIdConversion authHuaweiIdConversion = new AuthHuaweiIdConversion();
        authHuaweiIdConversion.setAccessToken(authHuaweiId.getAccessToken());
        authHuaweiIdConversion.setUid(authHuaweiId.getUid());
        return Optional.ofNullable(authHuaweiIdConversion);
    }

    /**
     * True only when the account package is installed and its versionCode is below 40000300; a
     * null context or a missing package counts as no upgrade needed.
     */
    private boolean isNeedUpgradeHms(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(HWID, 0);
            KitLog.debug(TAG, "pkg: {}, versionName: {}, versionCode: {}", HWID, packageInfo.versionName,
                    packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "NameNotFoundException");
            return false;
        }
        return packageInfo.versionCode < 40000300;
    }

    /**
     * Always writes huaweiAT and uid, with a null uid written as an empty string. The upgrade keys
     * appear only when flagged, e.g. after a version failure the JSON also carries isNeedUpgrade
     * true and packageName HWID.
     */
    private JsonObject makeAccessInfoJson() {
        JsonObject accessInfoJson = new JsonObject();
        accessInfoJson.addProperty("huaweiAT", accessToken);
        String useUid = uid;
        accessInfoJson.addProperty("uid", (useUid == null) ? "" : useUid);

        if (isNeedUpgrade) {
            KitLog.info(TAG, "NeedUpgrade");
            accessInfoJson.addProperty("isNeedUpgrade", isNeedUpgrade);
            accessInfoJson.addProperty("packageName", HWID);
        }
        return accessInfoJson;
    }

    /**
     * Only an ApiException whose status equals ERROR_CODE_HMS_VERSION leads to the package check;
     * any other failure leaves isNeedUpgrade false, as reset by the caller.
     */
    private void onAuthTaskFailure(Exception exception, Context context) {
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            int statusCode = apiException.getStatusCode();
            KitLog.info(TAG, "StatusCode is:" + statusCode);
            if (statusCode == ERROR_CODE_HMS_VERSION) {
                isNeedUpgrade = isNeedUpgradeHms(context);
            }
        }
    }

    /**
     * Runs under lockForGetAccessInfo, taken by requestAccessInfoSynchronize. Each early exit
     * clears the cached values and the busy flag before returning the now-empty JSON.
     */
    private JsonObject requestAccessInfo(final Context context) {
        isGettingAccessInfo = true;
        HuaweiIdAuthService service;
        if (context instanceof Activity) {
            KitLog.info(TAG, "requestAccessInfo with activity");
            service = HuaweiIdAuthManager.getService((Activity) context, authParam);
        } else {
            service = HuaweiIdAuthManager.getService(context, authParam);
        }
        if (service == null) {
            resetAccessInfoValue();
            isGettingAccessInfo = false;
            return makeAccessInfoJson();
        }
        Task<AuthHuaweiId> authHuaweiIdTask = service.silentSignIn();
        if (null == authHuaweiIdTask) {
            resetAccessInfoValue();
            isGettingAccessInfo = false;
            return makeAccessInfoJson();
        }
        // Turns the callback-based task into a bounded blocking call; whichever listener fires
        // counts it down once.
        final CountDownLatch latch = new CountDownLatch(1);
        authHuaweiIdTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                KitLog.warn(TAG, "requestAccessInfo fail.");
                // The reset must come first, because it clears isNeedUpgrade and onAuthTaskFailure
                // may then set it again.
                resetAccessInfoValue();
                onAuthTaskFailure(exception, context);
                latch.countDown();
            }
        }).addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId hwid) {
                KitLog.info(TAG, "requestAccessInfo onSuccess");
                accessToken = hwid.getAccessToken();
                uid = hwid.getUid();
                // A successful sign-in drops any upgrade flag left from an earlier failure.
                isNeedUpgrade = false;
                latch.countDown();
            }
        });
        try {
            // If neither listener fires within FIRST_LOGIN_TIMEOUT seconds, the method goes on
            // with whatever the fields already hold. A listener that fires later still updates
            // them for later reads.
            latch.await(FIRST_LOGIN_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and is only logged.
            KitLog.error(TAG, "lock error");
        }
        KitLog.info(TAG,
                "AT empty? " + TextUtils.isEmpty(accessToken) + ", uid empty? " + TextUtils.isEmpty(uid));
        isGettingAccessInfo = false;
        return makeAccessInfoJson();
    }

    /**
     * Restores the no-account state: empty token and uid, and no upgrade flag.
     */
    private void resetAccessInfoValue() {
        accessToken = "";
        uid = "";
        isNeedUpgrade = false;
    }

    /**
     * Null-safe failure notification, shared by the asynchronous path's early exits and its
     * failure listener.
     */
    private void sendFailResultCallback(HmsListener hmsListener) {
        if (null != hmsListener) {
            hmsListener.onFail();
        }
    }

    /**
     * Reads only the fields filled by synchronous requests; unless both token and uid are
     * non-empty, the result is empty.
     */
    @Override
    public Optional<AuthHuaweiIdConversion> getCacheAuthInfo() {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid)) {
            KitLog.warn(TAG, "token or uid is empty");
            return Optional.empty();
        }
        AuthHuaweiIdConversion authHuaweiIdConversion = new AuthHuaweiIdConversion();
        authHuaweiIdConversion.setAccessToken(accessToken);
        authHuaweiIdConversion.setUid(uid);
        return Optional.ofNullable(authHuaweiIdConversion);
    }

    @Override
    public boolean getLoginStatus(Context context) {
        KitLog.info(TAG, "loginStatus");
        if (context == null) {
            KitLog.warn(TAG, "getLoginStatus context is null");
            return false;
        }
        Uri uri = Uri.parse(HMS_API_URI + "has_login");
        Cursor curLogin = null;
        Optional<ContentProviderClient> client = Optional.empty();
        try {
            client = acquireProviderClient(context, uri);
            // Watches, home manage centres and home panels are given a second provider URI, tried
            // only when the first lookup finds nothing.
            if (!client.isPresent() && (DeviceUtil.isIntelligentWatch() || DeviceUtil.isHomeManageCenter()
                    || DeviceUtil.isHomePanel())) {
                KitLog.warn(TAG, "client is null, try watch uri.");
                uri = Uri.parse(HMS_WATCH_API_URI + "has_login");
                client = acquireProviderClient(context, uri);
            }
            if (!client.isPresent()) {
                KitLog.warn(TAG, "client is null");
                return false;
            }
            // A null projection and selection ask for every column of every row.
            curLogin = client.get().query(uri, null, null, null, null);
            if (curLogin == null) {
                KitLog.warn(TAG, "curLogin is null");
                return false;
            }
            if (curLogin.moveToFirst()) {
                if (curLogin.getInt(curLogin.getColumnIndex("hasLogin")) == 1) {
                    KitLog.info(TAG, "Account logged in");
                    return true;
                }
                KitLog.info(TAG, "Account logged out");
                return false;
            }
        } catch (RemoteException | SecurityException e) {
            KitLog.error(TAG, "loginStatus exception");
        } finally {
            if (curLogin != null) {
                curLogin.close();
            }
            // Cursor and client are released on every path, including the early returns inside the
            // try.
            client.ifPresent(ContentProviderClient::release);
        }
        return false;
    }

    @Override
    public void requestAccessInfoAsynchronous(Context context, final HmsListener hmsListener) {
        HuaweiIdAuthService service;
        if (context instanceof Activity) {
            KitLog.info(TAG, "requestAccessInfoAsynchronous with activity");
            service = HuaweiIdAuthManager.getService((Activity) context, authParam);
        } else {
            service = HuaweiIdAuthManager.getService(context, authParam);
        }
        if (service == null) {
            sendFailResultCallback(hmsListener);
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = service.silentSignIn();
        if (null == authHuaweiIdTask) {
            sendFailResultCallback(hmsListener);
            return;
        }
        KitLog.debug(TAG, "silentSignIn end");
        authHuaweiIdTask
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        KitLog.warn(TAG, "requestAccessInfoAsynchronous fail.");
                        sendFailResultCallback(hmsListener);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                    @Override
                    public void onSuccess(AuthHuaweiId authHuaweiId) {
                        KitLog.warn(TAG, "requestAccessInfoAsynchronous success");
                        if (hmsListener != null) {
                            hmsListener.onSuccess(getConversionObject(authHuaweiId));
                        }
                    }
                });
    }

    @Override
    public JsonObject requestAccessInfoSynchronize(Context context) {
        KitLog.info(TAG, "requestAccessInfoSynchronize");
        if (isGettingAccessInfo) {
            synchronized (lockForGetAccessInfo) {
                return makeAccessInfoJson();
            }
        } else {
            synchronized (lockForGetAccessInfo) {
                return requestAccessInfo(context);
            }
        }
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        KitLog.info(TAG, "requestLogin");
        if (activity == null) {
            KitLog.warn(TAG, "activity is null");
            return;
        }
        AuthService service = HuaweiIdAuthManager.getService(activity, authParam);
        if (null != service) {
            Intent signInIntent = service.getSignInIntent();
            signInIntent.setPackage(HWID);
            activity.startActivityForResult(signInIntent, requestCode);
        }
    }
}
