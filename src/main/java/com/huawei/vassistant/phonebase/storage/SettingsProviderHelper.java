/*
 * Reads and writes name/value rows. Shared requests (withinUser true) go through a ContentResolver
 * to the settings content URI, and local ones go to SettingsSqliteHelper's private_kv table. Each
 * method turns failures into a plain result instead of throwing: false, an empty string or an
 * empty map. loadTable returns whole tables for SettingsMemCache, while getString and putString
 * each touch a single row.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;

public final class SettingsProviderHelper {
    private static final String TAG = "SettingsProviderHelper";
    /**
     * NAME_INDEX and VALUE_INDEX point into this array, so its order must stay name then value.
     */
    private static final String[] KEY_VALUE_COLUMN = new String[]{"name", "value"};
    private static final int PRE_ALLOC_SIZE = 50;
    private static final int NAME_INDEX = 0;
    private static final int VALUE_INDEX = 1;

    /**
     * A null resolver returns false even for local writes, which never use it. True means only
     * that no exception reached this method.
     */
    public static boolean putString(boolean withinUser, ContentResolver cr, String name, String value) {
        if (null == cr) {
            return false;
        }
        try {
            VaLog.logIfEnabled(TAG, "[Storage] putString isShareStorage={} name={}", withinUser, name);

            ContentValues values = new ContentValues();
            values.put(KEY_VALUE_COLUMN[NAME_INDEX], name);
            values.put(KEY_VALUE_COLUMN[VALUE_INDEX], value);
            if (withinUser) {
                cr.insert(StorageManager.Settings.contentUri, values);
            } else {
                SettingsSqliteHelper.insertRow(values);
            }

            return true;
        } catch (Exception e) {
            VaLog.logError(TAG, "[Storage] putString Exception");
            return false;
        }
    }

    public static String getString(boolean withinUser, ContentResolver cr, String name) {
        // Stays "" on a null resolver, a null cursor, no matching row, or any caught exception.
        String result = "";
        if (null == cr) {
            return result;
        }

        Cursor queryResult = null;
        try {
            VaLog.logIfEnabled(TAG, "[Storage] getString isShareStorage={} name={}", withinUser, name);

            // The projection holds only the value column, so the value is read at index 0, and
            // only the first matching row is used.
            queryResult = withinUser ? cr.query(StorageManager.Settings.contentUri,
                new String[]{KEY_VALUE_COLUMN[VALUE_INDEX]}, "name = ?", new String[]{name}, null)
                : SettingsSqliteHelper.queryRows(new String[]{KEY_VALUE_COLUMN[VALUE_INDEX]}, "name = ?",
                new String[]{name});
            if (queryResult == null) {
                VaLog.logWarning(TAG, "[Storage] Can't get key " + name);
                return result;
            }

            if (queryResult.moveToNext()) {
                result = queryResult.getString(0);
            }
        } catch (Exception e) {
            VaLog.logError(TAG, "[Storage] getString Exception");
        } finally {
            if (queryResult != null) {
                queryResult.close();
            }
        }

        return result;
    }

    /**
     * The uri argument applies only to shared reads. A null uri falls back to the settings URI,
     * and local reads ignore it.
     */
    public static ArrayMap<String, String> loadTable(boolean withinUser, ContentResolver resolver, Uri uri) {
        VaLog.logInfoOrError(TAG, "[Storage] load table begin isShareStorage=" + withinUser);

        ArrayMap<String, String> table = new ArrayMap<>(PRE_ALLOC_SIZE);
        if (resolver == null) {
            return table;
        }

        Uri validUri = uri == null ? StorageManager.Settings.contentUri : uri;
        Cursor tableCursor = null;
        // Only SQLiteException is caught here, so other runtime exceptions from the query reach
        // the caller after the cursor is closed. After a caught failure the returned table holds
        // the rows read before it.
        try {
            tableCursor = withinUser ? resolver.query(validUri, new String[]{"name", "value"},
                null, null, null) : SettingsSqliteHelper.queryRows(new String[]{"name", "value"},
                null, null);
            if (tableCursor != null) {
                while (tableCursor.moveToNext()) {
                    String key = tableCursor.getString(tableCursor.getColumnIndex(KEY_VALUE_COLUMN[NAME_INDEX]));
                    String value = tableCursor.getString(tableCursor.getColumnIndex(KEY_VALUE_COLUMN[VALUE_INDEX]));
                    // If two rows share a name, the later row overwrites the earlier one.
                    table.put(key, value);
                }
            } else {
                VaLog.logWarning(TAG, "[Storage] Can't get values");
                return table;
            }
        } catch (SQLiteException e) {
            VaLog.logError(TAG, "[Storage] loadServiceDb Exception");
        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
        }

        VaLog.logIfEnabled(TAG, "[Storage] load table end with {}", table.size());
        return table;
    }

    /**
     * 从默认表里面删除一行数据
     *
     * @param withinUser 用户
     * @param name 名字
     * @return boolean
     */
    public static boolean removeString(boolean withinUser, String name) {
        // 只有本地默认表才有这样的操作诉求
        if (withinUser) {
            return false;
        }

        // A local delete returns true even when no row matched, because the count from deleteRow
        // is not checked; a null or empty name deletes nothing.
        try {
            VaLog.logIfEnabled(TAG, "[Storage] removeString isShareStorage={} name={}", withinUser, name);
            SettingsSqliteHelper.deleteRow(name);
            return true;
        } catch (Exception e) {
            VaLog.logError(TAG, "[Storage] removeString Exception");
            return false;
        }
    }
}
