/*
 * Encrypts and decrypts strings with AES in CBC mode, using a work key that is itself stored
 * encrypted in the app assets. checkInit loads shared static state: three lines from one asset
 * into ivKey, key2 and encodePwd, and sixteen numbers from two other assets into
 * sInitKeyMaterials, which setFirstKeyFactor mixes into sFirstKeyFactors. getRootKey derives a hex
 * root key by PBKDF2 from those factors, with key2 as salt. decodeKey uses that root key to
 * decrypt ivKey into the work key, and encode and decode apply the work key to caller text.
 * checkInit must succeed before any key method runs, because the derivation reads the static
 * fields directly.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.LineIterator;

/**
 * Every member is static, so the loaded key data is process-wide and shared by every caller.
 */
public final class AesEncrypt {
    public static final String TAG = "Encrypt";

    public static final String UTF8 = "UTF-8";

    // the initial materials of rootKey used in PBE operation
    public static char[] sInitKeyMaterials = new char[16];


    /**
     * Derived from sInitKeyMaterials by setFirstKeyFactor and passed as the PBKDF2 password in
     * getRootKey.
     */
    public static char [] sFirstKeyFactors = new char[16];

    // iteration count used for PBE
    public static final int ITERATION_COUNT = 10000;

    // AES algorithm
    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    public static final int KEY_LENGTH = 256;

    /**
     * Second line of the asset file, used as the PBKDF2 salt, so it must be set before getRootKey
     * runs.
     */
    public static String key2;

    /**
     * First line of the asset file: the work key in encrypted form, turned into the usable work
     * key by decodeKey.
     */
    public static String ivKey;

    public static String encodePwd;

    /**
     * Serves as the byte limit per asset line in initEnv, the character limit in secureReadLine
     * and the reader buffer size.
     */
    public static final int MAX_STR_LEN = 2048;

    public static final int KEY_MATERIAL_LEN = 16;

    /**
     * Matches the -1 that Reader.read returns at end of stream.
     */
    public static final int STRING_END_FLAG = -1;

    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";

    // initial buffer capacity for reading one line
    public static final int BUFFER_CAPACITY = 16;

    /**
     * Used both as an initial buffer capacity and as the base when combining two hex digits.
     */
    public static final int FLAG_RADIX_HEX = 16;

    /**
     * Counts hex characters, not raw bytes: getRandom(8) yields 16 hex characters, whose UTF-8
     * bytes form the 16-byte AES block IV.
     */
    public static final int IV_LENGTH = 16;

    public static char[] getFirstKeyFactor() {
        return sFirstKeyFactors;
    }

    /**
     * Loads only when one of the three env strings is still null, so later calls return at once.
     * Only a failure to open the asset returns false. Parse problems inside initEnv and
     * initKeyMaterial are logged and still return true.
     */
    public static boolean checkInit(Context context) {
        if (context == null) {
            return false;
        }
        if (ivKey != null && key2 != null && encodePwd != null) {
            return true;
        }

        // encrypt key and  iv key will read at first
        try (InputStream inputStream = context.getAssets().open("hwvassistant.info")) {
            initEnv(inputStream);
            initKeyMaterial(context);
        } catch (IOException e) {
            VaLog.error(TAG, "checkInit, IOException");
            return false;
        } finally {
            VaLog.debug(TAG, "checkInit finally");
        }
        return true;
    }

    /**
     * Returns an empty string for empty input, a failed init or an empty work key. Otherwise the
     * result is the random IV hex followed by the ciphertext hex, or null if the cipher fails.
     */
    public static String encode(Context context, String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        if (!checkInit(context)) {
            return "";
        }
        String workKey = decodeKey(ivKey);

        if (!isStrEmpty(workKey)) {

            return encrypt(workKey, src);
        } else {
            return "";
        }
    }

    /**
     * Mirror of encode: expects the IV-prefixed hex form produced by encode. Returns an empty
     * string for empty input or a failed init, and null when decryption fails.
     */
    public static String decode(Context context, String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        if (!checkInit(context)) {
            return "";
        }
        String workKey = decodeKey(ivKey);

        if (!isStrEmpty(workKey)) {
            return decrypt(workKey, src);
        } else {
            return "";
        }
    }

