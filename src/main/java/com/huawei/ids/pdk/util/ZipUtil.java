/*
 * Extracts a zip archive into a target directory, enforcing limits on entry paths, file count and
 * bytes per file. unZipFile reads entries in order from one ZipInputStream and checks each name
 * through sanitizeFileName. It then creates the directory or empty file and passes the same stream
 * to writeFile, which copies only the current entry's bytes. Any failure returns false at once,
 * and files already extracted stay on disk. unZipFileAndDelete runs the extraction and then
 * deletes the archive.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 提供zip解压能力
 */
public class ZipUtil {
    public static final String TAG = "ZipUtil";

    /**
     * Only file entries are counted, not directory entries. The check runs after the write, so the
     * 1025th file is already written when false is returned.
     */
    public static final int MAX_UNZIP_ENTRIES = 1024;
    /**
     * Equals 104,857,600 bytes per entry. It is measured on bytes actually read from the stream,
     * not on the entry's declared size.
     */
    public static final int MAX_BYTE_SIZE = 100 * 1024 * 1024;
    public static final int BYTE_BUFFER = 512;
    public static final int END_OF_FILE = -1;

    /**
     * Resolves the entry name against intendedDir and canonicalizes both paths, so ".." segments
     * are resolved before the comparison. For example, intendedDir /data/x with name ../xy/a
     * becomes /data/xy/a, which starts with /data/x but not /data/x/ and is rejected. The result
     * is the canonical path, or empty when the path falls outside the directory or an IOException
     * occurs.
     */
    public static Optional<String> sanitizeFileName(String entryFileName, String intendedDir) {
        Optional<String> optional = Optional.empty();
        try {
            File file = new File(intendedDir, entryFileName);
            String canonicalPath = file.getCanonicalPath();
            File intendedDirFile = new File(intendedDir);
            String path = intendedDirFile.getCanonicalPath();
            // 只接受目标目录本身或其子路径，避免同名前缀目录绕过
            if (canonicalPath.equals(path) || canonicalPath.startsWith(path + File.separator)) {
                IdsLog.d(TAG, "file is valid");
                optional = Optional.of(canonicalPath);
            }
        } catch (IOException ex) {
            // 无法获取规范路径，视为非法条目
        }
        return optional;
    }

    /**
     * 解压文件
     *
     * @param sourcePath         源文件路径，eg: xxx.zip
     * @param targetPath         目标路径，eg：创建的目录路径
     * @return 是否解压成功
     */
    public static boolean unZipFile(String sourcePath, String targetPath) {
        boolean execResult = false;
        IdsLog.i(TAG, "ZipUtil unZipFile called");
        // 检查参数
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return execResult;
        }
        File unzipPathFile = new File(targetPath);
        if (!unzipPathFile.exists()) {
            // 目录不存在，递归创建所有目录
            boolean mkdirs = unzipPathFile.mkdirs();
            if (!mkdirs) {
                IdsLog.e(TAG, "mkdirs error");
                return execResult;
            }
        }
        // 定义输入输出流对象
        String byteName;
        File file;
        // getNextEntry positions the stream at the start of each entry's data, which writeFile
        // then consumes before the loop advances.
        try (FileInputStream fis = new FileInputStream(sourcePath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            // 循环读取zip包中的所有条目，entry表示zip包中的一个条目
            ZipEntry zipEntry;
            int count = 0;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // A single invalid name aborts the whole extraction instead of skipping that
                // entry.
                Optional<String> optional = sanitizeFileName(zipEntry.getName(), targetPath);
                if (!optional.isPresent()) {
                    return execResult;
                }
                // 检查条目是目录还是文件
                byteName = optional.get();
                file = new File(byteName);

                if (zipEntry.isDirectory()) {
                    // 目录则递归创建
                    if (!file.exists()) {
                        boolean mkdirResult = file.mkdirs();
                        if (!mkdirResult) {
                            IdsLog.e(TAG, "unzip mkdir is failed");
                            return execResult;
                        }
                    }
                } else {
                    // An existing file is not recreated, but writeFile's FileOutputStream
                    // truncates it. If the archive repeats a name, the last entry's content
                    // remains.
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                            IdsLog.e(TAG, "unzip mkdir is failed");
                            return execResult;
                        }
                        boolean createResult = file.createNewFile();
                        if (!createResult) {
                            IdsLog.e(TAG, "unzip create file is failed");
                            return execResult;
                        }
                    }
                    boolean isSuccess = writeFile(file, zis);
                    if (!isSuccess) {
                        IdsLog.e(TAG, "writeFile error");
                        return execResult;
                    }
                    count++;
                    if (count > MAX_UNZIP_ENTRIES) {
                        return execResult;
                    }
                }
            }
            // Reached only after every entry passes all checks. An archive with no entries also
            // yields true.
            execResult = true;
        } catch (IOException error) {
            // 解压失败，返回false
        }
        return execResult;
    }

    /**
     * 解压文件，并删除压缩包文件
     *
     * @param sourcePath         源文件路径，eg: xxx.zip
     * @param targetPath         目标路径，eg：创建的目录路径
     * @return 是否解压成功
     */
    public static boolean unZipFileAndDelete(String sourcePath, String targetPath) {
        IdsLog.i(TAG, "unZipFileAndDelete");
        boolean isUnZipSuccess = unZipFile(sourcePath, targetPath);
        // The archive is deleted even when extraction failed. The delete result is only logged and
        // does not affect the return value.
        if (!TextUtils.isEmpty(sourcePath)) {
            File file = new File(sourcePath);
            boolean isDeleteSuccess = file.delete();
            String logStr = "handleDownloadSuccess, delete zip file:";
            IdsLog.i(TAG, logStr + isDeleteSuccess + ", unZip file:" + isUnZipSuccess);
        }
        return isUnZipSuccess;
    }

    /**
     * 写入文件
     *
     * @param targetFile         写入的目标文件
     * @param zipInputStream     当前条目的zip输入流
     * @return 是否写入成功
     */
    public static boolean writeFile(File targetFile, ZipInputStream zipInputStream) {
        boolean result = false;
        byte[] bytes = new byte[BYTE_BUFFER];
        try (FileOutputStream outputStream = new FileOutputStream(targetFile);
             BufferedOutputStream bos = new BufferedOutputStream(outputStream, BYTE_BUFFER)){
            int size = 0;
            int totalSize = 0;
            // ZipInputStream returns -1 at the end of the current entry, so this loop copies
            // exactly one entry. The limit is checked before each write, so no more than
            // MAX_BYTE_SIZE bytes reach the file. An oversized entry leaves a partial file behind,
            // which try-with-resources still flushes and closes.
            while ((size = zipInputStream.read(bytes, 0, BYTE_BUFFER)) != END_OF_FILE) {
                totalSize += size;
                if (totalSize > MAX_BYTE_SIZE) {
                    // 文件过大，写入失败
                    return result;
                }
                bos.write(bytes, 0, size);
            }
            bos.flush();
            result = true;
        } catch (IOException ioException) {
            // 写入失败，返回false
        }
        return result;
    }
}
