/*
 * File-system helpers: canonical-path matching against a skip list, recursive deletion that spares
 * skipped files, recursive file listing, directory creation, asset reading and quiet closing. In
 * the deletion path, deleteChildren hands each direct child to deleteChild. deleteChild sends
 * directories through deleteRecursively and checks files against isSameFileAny. Most methods log a
 * failure and turn it into false, an empty result or an early return rather than throwing.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件util
 *
 */
public class FileUtil {
    /**
     * 文件是否相同
     *
     * @param file 文件
     * @param fileArray 文件列表
     * @return 结果
     */
    public static boolean isSameFileAny(File file, File[] fileArray) {
        // Files are compared by canonical path, so "dir/../a.txt" and "a.txt" resolved from the
        // same base directory match.
        if (file == null || fileArray == null || fileArray.length == 0) {
            return false;
        }
        try {
            String filePath = file.getCanonicalPath();
            for (File fileItem : fileArray) {
                // A null entry compares as "", which never equals a non-empty path. An IOException
                // on any entry ends the whole scan with false.
                String fileItemPath = fileItem != null ? fileItem.getCanonicalPath() : "";
                if (!TextUtils.isEmpty(filePath) && filePath.equals(fileItemPath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            VaLog.error("FileUtil", "isSameFile IOException");
        }
        return false;
    }

    /**
     * 删除文件/目录中所有内容
     *
     * @param fileOrDirectory 压缩目录
     * @param skipFileArray 跳过的文件
     */
    public static void deleteChildren(File fileOrDirectory, File[] skipFileArray) {
        if (fileOrDirectory == null) {
            return;
        }
        // Only a directory's contents are removed. A plain file passed in is left alone, and the
        // directory itself is kept.
        if (!fileOrDirectory.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error or when the directory cannot be read.
        File[] childFiles = fileOrDirectory.listFiles();
        if (childFiles == null) {
            return;
        }
        for (File child : childFiles) {
            deleteChild(child, skipFileArray);
        }
    }

    public static void deleteChild(File childFile, File[] skipFileArray) {
        // A sub-directory is removed as a whole through deleteRecursively, which honours the skip
        // list inside it.
        if (childFile.isDirectory()) {
            if (!deleteRecursively(childFile, skipFileArray)) {
                VaLog.error("FileUtil", "try dlete sub dir failed.");
            }
        } else {
            // isFailed is true only when the file is not in the skip list and delete() returns
            // false. A skipped file is never a failure.
            boolean isFailed =
                    !(isSameFileAny(childFile, skipFileArray)) && !childFile.delete();
            if (isFailed) {
                VaLog.error("FileUtil", "try delete sub file failed.");
            }
        }
    }

    public static boolean deleteRecursively(File fileOrDirectory, File[] skipFileArray) {
        // A null listing (not a directory, or unreadable) means the entry itself is deleted
        // directly.
        File[] childFiles = fileOrDirectory.listFiles();
        if (childFiles == null) {
            return fileOrDirectory.delete();
        }
        for (File child : childFiles) {
            if (child.isDirectory()) {
                // The method stops at the first failure, so the remaining siblings stay on disk.
                if (!deleteRecursively(child, skipFileArray)) {
                    return false;
                }
            } else {
                // A skipped file counts as success but stays on disk. Its parent then cannot be
                // deleted, because File.delete fails on a non-empty directory, and the method
                // returns false.
                if (!(isSameFileAny(child, skipFileArray) || child.delete())) {
                    return false;
                }
            }
        }
        // Removes the directory once its children are gone.
        return fileOrDirectory.delete();
    }

    /**
     * 检索目录下所有文件
     *
     * @param path 磁盘路径
     * @return 检索结果
     */
    public static List<File> listFilesRecursively(String path) {
        List<File> results = new ArrayList<>();
        // A null or empty path yields an empty list.
        if (TextUtils.isEmpty(path)) {
            return results;
        }
        File inputDirectory = new File(path);
        // A path naming a single file gives a one-element list. Only files are ever added to the
        // results, never directories.
        if (inputDirectory.isFile()) {
            results.add(inputDirectory);
            return results;
        }
        if (inputDirectory.isDirectory()) {
            File[] listFiles = inputDirectory.listFiles();
            // An empty or unreadable directory logs a warning and contributes nothing.
            if (listFiles == null || listFiles.length == 0) {
                VaLog.warn("FileUtil", "listFiles is empty");
                return results;
            }
            for (File file : listFiles) {
                try {
                    // Each child is recursed into by its canonical path. A child whose canonical
                    // path cannot be resolved is skipped and the loop continues.
                    results.addAll(listFilesRecursively(file.getCanonicalPath()));
                } catch (IOException e) {
                    VaLog.error("FileUtil", "getCanonicalPath IOException");
                }
            }
        }
        return results;
    }

    /**
     * 创建目录
     *
     * @param path 磁盘路径
     * @return 创建结果
     */
    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        VaLog.debug("FileUtil", "createDir={}", path);
        File file = new File(path);
        // Returns true when the path already exists, even as a plain file, or when mkdirs creates
        // it together with any missing parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * 读取asset外部文件
     *
     * @param context 上下文
     * @param fileName 文件名
     * @param charsetName 转码格式
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String fileName, String charsetName) {
        VaLog.debug("FileUtil", "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charsetName)) {
            VaLog.warn("FileUtil", "invalid input param.");
            return "";
        }
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            VaLog.error("FileUtil", "assetManager is null");
            return "";
        }
        try (InputStream inputStream = assetManager.open(fileName)) {
            // The buffer is sized from available(). If read() returns fewer bytes than that, the
            // content is dropped and "" is returned.
            int length = inputStream.available();
            byte[] jsonBytes = new byte[length];
            int bytesLen = inputStream.read(jsonBytes);
            if (length != bytesLen) {
                VaLog.error("FileUtil", "read failed: " + length);
                return "";
            }
            // An unsupported charset name throws UnsupportedEncodingException, an IOException
            // subclass, so it also ends in "".
            return new String(jsonBytes, charsetName);
        } catch (IOException e) {
            VaLog.error("FileUtil", "IOException");
            return "";
        }
    }

    /**
     * 关闭文件流
     *
     * @param closeable 文件流
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are logged and swallowed, so callers cannot tell whether the close
                // succeeded.
                closeable.close();
            } catch (IOException ioEx) {
                VaLog.error("FileUtil", "IOException");
            }
        }
    }
}
