/*
 * Forwards account access, login status and login requests to the HMS delegate proxy through a
 * lazily created singleton. Each method asks HmsProxyFactory for the proxy at call time rather
 * than holding a reference, so whichever proxy the factory returns at that moment handles the
 * call.
 */
package com.huawei.hiassistant.platform.base.internalapi;

import android.app.Activity;
import android.content.Context;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.util.HmsListener;

/**
 * InternalHmsDelegateUtil
 *
 */
public class InternalHmsDelegateUtil {
    private InternalHmsDelegateUtil() {
    }

    /**
     * @return InternalHmsDelegateUtil
     */
    public static InternalHmsDelegateUtil getInstance() {
        return InternalHmsDelegateUtil.SingletonHolder.INSTANCE;
    }

    /**
     * requestAccessInfoAsynchronous
     *
     * @param context context
     * @param listener listener
     */
    public void requestAccessInfoAsynchronous(Context context, HmsListener listener) {
        // The result is delivered through the listener rather than returned, so callers must not
        // expect it when this method returns.
        HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoAsynchronous(context, listener);
    }

    /**
     * getLoginStatus
     *
     * @param context context
     * @return login status
     */
    public boolean getLoginStatus(Context context) {
        return HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context);
    }

    /**
     * login with activity
     *
     * @param activity activity
     * @param requestCode requestCode
     */
    public void requestLogin(Activity activity, int requestCode) {
        HmsProxyFactory.getHmsDelegateProxy().requestLogin(activity, requestCode);
    }

    /**
     * Holder class defers creating the instance until getInstance is first called, relying on
     * class initialization for a single instance.
     */
    private static class SingletonHolder {
        public static final InternalHmsDelegateUtil INSTANCE = new InternalHmsDelegateUtil();
    }
}
