package com.huawei.sdkhiai.translate.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * hmac util
 */
public final class HmacUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * hash original string by secret key and hmac algorithm, then transform hash to base64 code string
     *
     * @param originString original string
     * @param key secret key
     * @param alg hmac algorithm
     * @return base64 string
     * @throws GeneralSecurityException the general security exception
     */
    public static String hashString2Base64(String originString, SecretKey key, HmacAlg alg) throws
            GeneralSecurityException {
        byte[] bytes = hashString2Byte(originString, key, alg);
        // java.util.Base64 needs API 26 on Android. Its basic encoder adds padding and no line
        // breaks, unlike Base64Utils. An HmacSHA256 digest is 32 bytes, so the string is 44
        // characters; HmacSHA1 gives 20 bytes and 28 characters.
        String base64str = Base64.getEncoder().encodeToString(bytes);
        return base64str == null ? Constants.EMPTY_STRING : base64str;
    }

    public static byte[] hashString2Byte(String originString, SecretKey key, HmacAlg alg) throws
            GeneralSecurityException {
        // Encoding is fixed to UTF-8 so the same text gives the same digest whatever the platform
        // default charset. A null originString throws NullPointerException.
        byte[] originStringBytes = originString.getBytes(UTF_8);
        Mac mac = Mac.getInstance(alg.getName());
        // Throws InvalidKeyException when the key does not suit the algorithm, and getInstance
        // throws NoSuchAlgorithmException for an unavailable name. Both are
        // GeneralSecurityException.
        mac.init(key);
        return mac.doFinal(originStringBytes);
    }
}