    public static String getWorkKey(Context context) {
        VaLog.debug(TAG, "getWorkKey");
        if (!checkInit(context)) {
            return "";
        }
        String workKey = decodeKey(ivKey);
        VaLog.debug(TAG, "getWorkKey workKey empty : {}", isStrEmpty(workKey));
        if (!isStrEmpty(workKey)) {
            return workKey;
        } else {
            return "";
        }
    }

    /**
     * The IV is a freshly allocated array of cipher block length and is not stored with the
     * output, so the byte decrypt below must build the same IV to reverse this.
     */
    public static byte[] encrypt(String password, byte[] contentBytes) {
        byte[] result = null;
        try {
            SecretKeySpec key = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            result = cipher.doFinal(contentBytes);
        } catch (NoSuchAlgorithmException | BadPaddingException | NoSuchPaddingException | InvalidKeyException
            | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "Error occured NoSuchAlgorithmException NoSuchPaddingException "
                + "BadPaddingExceptionInvalidKeyException IllegalBlockSizeException InvalidAlgorithmParameterException...");
            return result;
        }
        return result;
    }

    public static byte[] decrypt(String password, byte[] contentBytes) {
        byte[] result = null;
        try {
            SecretKeySpec key = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
            // Empty input skips doFinal, so the method returns null rather than an empty array.
            if (contentBytes.length > 0) {
                result = cipher.doFinal(contentBytes);
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException
            | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "decrypt byte exception");
            return result;
        }
        return result;
    }

    public static String decodeKey(String keyStr) {
        // The work key is recovered by decrypting ivKey with the PBKDF2 root key, which triggers a
        // full key derivation on every call.
        return decrypt(getRootKey(), keyStr);
    }

    public static void initEnv(InputStream inputStream) {
        try (InputStreamReader evnString = new InputStreamReader(inputStream, UTF8);
            BufferedReader br = new BufferedReader(evnString, MAX_STR_LEN)) {
            LineIterator it = new LineIterator(br);
            if (it.hasNext()) {
                ivKey = it.next();
                // A line of MAX_STR_LEN bytes or more throws, and the catch below stops reading,
                // so any later fields keep their previous values.
                if (ivKey != null && ivKey.getBytes(UTF8).length >= MAX_STR_LEN) {
                    throw new IOException("input ivKey too long");
                }
            }
            if (it.hasNext()) {
                key2 = it.next();
                if (key2 != null && key2.getBytes(StandardCharsets.UTF_8).length >= MAX_STR_LEN) {
                    throw new IOException("input key2 too long");
                }
            }
            if (it.hasNext()) {
                encodePwd = it.next();
                if (encodePwd != null && encodePwd.getBytes(UTF8).length >= MAX_STR_LEN) {
                    throw new IOException("input encodePwd too long");
                }
            }
        } catch (FileNotFoundException fe) {
            VaLog.error(TAG, "FileNotFoundException read file error");
        } catch (IOException ioe) {
            VaLog.error(TAG, "IOException read file error");
        } finally {
            VaLog.debug(TAG, "initEnv initEnv");
        }
        // Only logs: the method does not throw or report the missing values to its caller.
        if (isStrEmpty(key2) || isStrEmpty(ivKey) || isStrEmpty(encodePwd)) {
            VaLog.error(TAG, "lack of env param, can not encrypt/decrypt.");
        }
    }

    public static void initKeyMaterial(Context context) {
        if (context == null) {
            return;
        }
        try (InputStream inputStream1 = context.getAssets().open("key_material_part_1.info");
            InputStream inputStream2 = context.getAssets().open("key_material_part_2.info");
            BufferedReader br1 =
                new BufferedReader(new InputStreamReader(inputStream1, StandardCharsets.UTF_8),
                    MAX_STR_LEN);
            BufferedReader br2 =
                new BufferedReader(new InputStreamReader(inputStream2, StandardCharsets.UTF_8),
                    MAX_STR_LEN)) {
            String firstPart = secureReadLine(br1);
            String secondPart = secureReadLine(br2);
            // Joins the two single-line files with a space and splits on single spaces, so exactly
            // 16 tokens are needed. For example, "1 2 3 4 5 6 7 8" plus "9 10 11 12 13 14 15 16"
            // gives 16 tokens. A null line concatenates as the text "null", which breaks the count
            // or the parse.
            String[] keyMaterialStringArray = (firstPart + ' ' + secondPart).split(" ");
            if (keyMaterialStringArray.length == KEY_MATERIAL_LEN) {
                for (int i = 0; i < KEY_MATERIAL_LEN; i++) {
                    // Each token is read as a decimal integer and truncated to a 16-bit char. A
                    // NumberFormatException part-way through leaves the earlier entries already
                    // overwritten.
                    sInitKeyMaterials[i] =
                        (char) Integer.parseInt(keyMaterialStringArray[i]);
                }
            } else {
                VaLog.error(TAG, "initKeyMaterial, keyMaterialStringArray length is not match");
            }
        } catch (IOException e) {
            VaLog.error(TAG, "initKeyMaterial, IOException");
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "initKeyMaterial NumberFormatException");
        }
        // Runs even after a read or parse failure, deriving factors from whatever
        // sInitKeyMaterials currently holds.
        setFirstKeyFactor();
    }

    // reads one line character by character, giving up on lines that are too long
    public static String secureReadLine(BufferedReader br) {
        StringBuffer line = new StringBuffer(BUFFER_CAPACITY);
        try {
            int charRead = br.read();
            while (charRead != STRING_END_FLAG) {
                char temp = (char)charRead;
                // Stops at any character of the platform line separator, so only the first line is
                // consumed.
                if (System.lineSeparator().contains(String.valueOf(temp))) {
                    break;
                }
                // Checked before appending: up to MAX_STR_LEN characters are accepted, and the
                // next character causes null. An IOException instead returns the characters read
                // so far.
                if (line.length() >= MAX_STR_LEN) {
                    VaLog.error(TAG, "secureReadLine initKeyMaterial, IOException");
                    return null;
                }
                line.append(temp);
                charRead = br.read();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "initKeyMaterial, IOException");
        }
        return line.toString();
    }

    // set first Key factor and derived by PBE using the initial key materials order to generate rootKey
    public static void setFirstKeyFactor() {
        // The entries are rewritten in index order, and later formulas read entries already
        // rewritten above, so reordering any line changes the result. Shifts use the char value as
        // a shift count, which Java limits to its low five bits for int. Each cast back to char
        // keeps the low 16 bits.
        System.arraycopy(sInitKeyMaterials, 0, sFirstKeyFactors, 0, KEY_MATERIAL_LEN);
        sFirstKeyFactors[0] = (char) (sFirstKeyFactors[13] - sFirstKeyFactors[10]);
        sFirstKeyFactors[1] = (char) (sFirstKeyFactors[8] + sFirstKeyFactors[7]);
        sFirstKeyFactors[2] = (char) (sFirstKeyFactors[14] + sFirstKeyFactors[5]);
        sFirstKeyFactors[3] = (char) (sFirstKeyFactors[10] & sFirstKeyFactors[7]);
        sFirstKeyFactors[4] = (char) (sFirstKeyFactors[15] & sFirstKeyFactors[10]);
        sFirstKeyFactors[5] = (char) (sFirstKeyFactors[15] << sFirstKeyFactors[2]);
        sFirstKeyFactors[6] = (char) (sFirstKeyFactors[4] - sFirstKeyFactors[14]);
        sFirstKeyFactors[7] = (char) (sFirstKeyFactors[6] | sFirstKeyFactors[4]);
        sFirstKeyFactors[8] = (char) (sFirstKeyFactors[7] | sFirstKeyFactors[15]);
        sFirstKeyFactors[9] = (char) (sFirstKeyFactors[3] - sFirstKeyFactors[14]);
        sFirstKeyFactors[10] = (char) (sFirstKeyFactors[11] | sFirstKeyFactors[8]);
        sFirstKeyFactors[11] = (char) (sFirstKeyFactors[11] | sFirstKeyFactors[5]);
        sFirstKeyFactors[12] = (char) (sFirstKeyFactors[5] & sFirstKeyFactors[12]);
        sFirstKeyFactors[13] = (char) (sFirstKeyFactors[12] << sFirstKeyFactors[7]);
        sFirstKeyFactors[14] = (char) (sFirstKeyFactors[12] ^ sFirstKeyFactors[0]);
        sFirstKeyFactors[15] = (char) (sFirstKeyFactors[8] | sFirstKeyFactors[8]);
    }

    public static String getRootKey() {
        PBEKeySpec spec;
        try {
            // Reads key2 directly, so checkInit must have populated it first.
            byte[] KeyDerivationSalt = key2.getBytes(Charset.forName(UTF8));
            spec = new PBEKeySpec(getFirstKeyFactor(), KeyDerivationSalt, ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            byte[] key = factory.generateSecret(spec).getEncoded();
            // A 256-bit PBKDF2 output is 32 bytes, giving a 64-character uppercase hex string.
            // Failures return an empty string instead.
            return parseByte2HexStr(key);
        } catch (NoSuchAlgorithmException e) {
            VaLog.error(TAG, "NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            VaLog.error(TAG, "InvalidKeySpecException");
        }
        return "";
    }

    public static SecretKeySpec getKey(String workKey) {
        byte[] key16bytes = new byte[KEY_MATERIAL_LEN];
        byte[] workKeyBytes = workKey.getBytes(Charset.forName(UTF8));
        // Only the first 16 UTF-8 bytes are used and shorter input is zero-padded, so the key is
        // always AES-128. For a 64-character hex root key, only its first 16 characters count.
        System.arraycopy(workKeyBytes, 0, key16bytes, 0,
            workKeyBytes.length < key16bytes.length ? workKeyBytes.length : key16bytes.length);
        SecretKeySpec key = new SecretKeySpec(key16bytes, "AES");
        return key;
    }

    public static String getRandom(int num) {
        SecureRandom sr = null;
        try {
            sr = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            VaLog.error(TAG, "NoSuchAlgorithmException:SHA1PRNG ");
        }
        byte[] bBytes = new byte[num];
        if (sr != null) {
            sr.nextBytes(bBytes);
        }
        // The result always has 2 * num hex characters, even when no SecureRandom instance is
        // available.
        return parseByte2HexStr(bBytes);
    }

    public static String encrypt(String password, String contentStr) {
        String iv = getRandom(IV_LENGTH / 2);
        try {
            SecretKeySpec key = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec ivParams = new IvParameterSpec(iv.getBytes(Charset.forName(UTF8)));
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            byte[] result = cipher.doFinal(contentStr.getBytes(Charset.forName(UTF8)));
            // The 16-character IV text is prepended to the ciphertext hex so that decrypt can
            // split it off again.
            return iv + parseByte2HexStr(result);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
            InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            VaLog.error(TAG, "Error occured NoSuchAlgorithmException NoSuchPaddingException BadPaddingException"
                + " InvalidKeyException IllegalBlockSizeException InvalidAlgorithmParameterException...");
            return null;
        }
    }

    public static String decrypt(String password, String contentStr) {
        try {
            // Anything shorter than the IV prefix cannot hold a valid message and yields an empty
            // string.
            if (TextUtils.isEmpty(contentStr) || contentStr.length() < IV_LENGTH) {
                return "";
            }
            SecretKeySpec key = getKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            String iv = contentStr.substring(0, IV_LENGTH);
            IvParameterSpec ivParams = new IvParameterSpec(iv.getBytes(Charset.forName(UTF8)));
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
            // An empty ciphertext part skips doFinal and falls through to return null.
            byte[] contentBytes = parseHexStr2Byte(contentStr.substring(IV_LENGTH));
            if (contentBytes.length > 0) {
                byte[] result = cipher.doFinal(contentBytes);
                return new String(result, Charset.forName(UTF8));
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException
            | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            VaLog.error(TAG, "Error occured...");
        }
        return null;
    }

    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer(FLAG_RADIX_HEX);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". For example, {0x0A, 0xFF} turns into "0AFF".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return new byte[0];
        }
        // An odd trailing character is dropped by the integer division. A pair with a non-hex
        // digit is logged and leaves 0 at that position, so "0AFF" gives {10, -1}.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            try {
                int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * FLAG_RADIX_HEX + low);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "NumberFormatException");
            }
        }
        return result;
    }

    public static boolean isStrEmpty(String str) {
        return str == null || "".equals(str);
    }
}
