/*
 * Encrypts and decrypts strings through the native wb_aes_encrypt_cbc_stub and
 * wb_aes_decrypt_cbc_stub and frames the result as text: a 24-character Base64 IV followed by the
 * Base64 output. encrypt4Aes draws a fresh 16-byte IV on each call and prepends it, and
 * decrypt4Aes splits the first 24 characters back off. Both methods return "" instead of throwing
 * for the errors they catch.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class WhiteboxCipher {
    /**
     * Equals the Base64 text length of a 16-byte IV, which both methods write as the literal 24.
     */
    public static final int CONTENT_LENGTH = 24;
    public static final int IV_LENGTH = 16;
    public static final String LOAD_FAILED = "load failed";
    public static final String TAG = "WhiteboxCipher";

    static {
        try {
            System.loadLibrary("aeswb");
        } catch (UnsatisfiedLinkError error) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException error) {
            Log.e(TAG, LOAD_FAILED);
        }
    }

    public static String decrypt4Aes(String source) {
        String returnStr = "";
        // 24 is the text length of the IV: 16 bytes encode to 24 Base64 characters, including two
        // padding characters, because flag 10 combines URL_SAFE and NO_WRAP but not NO_PADDING.
        if (TextUtils.isEmpty(source) || source.length() < 24) {
            Log.i(TAG, "decrypt failed,content is illegal");
            return returnStr;
        }
        String iv = source.substring(0, 24);
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below and gives
            // "".
            byte[] ivBytes = Base64.decode(iv, 10);
            byte[] contentBytes = Base64.decode(source.substring(24), 10);
            if (ivBytes == null || contentBytes == null) {
                return returnStr;
            }
            byte[] decryptedData = wb_aes_decrypt_cbc_stub(ivBytes, contentBytes);
            if (decryptedData == null) {
                Log.e(TAG, "decryptedData is null");
                return returnStr;
            }
            // The native output bytes are read back as UTF-8, mirroring the encoding encrypt4Aes
            // uses on its input.
            returnStr = new String(decryptedData, "UTF-8");
            return returnStr;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt exception!");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException!");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException e) {
            Log.e(TAG, LOAD_FAILED);
        }
        return "";
    }

    public static String encrypt4Aes(String source) {
        String returnStr = "";
        if (TextUtils.isEmpty(source)) {
            Log.i(TAG, "encrypt failed because of source is empty");
            return returnStr;
        }
        // A new random IV on each call means the same plaintext gives a different output each
        // time; decrypt4Aes recovers the IV from the first 24 characters.
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        try {
            // The output is Base64(IV) followed by Base64(native result), both with flag 10, which
            // is the layout decrypt4Aes splits and decodes.
            returnStr = Base64.encodeToString(wb_aes_encrypt_cbc_stub(iv, source.getBytes("UTF-8")), 10);
            return Base64.encodeToString(iv, 10) + returnStr;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt exception!");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException e) {
            Log.e(TAG, LOAD_FAILED);
        }
        return "";
    }

    /**
     * Native entry point from the library loaded above; it takes the raw IV and data and returns
     * bytes, and decrypt4Aes treats a null return as failure.
     */
    public static native byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] content);

    public static native byte[] wb_aes_encrypt_cbc_stub(byte[] iv, byte[] content);
}
