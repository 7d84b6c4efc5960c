/*
 * Reads whole text files either from the app's assets or from a private "resources" directory, and
 * prepares files that downloads write into. Both content readers go through openInputStream, with
 * pathType 0 for assets and 1 for the resources directory resolved by getResourceFile, and decode
 * the bytes as UTF-8. They return an empty string when the file cannot be opened.
 * createDownloadFile and joinPath build the directory-plus-separator-plus-name path that
 * FileDownloader later hands to its listener.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

/**
 * File util class
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Used as the name given to Context.getDir, which creates the private directory if needed.
     */
    private static final String RESOURCES_DIR_NAME = "resources";

    /**
     * 从assets目录中读取内容
     *
     * @param context  应用上下文
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String getContentFromAsset(Context context, String fileName) {
        InputStream stream = openInputStream(context, fileName, 0).orElse(null);
        if (stream == null) {
            VaLog.warn(TAG, "[getContentFromAsset] Can't find file");
            return "";
        }
        // If a read fails partway, the bytes already read are kept and still decoded and returned
        // below.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int size;
            while ((size = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
        } catch (IOException e) {
            VaLog.warn(TAG, "[getContentFromAsset] IOException ");
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toString still works after this.
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(outputStream);
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(stream);
        }
        try {
            return outputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            VaLog.warn(TAG, "[getContentFromAsset] UnsupportedEncodingException");
        }
        return "";
    }

    /**
     * Read content from a file in the app's resources directory
     *
     * @param context  app context
     * @param fileName file name
     * @return file content
     */
    public static String getContentFromData(Context context, String fileName) {
        // A null resource is allowed in try-with-resources and is just not closed, so the null
        // check can sit inside the block.
        try (InputStream stream = openInputStream(context, fileName, 1).orElse(null);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            if (stream == null) {
                VaLog.warn(TAG, "[getContentFromData] Can't find file");
                return "";
            }
            byte[] buffer = new byte[1024];
            int size;
            while ((size = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
            // Unlike the asset reader, an IOException here discards partial content and yields an
            // empty string.
            return outputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            VaLog.warn(TAG, "[getContentFromData] UnsupportedEncodingException");
        } catch (IOException e) {
            VaLog.warn(TAG, "[getContentFromData] IOException");
        }
        return "";
    }

    /**
     * Obtain the resource file
     *
     * @param context       app context
     * @param fileName      file path
     * @return File file
     */
    public static File getResourceFile(Context context, String fileName) {
        if (context != null) {
            // fileName may include subfolders; a null context gives null rather than a File.
            String filePath = context.getDir(RESOURCES_DIR_NAME, Context.MODE_PRIVATE) + File.separator
                    + fileName;
            return new File(filePath);
        }
        return null;
    }

    /**
     * 创建文件
     *
     * @param destDirectory 文件夹路径
     * @param fileName      文件名称
     * @return 文件对象
     */
    public static Optional<File> createDownloadFile(String destDirectory, String fileName) {
        // The directory is created first, then any existing file is deleted and a new empty one
        // created, so a download never appends to old data. Failure to create the directory, to
        // delete the old file, or an IOException from createNewFile gives an empty Optional.
        String pathName = joinPath(destDirectory, fileName);
        VaLog.info(TAG, "pathName: {}", pathName);
        File directory = FileUtils.getFile(destDirectory);
        if (directory == null) {
            return Optional.empty();
        }
        // mkdirs also creates missing parent directories.
        if (!directory.exists() && !directory.mkdirs()) {
            VaLog.info(TAG, "createNewFile: create directory failed: {}", destDirectory);
            return Optional.empty();
        }
        File file = new File(pathName);
        if (file.exists() && !file.delete()) {
            VaLog.info(TAG, "file exits, delete file failed");
            return Optional.empty();
        }
        try {
            file.createNewFile();
            return Optional.ofNullable(file);
        } catch (IOException e) {
            VaLog.info(TAG, "create file exception");
        }
        return Optional.empty();
    }

    /**
     * 打开文件流
     *
     * @param context  应用上下文
     * @param fileName 文件名称
     * @param pathType 文件类型
     * @return 文件流
     */
    public static Optional<InputStream> openInputStream(Context context, String fileName, int pathType) {
        // The caller owns the returned stream and must close it. For pathType 1 a missing path or
        // a directory gives empty, as does any other pathType; a missing asset throws IOException,
        // which is logged and also gives empty.
        if (context == null) {
            return Optional.empty();
        }

        try {
            switch (pathType) {
                case 0:
                    return Optional.of(context.getAssets().open(fileName));
                case 1:
                    File file = getResourceFile(context, fileName);
                    if (file.isFile()) {
                        InputStream is = new FileInputStream(file);
                        return Optional.of(is);
                    }
                    return Optional.empty();
                default:
                    return Optional.empty();
            }
        } catch (IOException e) {
            VaLog.warn(TAG, "getInputStreamOfFile::open file error ");
            return Optional.empty();
        }
    }

    /**
     * 拼接路径
     *
     * @param path     路径
     * @param filename 文件名
     * @return 完整路径
     */
    public static String joinPath(String path, String filename) {
        // No normalisation is done: ("/data/res", "a.js") gives "/data/res/a.js", and a path
        // ending in a separator yields a doubled one.
        return new StringBuilder(0)
                .append(path)
                .append(File.separator)
                .append(filename)
                .toString();
    }
}
