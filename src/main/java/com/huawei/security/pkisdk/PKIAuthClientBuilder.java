/*
 * Lazily creates one shared builder, which loads PKIAuthClientImpl by class name through
 * reflection and hands that instance out from build(). The holder class defers construction until
 * getInstance() first runs, and class initialization makes it run once even with concurrent
 * callers. A failed load is only logged, so build() can return null.
 */
package com.huawei.security.pkisdk;

import android.util.Log;

/**
 * Builder to build PKIAuthClient
 */
public class PKIAuthClientBuilder {
    public static final String TAG = "PKIAuthClientBuilder";

    public PKIAuthClient mPkiAuthClient;

    private static class BuilderHolder {
        public static PKIAuthClientBuilder sBuilder = new PKIAuthClientBuilder();
    }

    private PKIAuthClientBuilder() {
        try {
            // newInstance needs an accessible no-argument constructor; any caught failure leaves
            // mPkiAuthClient null.
            Object instance = Class.forName("com.huawei.security.pkisdk.PKIAuthClientImpl").newInstance();
            if (instance instanceof PKIAuthClient) {
                this.mPkiAuthClient = (PKIAuthClient) instance;
                Log.i(TAG, "PKIAuthClient: install success.");
            } else {
                Log.e(TAG, "PKIAuthClient: install failed.");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "PKIAuthClient: no found.");
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "PKIAuthClient: can not access.");
        }
    }

    /**
     * getInstance of builder to new PKIAuthClient
     *
     * @return Return instance of builder
     */
    public static PKIAuthClientBuilder getInstance() {
        return BuilderHolder.sBuilder;
    }

    /**
     * build instance of {@link PKIAuthClient}
     *
     * @return return target PKIAuthClient
     */
    public PKIAuthClient build() {
        return mPkiAuthClient;
    }
}
