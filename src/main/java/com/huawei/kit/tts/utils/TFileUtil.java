/*
 * Helpers for files kept in a named folder under the app's external files directory, and for
 * strings and ints in the default shared preferences. getRealPath builds the folder path and
 * creates it if needed. writeBytesAtOffset and appendBytes use that path, create the file when
 * absent, write to it and close the stream through closeQuietly. Errors are logged rather than
 * thrown.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TFileUtil {
    private static final String TAG = "TFileUtil";

    /**
     * The boolean result of delete is ignored, so a missing file passes silently; only an
     * IOException from resolving the canonical path is logged.
     */
    public static void deleteFile(Context context, String location, String sn) {
        TLog.logDebug(TAG, "deleteFile " + location + " " + sn);
        try {
            String realPath = context.getExternalFilesDir(null).getCanonicalPath()
                    + File.separator + location;
            File file = new File(realPath, sn);
            file.delete();
        } catch (IOException e) {
            TLog.logError(TAG, "deleteFile IOException");
        }
    }

    /**
     * Example: "42" becomes "42.mp3", and a null sn gives "null.mp3".
     */
    public static String mp3FileName(String sn) {
        return sn + ".mp3";
    }

    public static String pcmFileName(String sn) {
        return sn + ".pcm";
    }

    public static void savePreference(Context context, String key, String value) {
        // With no context nothing is saved. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        if (context == null) {
            TLog.logWarn(TAG, "savePreference context null");
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.apply();
    }

    public static String getPreference(Context context, String key, String defaultvalue) {
        if (context == null) {
            TLog.logWarn(TAG, "getPreference context null");
            // A null context returns null, not defaultvalue, so callers must handle both.
            return null;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, defaultvalue);
    }

    public static int getIntPreference(Context context, String key, int valueDefault) {
        if (context == null) {
            TLog.logWarn(TAG, "getIntPreference context null");
            // A null context returns -1 rather than valueDefault.
            return -1;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, valueDefault);
    }

    /**
     * Returns the canonical external path joined with location, for example base/voice for
     * location "voice". mkdir creates only the last folder level, and an IOException leaves the
     * empty string as the result.
     */
    public static String getRealPath(Context context, String location) {
        String realPath = "";
        try {
            realPath = context.getExternalFilesDir(null).getCanonicalPath()
                    + File.separator + location;
            File pathFile = new File(realPath);
            if (!pathFile.exists() && !pathFile.isDirectory()) {
                TLog.logDebug(TAG, "file path create");
                if (pathFile.mkdir()) {
                    TLog.logDebug(TAG, "mkdir");
                }
            }
        } catch (IOException ioException) {
            TLog.logError(TAG, "getRealPath IOException");
        }
        return realPath;
    }

    /**
     * Writes into an existing or new file at a byte position and leaves the rest of the file as it
     * is; a position past the end grows the file. RandomAccessFile.write takes an offset and a
     * length, so end is used as a byte count: start 4 and end 10 writes data[4] through data[13].
     */
    public static void writeBytesAtOffset(Context context, String location, String name, long offset, byte[] data, int start, int end) {
        String realPath = getRealPath(context, location);
        RandomAccessFile rndMediaPlayerFile = null;
        try {
            File voiceFile = new File(realPath, name);
            if (!voiceFile.exists()) {
                if (voiceFile.createNewFile()) {
                    TLog.logDebug(TAG, "create new file");
                } else {
                    TLog.logError(TAG, "createNewFile fail");
                    return;
                }
            }
            rndMediaPlayerFile = new RandomAccessFile(voiceFile, "rw");
            rndMediaPlayerFile.seek(offset);
            rndMediaPlayerFile.write(data, start, end);
        } catch (FileNotFoundException e) {
            TLog.logErrorWithException(TAG, "FileNotFoundException", e);
        } catch (IOException ex) {
            TLog.logErrorWithException(TAG, "IOException", ex);
        } finally {
            closeQuietly(rndMediaPlayerFile);
        }
    }

    /**
     * Null or empty content returns before any folder or file is created.
     */
    public static void appendBytes(Context context, String location, String name, byte[] content) {
        if (content == null || content.length == 0) {
            return;
        }
        String realPath = getRealPath(context, location);
        FileOutputStream outputStream = null;
        try {
            File voiceFile = new File(realPath, name);
            if (!voiceFile.exists()) {
                if (voiceFile.createNewFile()) {
                    TLog.logDebug(TAG, "create new file");
                } else {
                    TLog.logError(TAG, "createNewFile fail");
                    return;
                }
            }
            // The true flag opens the file in append mode, so each call adds to the end of what
            // earlier calls wrote.
            outputStream = new FileOutputStream(voiceFile, true);
            outputStream.write(content);
            outputStream.flush();
        } catch (IOException ex) {
            TLog.logErrorWithException(TAG, "IOException", ex);
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Null is accepted; a failure while closing is logged and swallowed so it cannot hide the
     * outcome of the write itself.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioException) {
            TLog.logError(TAG, "IOException2");
        }
    }
}
