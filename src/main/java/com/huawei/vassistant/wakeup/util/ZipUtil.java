/*
 * Extracts a zip archive into a directory, stopping at the first failure and returning false. Each
 * entry name is first resolved by resolveZipEntry, which rejects any name or target that contains
 * "../" and any path whose canonical form lies outside the target directory. Entries are listed
 * through a ZipInputStream but their bytes are read through a ZipFile over the same archive. The
 * number of regular files and the size of each one are capped, and files written before a failure
 * stay on disk.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * zip util
 *
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Cap on regular files per archive; the count is checked after each file is written, so the
     * 1025th file is written before unzip returns false.
     */
    private static final int MAX_POS_IDX = 1024;

    /**
     * Per-file byte cap of 104,857,600 bytes enforced by writeStreamToFile; directories do not
     * count toward it.
     */
    private static final int MAX_PICTURE_SIZE = 100 * 1024 * 1024;

    /**
     * Size of both the read buffer and the BufferedOutputStream buffer.
     */
    private static final int READ_LEN = 512;

    /**
     * resolve zip entry
     *
     * @param entryName   entryname
     * @param intendedDir dir
     * @return resolved zip path
     */
    public static Optional<String> resolveZipEntry(String entryName, String intendedDir) {
        // A plain text check done first; the canonical-path comparison below then rejects names
        // that still resolve outside the directory, for example through symbolic links.
        if (entryName.contains("../") || intendedDir.contains("../")) {
            Logger.error(TAG, "entryName or intendedDir contains ../");
            return Optional.empty();
        }

        File f = new File(intendedDir, entryName);
        String visibleZipPath;
        try {
            visibleZipPath = f.getCanonicalPath();
            // Example: dir "/data/x" with entry "a/b" resolves to "/data/x/a/b", which starts with
            // the directory's canonical path and is accepted.
            if (!visibleZipPath.startsWith(new File(intendedDir).getCanonicalPath())) {
                return Optional.empty();
            } else {
                return Optional.of(visibleZipPath);
            }
        } catch (IOException e) {
            // A failure to canonicalise is treated the same as a rejected entry.
            return Optional.empty();
        }
    }

    /**
     * 解压压缩文件
     *
     * @param zipFileString 压缩文件名称
     * @param outPathString 压缩文件输出地址
     * @return 是否解压成功
     */
    public static boolean unzip(String zipFileString, String outPathString) {
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) {
            return false;
        }
        File outPathFile = new File(outPathString);
        if (!outPathFile.exists()) {
            if (!outPathFile.mkdirs()) {
                return false;
            }
        }
        // All three streams are closed by try-with-resources when the method returns, including on
        // an early return from inside the loop.
        try (FileInputStream fileInputStream = new FileInputStream(zipFileString);
            ZipInputStream inZip = new ZipInputStream(fileInputStream);
            ZipFile zipFile = new ZipFile(zipFileString)) {
            ZipEntry zipEntry = inZip.getNextEntry();
            int filesCount = 0;
            while (zipEntry != null) {
                // A single unresolvable entry aborts the whole extraction.
                Optional<String> optionalStringPath = resolveZipEntry(zipEntry.getName(), outPathString);
                if (!optionalStringPath.isPresent()) {
                    return false;
                }
                File file = new File(optionalStringPath.get());
                if (zipEntry.isDirectory()) {
                    if (!file.exists() && !file.mkdirs()) {
                        Logger.error(TAG, "unzip mkdir fail");
                        return false;
                    }
                    zipEntry = inZip.getNextEntry();
                    continue;
                } else {
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                        Logger.error(TAG, "unzip mkdir fail");
                        return false;
                    }
                    // An existing file is reused; opening it with FileOutputStream later truncates
                    // it before the new bytes are written.
                    if (!file.exists() && !file.createNewFile()) {
                        Logger.error(TAG, "unzip create file fail");
                        return false;
                    }
                    HwSfpPolicyUtil.applyFilePolicy(optionalStringPath.get());
                    if (!writeStreamToFile(file, zipFile.getInputStream(zipEntry))) {
                        return false;
                    }
                    filesCount++;
                    if (filesCount > MAX_POS_IDX) {
                        return false;
                    }
                    zipEntry = inZip.getNextEntry();
                }
            }
            // Reached only after every entry has been handled, so an archive with no entries also
            // returns true.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream into the file in 512-byte chunks and keeps a running byte total. It
     * returns false as soon as that total passes MAX_PICTURE_SIZE, leaving the partly written file
     * behind, and returns true after flushing once the stream ends.
     */
    public static boolean writeStreamToFile(File file, InputStream stream) {
        byte[] bytes = new byte[READ_LEN];
        int equalLength = 0;
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, READ_LEN)) {
            int len = stream.read(bytes, 0, READ_LEN);
            while (len != -1) {
                equalLength = equalLength + len;
                // Each read adds at most 512 bytes, so the int total cannot overflow before it
                // crosses the cap; an entry one byte over 100 MiB fails on its last chunk.
                if (equalLength > MAX_PICTURE_SIZE) {
                    return false;
                }
                outputStream.write(bytes, 0, len);
                len = stream.read(bytes, 0, READ_LEN);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
