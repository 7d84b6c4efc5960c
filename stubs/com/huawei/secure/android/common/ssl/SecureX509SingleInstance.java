/*
 * Stand-in for Huawei's secure SSL helper library (com.huawei.secure.android.common.ssl): one shared
 * SecureX509TrustManager (which hands on to the JDK's default trust manager).
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class SecureX509SingleInstance {
    private static volatile SecureX509TrustManager instance;

    private SecureX509SingleInstance() {
    }

    public static SecureX509TrustManager getInstance(Context context)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
        if (instance == null) {
            synchronized (SecureX509SingleInstance.class) {
                if (instance == null) {
                    instance = new SecureX509TrustManager(context);
                }
            }
        }
        return instance;
    }
}
