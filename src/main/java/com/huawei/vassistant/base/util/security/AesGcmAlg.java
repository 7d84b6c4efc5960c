/*
 * Encrypts and decrypts strings with AES-256 in GCM mode, using one key kept in the Android
 * Keystore under a fixed alias so the raw key bytes never pass through this class. encrypt and
 * decrypt each call getOrCreateSecretKey first. That call loads the key, or creates it on first
 * use, so either method can run first. encrypt emits Base64(IV) + "#" + Base64(ciphertext with
 * tag), and decrypt splits that same format and uses a 128-bit tag length. Failures are logged and
 * turned into empty, null or unchanged strings instead of exceptions.
 */
package com.huawei.vassistant.base.util.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 加解密
 */
public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";

    /**
     * Keystore alias shared by encrypt and decrypt; data written with it can only be read back
     * while this entry exists.
     */
    private static final String GCM_KEY = "contacts_key";

    /**
     * Separator between the two Base64 parts; '#' is outside the Base64 alphabet, so in encrypt's
     * output it can only appear as the separator.
     */
    private static final String SPLIT_FLAG = "#";

    /**
     * 加密数据
     *
     * @param sRawData 待加密的明文
     * @return Base64(IV) 与 Base64(密文) 通过'#'拼接成的字符串
     */
    public static String encrypt(String sRawData) {
        // Null or empty input is returned as is, so encrypt(null) yields null and encrypt("")
        // yields "".
        if (TextUtils.isEmpty(sRawData)) {
            return sRawData;
        }
        SecretKey key = getOrCreateSecretKey();
        // Without a key the plaintext is returned unchanged; decrypt rejects such a value as
        // malformed when it contains no '#'.
        if (key == null) {
            return sRawData;
        }
        String cipherText = sRawData;
        String encodeIVHex = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed because a Keystore key requires randomized encryption by default;
            // the cipher picks a fresh IV on each call, and getIV reads it back below.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(sRawData.getBytes("UTF-8"));
            // Base64.DEFAULT appends a line break, so the result looks like "AAAA...\n#BBBB...\n";
            // Base64.decode in decrypt skips that whitespace.
            cipherText = new String(Base64.encode(encryptedBytes, Base64.DEFAULT), "UTF-8");
            // Clears the ciphertext buffer once its contents have been copied into the Base64
            // string.
            for (int i = 0; i < encryptedBytes.length; i++) {
                encryptedBytes[i] = 0;
            }
            byte[] iv = cipher.getIV();
            try {
                // Without the IV the ciphertext could never be decrypted, so an empty string is
                // returned instead.
                if (iv == null) {
                    return "";
                }
                encodeIVHex = new String(Base64.encode((iv), Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                VaLog.logError(TAG, "encrypt UnsupportedEncodingException");
            }
        } catch (NoSuchAlgorithmException e) {
            VaLog.logError(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            VaLog.logError(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            VaLog.logError(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            VaLog.logError(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            VaLog.logError(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            VaLog.logError(TAG, "encrypt,BadPaddingException");
        }
        // Any exception above leaves encodeIVHex null, so every crypto failure ends as "" rather
        // than as the plaintext.
        if (encodeIVHex == null) {
            return "";
        }
        return encodeIVHex + SPLIT_FLAG + cipherText;
    }

    /**
     * 解密数据
     *
     * @param cipherTextAndIv Base64(IV) 与 Base64(密文) 通过'#'拼接成的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String cipherTextAndIv) {
        if (TextUtils.isEmpty(cipherTextAndIv)) {
            return "";
        }
        SecretKey key = getOrCreateSecretKey();
        if (key == null) {
            return "";
        }
        // For encrypt's output, splitting on "#" gives [iv, ciphertext]; parts beyond the second
        // are ignored.
        String[] cipherTexts = cipherTextAndIv.split(SPLIT_FLAG);
        if (cipherTexts.length < 2) {
            VaLog.logInfoOrError(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        String ivHex = cipherTexts[0];
        String cipherText = cipherTexts[1];
        byte[] iv;
        try {
            iv = Base64.decode(ivHex.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            VaLog.logError(TAG, "decrypt UnsupportedEncodingException");
            return "";
        }
        String resultStr = null;
        byte[] bytes = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits. doFinal verifies the tag, and tampered data or a
            // wrong key fails there with AEADBadTagException, a BadPaddingException subclass
            // caught below.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            bytes = cipher.doFinal(Base64.decode(cipherText.getBytes("UTF-8"), Base64.DEFAULT));
            resultStr = new String(bytes, "UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
        } catch (NoSuchAlgorithmException e) {
            VaLog.logError(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            VaLog.logError(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            VaLog.logError(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            VaLog.logError(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            VaLog.logError(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            VaLog.logError(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            VaLog.logError(TAG, "decrypt,BadPaddingException");
        }
        // Stays null when any crypto step threw, so callers get "" for empty or malformed input
        // but null for a failed decryption.
        return resultStr;
    }

    /**
     * 从 AndroidKeyStore 获取密钥，不存在时生成新的 AES-256 GCM 密钥
     *
     * @return 密钥，失败时为 null
     */
    public static SecretKey getOrCreateSecretKey() {
        SecretKey resultKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded with a null parameter before its entries can be
            // read.
            keyStore.load(null);
            Key existingKey = keyStore.getKey(GCM_KEY, null);
            // An entry under the alias that is not a secret key is treated as absent, and a new
            // key is generated.
            if (existingKey instanceof SecretKey) {
                resultKey =  (SecretKey) existingKey;
            }
            if (null == resultKey) {
                KeyGenerator keyGenerator;
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // The purposes, GCM block mode and no padding set here must match the
                // "AES/GCM/NoPadding" transformation used by encrypt and decrypt, or cipher.init
                // rejects the key.
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(GCM_KEY,
                        KeyProperties.PURPOSE_ENCRYPT
                                | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setKeySize(256)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build();
                keyGenerator.init(keyGenParameterSpec);
                resultKey = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            VaLog.logError(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            VaLog.logError(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            VaLog.logError(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            VaLog.logError(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            VaLog.logError(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            VaLog.logError(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            VaLog.logError(TAG, "encrypt,InvalidAlgorithmParameterException");
        }
        // Null when any keystore step failed; encrypt and decrypt then skip the cipher entirely.
        return resultKey;
    }
}
