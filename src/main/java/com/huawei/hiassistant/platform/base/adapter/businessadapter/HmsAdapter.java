package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.HmsListener;

import java.util.Optional;

/**
 * hms account service interface
 *
 */
public interface HmsAdapter {
    /**
     * Check out login status.
     * 
     * @param context context
     * @return boolean
     */
    boolean getLoginStatus(Context context);

    /**
     * Request access info asynchronous.
     * 
     * @param context context
     * @param hmsListener hmsListener
     */
    void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener);

    /**
     * Request access info synchronize.
     * 
     * @param context context
     * @return JsonObject JsonObject
     */
    JsonObject requestAccessInfoSynchronize(Context context);

    /**
     * Request hms login.
     *
     * @param activity activity
     * @param requestCode requestCode
     */
    void requestLogin(Activity activity, int requestCode);

    /**
     * get cache auth info
     *
     * @return AuthHuaweiIdConversion
     */
    Optional<AuthHuaweiIdConversion> getCacheAuthInfo();
}
