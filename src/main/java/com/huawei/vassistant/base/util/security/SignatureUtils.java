/*
 * Computes lowercase hex SHA-256 fingerprints of the certificates in an installed package's
 * signing history and checks them against a map from package name to one expected fingerprint.
 * isPkgAndSignatureInTrustList looks up the expected value and gets the fingerprints through
 * getSigningCertSha256List with the application context. It accepts the package on any
 * case-insensitive match. getReferrer separately reads the private mReferrer field of an Activity
 * by reflection. Failures come back as empty results or false rather than as exceptions.
 */
package com.huawei.vassistant.base.util.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类
 */
public class SignatureUtils {
    private static final String TAG = "SignatureUtils";

    /**
     * 字节数组转小写十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串，输入为空时返回空字符串
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String hexString;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
            // sign-extended "ffffffff".
            hexString = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits, so 0x0A becomes "0a" and each byte yields exactly two
            // characters.
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * 获取签名证书SHA256摘要列表
     * API >= 28 ，从 signingInfo 获取
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 签名证书SHA256摘要列表
     */
    public static List<String> getSigningCertSha256List(Context context, String packageName) {
        List<String> sigList = new ArrayList<>();
        if (context == null) {
            return sigList;
        }
        if (TextUtils.isEmpty(packageName)) {
            return sigList;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return sigList;
            }
            // GET_SIGNING_CERTIFICATES is the flag that fills signingInfo, which requires API 28
            // or later.
            final PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            if (pkgInfo == null) {
                return sigList;
            }
            SigningInfo si = pkgInfo.signingInfo;
            if (si == null) {
                return sigList;
            }
            // The history holds the current certificate plus any earlier ones kept through key
            // rotation, so one package can yield several fingerprints.
            Signature[] signHistory = si.getSigningCertificateHistory();
            if (signHistory == null) {
                return sigList;
            }
            if (signHistory.length <= 0) {
                return sigList;
            }
            for (int i = 0; i < signHistory.length; i++) {
                // A new digest per certificate keeps each fingerprint independent; null entries
                // are skipped, so the list can be shorter than the history.
                MessageDigest instance = MessageDigest.getInstance("SHA256");
                if (signHistory[i] != null) {
                    instance.update(signHistory[i].toByteArray());
                    final byte[] digest = instance.digest();
                    sigList.add(toHexString(digest));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Both exceptions are thrown before any entry is added, so the list returned in these
            // cases is empty.
            VaLog.logInfoOrError(TAG, "getSignature exception");
        }
        return sigList;
    }

    /**
     * 反射获取 Activity 的 mReferrer
     *
     * @param activity activity
     * @return mReferrer 的值，获取失败时为空字符串
     */
    public static String getReferrer(final Activity activity) {
        String referrer = "";
        if (activity == null) {
            return referrer;
        }
        try {
            // The field is looked up on android.app.Activity itself because getDeclaredField does
            // not search superclasses, so any subclass instance works.
            Class<?> activityClass = Class.forName("android.app.Activity");
            Field field = activityClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            Object object = field.get(activity);
            // A null or non-string value leaves the result as "".
            if (object instanceof String) {
                referrer = (String) object;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            VaLog.logError(TAG, "reflectGetReferrer Exception");
        }
        return referrer;
    }

    /**
     * 校验证书SHA256摘要和包名是否一致且指定在信任列表
     *
     * @param packageName            包名
     * @param pkgAndSignatureMapping 信任名单
     * @return 结果
     */
    public static boolean isPkgAndSignatureInTrustList(String packageName,
                                                       Map<String, String> pkgAndSignatureMapping) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.logError(TAG, "isPkgAndSignatureContainsInTrustList false, packageName is empty");
            return false;
        }
        if (pkgAndSignatureMapping == null) {
            VaLog.logError(TAG, "isPkgAndSignatureContainsInTrustList false, signatureTrustList is null");
            return false;
        }
        // The map holds one expected fingerprint per package name; a missing or empty entry
        // rejects the package before any certificate is read.
        String signLog = pkgAndSignatureMapping.get(packageName);
        if (TextUtils.isEmpty(signLog)) {
            VaLog.logInfoOrError(TAG, packageName + "is not included in trustList");
            return false;
        }
        boolean isContain = false;
        List<String> signatureList = SignatureUtils.getSigningCertSha256List(AppConfig.getAppContext(), packageName);
        for (String signature : signatureList) {
            // The comparison ignores case because toHexString yields lowercase while map values
            // may be uppercase. A match with any certificate in the history, including an earlier
            // rotated one, is accepted.
            if (signLog.equalsIgnoreCase(signature)) {
                isContain = true;
                break;
            }
        }
        VaLog.logInfoOrError(TAG, packageName + " isPkgAndSignatureContainsInTrustList:" + isContain);
        return isContain;
    }
}
