/*
 * Singleton holding four key strings, produced by WhiteboxCipher.decrypt4Aes when the class is
 * initialized, plus a static HuaweiIdAuthParams slot and per-instance auth state fields. The
 * single instance lives in the nested SingletonHolder, whose static field is created the first
 * time getInstance touches that class.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class AuthUtils {
    public static final String authKeyPrimary = WhiteboxCipher.decrypt4Aes("29P1og-fftrUdP1hfc4FIT==utaNbdxVoOoy7IpRUe2a21t6gANJSAoCqFFx8w9FI6AYD3wgYEZf4BfaKW2r7Eyf");
    public static final String authKeySecondary = WhiteboxCipher.decrypt4Aes("7ouOLwUOsqrSQ_oE2b_W0H==0mrv8JmnLPila7lxx7biuel7xQHLjNoe96cTtRRMrVe44N2QBrMVyGBWOl53pRB2");

    public static final String authKeyTertiary = WhiteboxCipher.decrypt4Aes("AJwL6LrhsREFPXkRR3Ig8J==8S11_HgRfNLHhACxSdmeDwkleakRXEA6hCgD18JXslfh1Mp0PeHIDE_c8wNS00AC");
    public static final String authKeyQuaternary = WhiteboxCipher.decrypt4Aes("CrKEsJVX37-1BTDLyzyY5G==6IVse-5E5hFTirLfH-m2UWkoQQnzPrpoXyC-eNXrUnLmT4bs8rnEL2PF-Kio5V1d");
    public static HuaweiIdAuthParams huaweiIdAuthParams = null;
    public AtomicBoolean authInProgress = new AtomicBoolean();
    public String cachedToken = "";

    private AuthUtils() {
    }

    /**
     * Logs, then always returns an empty string.
     */
    public String getPkiCert() {
        VaLog.d("AuthUtils", "getPkiCert");
        PropertyUtil.isHuaweiManufacturer();
        VaLog.w("AuthUtils", "not support PKI");
        return "";
    }

    /**
     * 获取实例类
     *
     * @return 实例化对象
     */
    public static AuthUtils getInstance() {
        // The holder class initializes only on this first call, so creating the instance needs no
        // locking.
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        public static final AuthUtils instance = new AuthUtils();

        public SingletonHolder() {
        }

        public static AuthUtils getInstance() {
            return instance;
        }
    }
}
