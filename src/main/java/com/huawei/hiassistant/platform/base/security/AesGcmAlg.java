/*
 * Encrypts and decrypts strings with AES in GCM mode using a 256-bit key kept in the Android
 * KeyStore under a caller-chosen alias. getSecretKey returns the key for an alias and creates it
 * on the first use of that alias. encrypt and decrypt both go through getSecretKey. encrypt emits
 * "Base64(IV)#Base64(ciphertext)", and decrypt splits that string on '#' to reverse it. Failures
 * are logged rather than thrown: callers get "" or null back.
 */
package com.huawei.hiassistant.platform.base.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 高级加密标准的伽罗瓦/计数器 (AES/GCM) 加密
 */
public class AesGcmAlg {
    public static final String TAG = "AesGcmAlg";
    /**
     * Passed to GCMParameterSpec as the authentication tag length in bits, not as an IV length.
     */
    public static final int IV_SIZE = 128;
    public static final int KEY_SIZE = 256;
    public static final String PROVIDER_ANDROID_STORE = "AndroidKeyStore";
    public static final int CIPHER_TEXT_LENGTH = 2;
    public static final String CHAR_SET = "UTF-8";
    /**
     * Must match the block mode and padding the key is generated with in getSecretKey, or cipher
     * init is rejected.
     */
    public static final String AES_MODE = KeyProperties.KEY_ALGORITHM_AES
            + "/" + KeyProperties.BLOCK_MODE_GCM
            + "/" + KeyProperties.ENCRYPTION_PADDING_NONE;

    /**
     * decrypt
     *
     * @param cipherTexts  cipherText in the form "iv#cipher"
     * @param aliasName aliasName
     * @return decrypted text
     */
    public static String decrypt(String cipherTexts, String aliasName) {
        // Empty or null input returns "" before any keystore access, so no key is created for it.
        if (TextUtils.isEmpty(cipherTexts)) {
            KitLog.error(TAG, "decrypt text isEmpty");
            return "";
        }
        // Decrypting under an alias that has no key yet creates a fresh key, and the tag check
        // below then fails for the old data.
        SecretKey secretKey = getSecretKey(aliasName);
        if (secretKey == null) {
            KitLog.error(TAG, "decrypt secretKey isNull");
            return "";
        }
        // Base64 output never contains '#', so the first '#' is the only separator; any parts
        // after the second are ignored.
        String[] params = cipherTexts.split("#");
        if (params.length < CIPHER_TEXT_LENGTH) {
            KitLog.info(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        // Stays null if any cipher step throws, so this path returns null while the earlier checks
        // return "".
        String decryptedText = null;
        String iVStr = params[0];
        String cipherStr = params[1];
        byte[] iV;
        try {
            iV = Base64.decode(iVStr.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "decrypt UnsupportedEncodingException");
            return "";
        }
        try {
            Cipher decryptCipher = Cipher.getInstance(AES_MODE);
            // The IV is the one encrypt wrote before the '#'; with the wrong IV or key, doFinal
            // fails its tag check.
            GCMParameterSpec spec = new GCMParameterSpec(IV_SIZE, iV);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            byte[] decodeBytes = Base64.decode(cipherStr.getBytes(CHAR_SET),
                    Base64.DEFAULT);
            // GCM checks the tag here; a mismatch throws AEADBadTagException, a subclass of
            // BadPaddingException, which is caught below.
            byte[] decryptTexts = decryptCipher.doFinal(decodeBytes);
            decryptedText = new String(decryptTexts, CHAR_SET);
            // Zeroes the plaintext bytes once they have been copied into the String.
            Arrays.fill(decryptTexts, (byte) 0);
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            KitLog.error(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            KitLog.error(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            KitLog.error(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            KitLog.error(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            KitLog.error(TAG, "decrypt,BadPaddingException");
        }
        return decryptedText;
    }

    /**
     * encrypt
     *
     * @param texts     plainText
     * @param aliasName aliasName
     * @return encrypted text in the form "iv#cipher"
     */
    public static String encrypt(String texts, String aliasName) {
        if (TextUtils.isEmpty(texts)) {
            KitLog.error(TAG, "encrypt text isEmpty");
            // Empty input is returned unchanged, so null stays null and "" stays "", with no "#"
            // prefix.
            return texts;
        }
        SecretKey secretKey = getSecretKey(aliasName);
        if (secretKey == null) {
            KitLog.error(TAG, "encrypt secretKey isNull");
            return "";
        }
        // Only returned together with a non-null iv, and iv is set only after this variable is
        // replaced by the ciphertext.
        String cipherStr = texts;
        String iv = null;
        try {
            Cipher encryptCipher = Cipher.getInstance(AES_MODE);
            // No IV is passed, so the provider generates one; it is read back with getIV below and
            // must be stored with the ciphertext.
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptTexts = encryptCipher
                    .doFinal(texts.getBytes(CHAR_SET));
            // Base64.DEFAULT wraps lines and adds a trailing newline; decrypt's Base64.decode
            // accepts that. A 2-byte plaintext with a 16-byte tag gives 18 cipher bytes, which
            // become 24 Base64 characters plus '\n'.
            byte[] encodeBytes = Base64.encode(encryptTexts, Base64.DEFAULT);
            cipherStr = new String(encodeBytes, CHAR_SET);
            Arrays.fill(encryptTexts, (byte) 0);
            byte[] ivBytes = encryptCipher.getIV();
            if (ivBytes == null) {
                return "";
            }
            try {
                iv = new String(Base64.encode(ivBytes, Base64.DEFAULT),
                        CHAR_SET);
            } catch (UnsupportedEncodingException e) {
                KitLog.error(TAG, "encrypt UnsupportedEncodingException");
            }
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            KitLog.error(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            KitLog.error(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            KitLog.error(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            KitLog.error(TAG, "encrypt,BadPaddingException");
        }
        // Any exception above leaves iv null, so every failure after the key lookup yields "".
        if (iv == null) {
            return "";
        }
        return iv + "#" + cipherStr;
    }

    /**
     * get SecretKey
     *
     * @param aliasName 别名
     * @return SecretKey
     */
    public static SecretKey getSecretKey(String aliasName) {
        SecretKey secretKey = null;
        if (TextUtils.isEmpty(aliasName)) {
            return secretKey;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_STORE);
            // The AndroidKeyStore must be loaded before use; it takes no input stream or password.
            keyStore.load(null);
            Key key = keyStore.getKey(aliasName, null);
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            // A missing alias, or an entry that is not a SecretKey, leads to generating a new key
            // under the same alias.
            if (secretKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, PROVIDER_ANDROID_STORE);
                // The key is limited to encrypt/decrypt with GCM and no padding, which is why
                // AES_MODE uses exactly these values.
                AlgorithmParameterSpec paramSpec = new KeyGenParameterSpec.Builder(
                        aliasName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setKeySize(KEY_SIZE)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build();
                keyGenerator.init(paramSpec);
                // Generating through the AndroidKeyStore provider also stores the key under
                // aliasName, so later calls find it at getKey.
                secretKey = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            KitLog.error(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            KitLog.error(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            KitLog.error(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            KitLog.error(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            KitLog.error(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            KitLog.error(TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException e) {
            KitLog.error(TAG, "encrypt,ProviderException");
        }
        return secretKey;
    }
}
