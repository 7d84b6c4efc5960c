/*
 * Packs named byte arrays into one in-memory ZIP archive, with one entry per map key in the map's
 * iteration order, and returns the archive bytes.
 */
package com.huawei.hiai.pdk.utils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 处理压缩相关的类
 *
 */
public class ZipUtil {
    public static final String TAG = "ZipUtil";

    public static final int EOF_FLAG = -1;

    /**
     * 压缩数据
     *
     * @param dataMap 数据
     * @return 压缩后的数据
     */
    public static byte[] zipData(Map<String, byte[]> dataMap) {
        // Null or empty input returns a zero-length array, not an empty archive.
        if (dataMap == null || dataMap.size() == 0) {
            HiAILog.e(TAG, "dataMap is invalid");
            return new byte[0];
        }
        byte[] zipResult;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (ZipOutputStream zipOutput = new ZipOutputStream(byteArrayOutputStream)) {
            for (Map.Entry<String, byte[]> entry : dataMap.entrySet()) {
                // A null value throws NullPointerException here, and nothing in this method
                // catches it.
                try (ByteArrayInputStream inputStream = new ByteArrayInputStream(entry.getValue())) {
                    zipOutput.putNextEntry(new ZipEntry(entry.getKey()));
                    int temp = inputStream.read();
                    while (temp != EOF_FLAG) {
                        zipOutput.write(temp);
                        temp = inputStream.read();
                    }
                }
            }
        } catch (IOException e) {
            HiAILog.e(TAG, "zipData occur IOException");
        } finally {
            // This runs after try-with-resources has closed zipOutput, which writes the ZIP
            // directory, so a normal run returns a complete archive; after an IOException the
            // partial bytes are returned.
            zipResult = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                HiAILog.e(TAG, "byteArrayOutputStream occur IOException");
            }
        }
        return zipResult;
    }
}
