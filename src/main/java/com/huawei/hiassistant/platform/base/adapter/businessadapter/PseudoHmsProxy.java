/*
 * Fallback HmsAdapter that reports no account for every call: login status false, empty JSON, an
 * empty cache result, failure to any asynchronous listener, and sign-in requests only logged.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class PseudoHmsProxy implements HmsAdapter {
    public static final String TAG = "PseudoHmsProxy";

    @Override
    public boolean getLoginStatus(Context context) {
        KitLog.info(TAG, "Pseudo getLoginStatus");
        return false;
    }

    @Override
    public void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener) {
        KitLog.info(TAG, "Pseudo requestInfo async");
        // A null listener is skipped; otherwise onFail is called at once on the caller's thread,
        // not from a task callback.
        Optional.ofNullable(hmsListener).ifPresent(listener -> listener.onFail());
    }

    @Override
    public JsonObject requestAccessInfoSynchronize(Context context) {
        KitLog.info(TAG, "Pseudo requestInfo sync");
        // Returns an object with no keys at all, not even the huaweiAT and uid keys that HmsProxy
        // always writes.
        return new JsonObject();
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        KitLog.info(TAG, "Pseudo requestLogin");
    }

    @Override
    public Optional<AuthHuaweiIdConversion> getCacheAuthInfo() {
        KitLog.info(TAG, "Pseudo getCacheAccessInfo");
        return Optional.empty();
    }
}
