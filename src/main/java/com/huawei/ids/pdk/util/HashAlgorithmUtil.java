/*
 * Computes a file's SHA-256 digest by streaming the file through MessageDigest in fixed-size
 * chunks, then renders the digest as lowercase hexadecimal via bufferToHex. A failure to get the
 * algorithm or to read the file is logged and reported as an empty Optional. The stream is closed
 * in the finally block whenever it was opened.
 */
package com.huawei.ids.pdk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * Hash算法工具类，用于计算文件的hash值
 *
 */
public class HashAlgorithmUtil
{
    public static final String TAG = "HashAlgorithmUtil";

    public static final int BUFFER_SIZE = 4096;

    public static final int HEX_VALUE = 0xff;

    public static final String SHA256 = "SHA-256";

    /**
     * 文件hash值
     *
     * @param filePath 文件路径
     * @return Optional<String> hash数据
     */
    public static Optional<String> getFileSha256(String filePath)
    {
        IdsLog.i(TAG, "encryptFile");
        MessageDigest digest;
        FileInputStream fileInputStream = null;
        try
        {
            digest = MessageDigest.getInstance(SHA256);
            fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 at end of file, which ends the loop; an empty file is hashed as
            // empty input.
            while ((len = fileInputStream.read(buffer)) > 0)
            {
                digest.update(buffer, 0, len);
            }
            byte[] hashCodeBytes = digest.digest();
            String hashCodeHex = bufferToHex(hashCodeBytes);
            return Optional.ofNullable(hashCodeHex);
        }
        catch (NoSuchAlgorithmException e)
        {
            IdsLog.e(TAG, "encryptFile NoSuchAlgorithmException is ");
        }
        catch (IOException e)
        {
            IdsLog.e(TAG, "encryptFile IOException is ");
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    IdsLog.e(TAG, "close File IOException.");
                }
            }
        }
        return Optional.empty();
    }

    public static String bufferToHex(byte[] bytes)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte byteHex : bytes)
        {
            // Masking with 0xff undoes sign extension, so a negative byte such as -1 becomes 255
            // and prints as ff rather than ffffffff.
            String hex = Integer.toHexString(byteHex & HEX_VALUE);
            // Single-digit values get a leading zero, e.g. byte 10 gives "a" and is written "0a",
            // so every byte takes exactly two characters and a 32-byte SHA-256 digest yields 64.
            if (hex.length() == 1)
            {
                stringBuilder.append("0");
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}
