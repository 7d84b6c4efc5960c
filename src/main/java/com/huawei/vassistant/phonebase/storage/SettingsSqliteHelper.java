/*
 * Runs insert, query and delete directly on the private_kv table through one DbHelper, created
 * with the application context when this class is first loaded. Each method catches SQLException
 * and IllegalStateException, logs them and returns null or 0, so callers see failures only through
 * the result.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class SettingsSqliteHelper {
    private static final String TAG = "SettingsSqliteHelper";
    public static DbHelper dbHelper = new DbHelper(AppConfig.getAppContext());

    public static Uri insertRow(ContentValues values) {
        ContentValues rowValues;
        if (values != null) {
            // Copying leaves the caller's ContentValues unchanged while defaults are added.
            rowValues = new ContentValues(values);
        } else {
            rowValues = new ContentValues();
        }

        // A missing name becomes the system "untitled" string and a missing value becomes "", so
        // every row written has both columns.
        if (!rowValues.containsKey("name")) {
            Resources resources = Resources.getSystem();
            String value = resources.getString(android.R.string.untitled);
            rowValues.put("name", value);
        }

        if (!rowValues.containsKey("value")) {
            rowValues.put("value", "");
        }

        // Rows rejected by the BaseDbHelper check are never written and give null.
        if (!BaseDbHelper.checkSqliteRowValue(rowValues)) {
            return null;
        }

        Uri uri = null;
        try {
            long rowId = dbHelper.getWritableDatabase().insert("private_kv", "value", rowValues);
            // insert returns -1 on failure; only a positive row id produces a URI, built by
            // appending the id to the settings content URI.
            if (rowId > 0) {
                uri = ContentUris.withAppendedId(StorageManager.Settings.contentUri, rowId);
            }
        } catch (SQLException e) {
            VaLog.logError(TAG, "[Storage] got exception when insert");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "insert IllegalStateException");
        }
        return uri;
    }

    public static Cursor queryRows(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // An empty orderBy applies no sort. The caller owns the returned cursor and must close
            // it, and gets null after a caught failure.
            cursor = dbHelper.getReadableDatabase().query("private_kv",
                projection,
                selection,
                selectionArgs,
                null, null, "");
        } catch (SQLException e) {
            VaLog.logError(TAG, "[Storage] got exception when querying");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "query IllegalStateException");
        }
        return cursor;
    }

    public static int deleteRow(String name) {
        int deletedRows = 0;
        // A null or empty name returns 0 without opening the database.
        if (TextUtils.isEmpty(name)) {
            return deletedRows;
        }
        try {
            deletedRows = dbHelper.getWritableDatabase().delete("private_kv", "name = ?", new String[]{name});
        } catch (SQLException e) {
            VaLog.logError(TAG, "[Storage] got exception when delete");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "delete IllegalStateException");
        }
        return deletedRows;
    }
}
