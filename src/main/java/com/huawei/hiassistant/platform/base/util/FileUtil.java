/*
 * Reads text config files and copies content URIs into local directories. getConfigFromInputStream
 * opens a stream through getInputStreamOfFile, from either the app's assets or a filesystem path
 * depending on the mode constant, and joins its lines into one String; readConfigFromAsset and
 * readConfigFromDataDir are shortcuts for the two modes. storeAndGetFilePath makes sure the target
 * directory exists. storeUriToFile then copies the URI's content there under its last path
 * segment, but only after isInsideDir, which is built on getCanonicalPath, confirms the
 * destination stays within that directory.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * FileUtil
 *
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * Mode values for getInputStreamOfFile: 0 opens from the app's assets, 1 opens a filesystem
     * path, and any other value yields a null stream.
     */
    public static final int MODEL_ASSERT = 0;

    public static final int MODEL_DATA_DIR = 1;

    /**
     * 每个字节数.
     */
    public static final int BTYE_1024 = 1024;

    public static final String LOCAL_DATA_DIR = "resources";

    /**
     * Only triggers a warning in getConfigFromInputStream; content beyond this many characters is
     * still read and returned.
     */
    public static final int MAX_CONFIG_LENGTH = 50000;

    /**
     * 获取文件的canonical路径名称,并返回.
     *
     * @param file 文件
     * @return 返回字符串
     */
    public static String getCanonicalPath(File file) {
        // Returns "" for a null file or when resolving fails, and isInsideDir treats "" as
        // outside.
        if (file == null) {
            return "";
        }

        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            KitLog.error(TAG, "getDataFilesPath get IOException.");
        }
        return "";
    }

    /**
     * 从InputStream中获取配置文件内容.
     *
     * @param context     context
     * @param filePath    filePath
     * @param fileOfModel fileOfModel
     * @return AssetFile's contents in format of String
     */
    public static String getConfigFromInputStream(Context context, String filePath, int fileOfModel) {
        if (context == null) {
            KitLog.error(TAG, "context is null , read config failed.");
            return null;
        }
        InputStream ins = null;
        SafeBufferedReader reader = null;
        try {
            ins = getInputStreamOfFile(context, filePath, fileOfModel);
            // A null context or an IOException gives null, while a stream that could not be opened
            // gives "", so callers see two different failure values.
            if (ins == null) {
                KitLog.error(TAG, "ins is empty");
                return "";
            }

            reader = new SafeBufferedReader(ins);
            // The initial capacity is 1024 * 1024 = 1,048,576 characters, well above
            // MAX_CONFIG_LENGTH.
            StringBuilder strBuilder = new StringBuilder(BTYE_1024 * BTYE_1024);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended with no separator, so a file with lines "a" and "b" yields
                // "ab"; once the total passes 50000 characters, the warning repeats for every
                // further line.
                strBuilder.append(line);
                if (strBuilder.length() > MAX_CONFIG_LENGTH) {
                    KitLog.warn(TAG, "readConfigFromAsset for " + "fileName is so larger.");
                }
            }
            KitLog.debug(TAG, "readConfigFromAsset for " + filePath + " length = " + strBuilder.length());
            return strBuilder.toString();
        } catch (IOException e) {
            KitLog.error(TAG, " IOException and errorInfo is " + "readConfigFromAsset for ");
            return null;
        } finally {
            // The reader and the stream are closed separately, each catching its own IOException,
            // so a failure closing one still lets the other be closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    KitLog.error(TAG, "IOException, and errorinfo is " + "readConfigFromAsset for ");
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    KitLog.error(TAG, "IOException, And errorInfo is " + "readConfigFromAsset for ");
                }
            }
        }
    }

    /**
     * 得到对应文件的InputStream.
     *
     * @param context     context
     * @param filePath    filePath
     * @param fileOfModel fileOfModel
     * @return InputStream
     */
    public static InputStream getInputStreamOfFile(Context context, String filePath, int fileOfModel) {
        if (context == null) {
            KitLog.error(TAG, "getInputStreamOfFile context is null");
            return null;
        }
        if (fileOfModel == MODEL_ASSERT) {
            try {
                return context.getAssets().open(filePath);
            } catch (IOException e) {
                KitLog.error(TAG, "getInputStreamOfFile::open file error");
                return null;
            }
        } else if (fileOfModel == MODEL_DATA_DIR) {
            try {
                // Directories and missing paths fail isFile() and give null without logging.
                File file = new File(filePath);
                if (file.isFile()) {
                    return new FileInputStream(file);
                }
                return null;
            } catch (IOException e) {
                KitLog.error(TAG, "getInputStreamOfFile::open file error");
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * 此路径默认在assets目录下面.
     *
     * @param context     context
     * @param filePath    filePath
     * @return String
     */
    public static String readConfigFromAsset(Context context, String filePath) {
        return getConfigFromInputStream(context, filePath, MODEL_ASSERT);
    }

    /**
     * 从文件路径指定的文件中读取字符串.
     *
     * @param context     context
     * @param filePath    filePath
     * @return String
     */
    public static String readConfigFromDataDir(Context context, String filePath) {
        return getConfigFromInputStream(context, filePath, MODEL_DATA_DIR);
    }

  /**
   * 存储资源uri到本地目录，并返回存储路径.
   *
   * @param srcResUri  资源uri
   * @param dstFileDir 本地目录路径
   * @return 存储成功返回存储路径 存储失败返回空
   */
    public static String storeAndGetFilePath(Uri srcResUri, String dstFileDir) {
        if (srcResUri == null || TextUtils.isEmpty(dstFileDir)) {
            KitLog.error(TAG, "resUri or dstFileDir is null");
            return "";
        }
        File outFile = new File(dstFileDir);
        // mkdirs runs only when the path does not exist, and it also creates any missing parent
        // directories; if it fails, the method returns "".
        if (!outFile.exists() && !outFile.mkdirs()) {
            KitLog.error(TAG, "mkdirs fail!");
            return "";
        }

        String filePath = storeUriToFile(srcResUri, dstFileDir);
        if (TextUtils.isEmpty(filePath)) {
            KitLog.error(TAG, "storeUriToFile fail");
            return "";
        }
        return filePath;
    }

    /**
     * 存储资源uri到本地目录.
     *
     * @param srcResUri  资源uri
     * @param dstFileDir 本地目录路径
     * @return 存储路径
     */
    public static String storeUriToFile(Uri srcResUri, String dstFileDir) {
        // The copy uses the application context held by IAssistantConfig, not one supplied by the
        // caller; without that context nothing is written.
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return "";
        }
        String fileName = srcResUri.getLastPathSegment();
        String dstFilePath = dstFileDir + File.separator + fileName;
        // Rejects names that resolve outside the directory: with dstFileDir "/data/x", a last
        // segment "a.bin" resolves to "/data/x/a.bin" and passes, while ".." resolves to "/data"
        // and is refused.
        if (!isInsideDir(dstFileDir, dstFilePath)) {
            KitLog.error(TAG, "destination file is outside the target directory");
            return "";
        }
        ParcelFileDescriptor srcDescriptor = null;
        try {
            // Opened read-only through the content resolver; a FileNotFoundException is logged and
            // leaves the descriptor null, which the next check turns into "".
            srcDescriptor = IAssistantConfig.getInstance().getAppContext().getContentResolver().openFileDescriptor(srcResUri, "r");
        } catch (FileNotFoundException e) {
            KitLog.error(TAG, "ids resource uri error");
        }
        if (srcDescriptor == null) {
            KitLog.info(TAG, "uri file description is null");
            return "";
        }
        FileDescriptor fileDescriptor = srcDescriptor.getFileDescriptor();
        // try-with-resources closes the output stream, then the input stream, then the parcel
        // descriptor (reverse order of declaration), whether or not IOUtils.copy succeeds.
        try (ParcelFileDescriptor parcelFileDescriptor = srcDescriptor;
             FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
             FileOutputStream outputStream = new FileOutputStream(dstFilePath)) {
            IOUtils.copy(fileInputStream, outputStream);
        } catch (IOException e) {
            KitLog.error(TAG, "copy resource file to local exception");
            return "";
        }
        return dstFilePath;
    }

    private static boolean isInsideDir(String dirPath, String filePath) {
        String base = getCanonicalPath(new File(dirPath));
        String target = getCanonicalPath(new File(filePath));
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(target)) {
            return false;
        }
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The added separator stops a sibling such as "/data/xy" from matching the base "/data/x",
        // and the length check requires at least one character after "/data/x/", so the directory
        // itself never counts as inside.
        return target.startsWith(prefix) && target.length() > prefix.length();
    }
}
