package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class FileUtil {
    public static final String TAG = "FileUtil";

    public static final int EXPECTED_BUFFER_DATA = 3096;

    public static final int MAX_DATA = 1024;

    /**
     * Rejects a name that resolves outside the directory. Canonical paths resolve "..", so
     * "a/../../x" under "/d" does not start with "/d" and fails. Null input or an I/O error gives
     * false.
     */
    public static boolean checkFilePathValid(String filePath, String file) {
        if (filePath == null || file == null) {
            IdsLog.e(TAG, "input parameters are empty");
            return false;
        }
        File fileDir = new File(filePath, file);
        // Verify that the resolved path of the file stays inside the given directory
        boolean isValid;
        try {
            String dirPath = new File(filePath).getCanonicalPath();
            String canonicalPath = fileDir.getCanonicalPath();
            isValid = canonicalPath.equals(dirPath) || canonicalPath.startsWith(
                dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException ex) {
            // The path does not meet requirements by default
            isValid = false;
        }
        return isValid;
    }

    public static boolean checkFileSha256(String destFile, String sha256) {
        if (destFile == null || sha256 == null) {
            IdsLog.e(TAG, "input parameters are empty");
            return false;
        }
        // Compare the file's sha256 with the expected value
        Optional<String> calcSha256 = HashAlgorithmUtil.getFileSha256(destFile);
        // The comparison ignores case, so upper and lower case hex digests match. A failed
        // calculation counts as a mismatch.
        if (!calcSha256.isPresent() || !calcSha256.get().equalsIgnoreCase(sha256)) {
            IdsLog.i(TAG, "file verify failed");
            return false;
        }
        IdsLog.d(TAG, "file verify dstFile success");
        return true;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Each failure
     * is logged and the walk continues.
     */
    public static void deleteDir(File delDir) {
        File[] infiles = delDir.listFiles();
        // listFiles returns null when delDir is not a directory or cannot be read.
        if (infiles == null) {
            // No File
            IdsLog.i(TAG, "files is null");
            return;
        }
        for (File infile : infiles) {
            // Recursively deletes files or folders
            if (infile.isDirectory()) {
                deleteDir(infile);
            } else if (!infile.delete()) {
                IdsLog.i(TAG, "infile delete error");
            }
        }
        // Delete top-level folder
        if (!delDir.delete()) {
            IdsLog.i(TAG, "directory delete error");
        }
    }

    /**
     * delete file
     *
     * @param delPath the path of directory or file
     */
    public static void deleteFile(String delPath) {
        if (TextUtils.isEmpty(delPath)) {
            IdsLog.i(TAG, "parameter is invalid");
            return;
        }

        File delDir = new File(delPath);
        if (!delDir.exists()) {
            IdsLog.i(TAG, "file not exist");
        } else if (!delDir.isDirectory()) {
            if (!delDir.delete()) {
                IdsLog.i(TAG, "file delete error");
            }
        } else {
            deleteDir(delDir);
        }
    }

    /**
     * A missing file gives 0, since File.length returns 0 for it.
     */
    public static int getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            IdsLog.i(TAG, "parameter is invalid");
            return 0;
        }

        return (int) new File(path).length();
    }

    /**
     * read json file content
     *
     * @param jsonFile json file to be read
     * @return json file content without lines of 1024 or more characters; the content read so far if reading
     * failed, empty Optional only if the file is null
     */
    public static Optional<String> getJsonFileContent(File jsonFile) {
        IdsLog.i(TAG, "FileUtil getJsonFileContent called");
        if (jsonFile == null) {
            IdsLog.e(TAG, "jsonFile is null");
            return Optional.empty();
        }
        // Initial capacity only; the content can grow past it.
        StringBuilder result = new StringBuilder(EXPECTED_BUFFER_DATA);
        try (FileInputStream inputStream = new FileInputStream(jsonFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader buffReader = new BufferedReader(inputStreamReader)) {
            String str = null;

            // readLine drops line terminators, so kept lines are joined without separators. Lines
            // of 1024 or more characters are skipped entirely.
            while ((str = buffReader.readLine()) != null) {
                if (str.length() < MAX_DATA) {
                    result.append(str);
                }
            }
        } catch (FileNotFoundException e) {
            IdsLog.e(TAG, "read Json failed:FileNotFoundException");
        } catch (IOException e) {
            IdsLog.e(TAG, "read Json failed:IOException");
        }
        return Optional.of(result.toString());
    }
}
