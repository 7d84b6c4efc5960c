/*
 * Encrypts and decrypts strings with AES in CBC mode through two native routines from a library
 * that is loaded once, when the class initialises. encryptAes draws a random 16-byte IV, encrypts
 * the UTF-8 bytes and returns the Base64 of the IV followed directly by the Base64 of the
 * ciphertext. decryptAes reverses this by splitting off a fixed 24-character IV prefix. Both
 * methods return an empty string instead of throwing when input is empty or a step fails.
 */
package com.huawei.kit.tts.security;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.kit.tts.utils.TLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class WhiteboxEncryption {
    private static final String TAG = "WhiteboxEncryption";

    static {
        // A failed load is only logged, so the class still initialises, but the native methods
        // then throw UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("ttsaeswb");
        } catch (UnsatisfiedLinkError e) {
            TLog.logError(TAG, "load library error");
        }
    }

    public static native byte[] wb_aes_encrypt_cbc_stub(byte[] iv, byte[] data);

    public static native byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] data);

    /**
     * decrypt with AES to String
     *
     * @param source base64 string, the format is change iv to 24 char at the head,then remained with content
     * @return decrypted String
     */
    public static String decryptAes(String source) {
        // 24 is the Base64 length of the 16-byte IV that encryptAes puts in front, so anything
        // shorter cannot hold an IV.
        if (TextUtils.isEmpty(source) || source.length() < 24) {
            TLog.logInfo(TAG, "decrypt4AES failed because of content is illegal");
            return "";
        }

        String ivStr = source.substring(0, 24);
        String contentStr = source.substring(24);
        // Both halves are decoded with the same flags encryptAes uses to encode them, so the two
        // methods stay symmetric.
        byte[] iv = Base64.decode(ivStr, Base64.NO_WRAP | Base64.URL_SAFE);
        byte[] encryptedData = Base64.decode(contentStr, Base64.NO_WRAP | Base64.URL_SAFE);

        if (iv == null || encryptedData == null) {
            return "";
        }

        try {
            byte[] decrypted = wb_aes_decrypt_cbc_stub(iv, encryptedData);
            // An empty result is treated as a failed decryption, so an empty plaintext also comes
            // back as "".
            if (decrypted == null || decrypted.length == 0) {
                return "";
            }
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TLog.logError(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * encrypt with AES to String
     *
     * @param source String
     * @return encrypted String
     */
    public static String encryptAes(String source) {
        if (TextUtils.isEmpty(source)) {
            TLog.logInfo(TAG, "encrypt4AES failed because of source is empty");
            return "";
        }

        SecureRandom sr = new SecureRandom();
        // 16 bytes is the AES block size. With padding kept, it encodes to exactly 24 characters
        // (22 plus "=="), which is the prefix length decryptAes splits on.
        byte[] ivArray = new byte[16];
        sr.nextBytes(ivArray);

        try {
            byte[] encrypted = wb_aes_encrypt_cbc_stub(ivArray, source.getBytes("UTF-8"));
            if (encrypted == null) {
                TLog.logInfo("lttest", "position 4");
                return "";
            }
            String dataStr = Base64.encodeToString(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
            String ivStr = Base64.encodeToString(ivArray, Base64.NO_WRAP | Base64.URL_SAFE);
            TLog.logTestDebug(TAG, "encrypted ivString: " + ivStr);
            TLog.logTestDebug(TAG, "encrypted: " + ivStr + dataStr);
            // No separator is written between IV and ciphertext; decryptAes relies on the fixed
            // 24-character IV length to find the boundary.
            return ivStr + dataStr;

        } catch (UnsupportedEncodingException e) {
            TLog.logError(TAG, e.getMessage());
            return "";
        }
    }


}
