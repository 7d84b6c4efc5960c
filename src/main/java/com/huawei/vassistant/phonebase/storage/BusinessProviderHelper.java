/*
 * Static helpers read from and write to the business database through one shared BusinessDbHelper.
 * Each call opens the database and closes it again through try-with-resources, so no connection or
 * cursor outlives a call. Errors are logged and turned into neutral results: zero, an empty
 * Optional or false. insertData builds on updateData to act as an upsert keyed on one column.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 手机端存取策略实现
 */
public class BusinessProviderHelper {
    public static final String TAG = "BusinessProviderHelper";
    /**
     * Created when the class loads, using the application context, and shared by every method
     * here.
     */
    public static BusinessDbHelper dbHelper = new BusinessDbHelper(AppConfig.getAppContext());

    /**
     * Returns how many rows the cursor over the whole table holds; on any caught error it returns
     * 0.
     */
    public static int countRows(@NonNull String tableName) {
        int count = 0;
        // Both the database and the cursor are resources here, so both close when the block exits,
        // including on an early return or an exception.
        try (SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
             Cursor rawQuery = readableDatabase.rawQuery("select * from " + tableName, null)) {
            if (rawQuery != null) {
                count = rawQuery.getCount();
            }
            VaLog.info(TAG, "cursor count=" + count);
        } catch (SQLException e) {
            VaLog.error(TAG, "queryTotalCount exception");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "queryTotalData IllegalStateException");
        }
        return count;
    }

    /**
     * Reads only the first matching row and copies each requested column into a Bundle as a
     * string, keyed by the column name. It returns empty when nothing matches or on error.
     */
    public static Optional<Bundle> queryData(@NonNull String tableName, @NonNull String[] columns,
        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy) {
        try (SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
             Cursor query = readableDatabase.query(tableName, columns, selection,
                 selectionArgs, null, null, orderBy)) {
            if (query == null) {
                VaLog.info(TAG, "null queryData");
                return Optional.empty();
            } else if (query.moveToNext()) {
                Bundle bundle = new Bundle();
                for (String column : columns) {
                    bundle.putString(column, query.getString(query.getColumnIndex(column)));
                }
                return Optional.of(bundle);
            } else {
                return Optional.empty();
            }
        } catch (SQLException e) {
            VaLog.error(TAG, "query exception");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "queryData IllegalStateException");
        }
        return Optional.empty();
    }

    public static void removeData(@NonNull String tableName, @Nullable String whereClause,
        @Nullable String[] whereArgs) {
        // Reads the static field once into a local, so the null check and the later use see the
        // same object.
        BusinessDbHelper helper = dbHelper;
        if (helper == null) {
            VaLog.error(TAG, "removeData null dbHelper");
            return;
        }
        try (SQLiteDatabase writableDatabase = helper.getWritableDatabase()) {
            int deleted = writableDatabase.delete(tableName, whereClause, whereArgs);
            VaLog.info(TAG, "dbHelper result=" + deleted);
        } catch (SQLException e) {
            VaLog.error(TAG, "dbHelper exception");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "removeData IllegalStateException");
        }
    }

    /**
     * Acts as an upsert. For example, with keyColumn "name" and keyValue "home", it first updates
     * rows where name = "home". If at least one row changes it returns true. Otherwise it inserts
     * contentValues as a new row. nullColumnHack names the column to set to NULL when
     * contentValues is empty.
     */
    public static boolean insertData(@NonNull ContentValues contentValues, @NonNull String tableName,
        @NonNull String keyColumn, @Nullable String keyValue, @NonNull String nullColumnHack) {
        BusinessDbHelper helper = dbHelper;
        if (helper == null) {
            VaLog.error(TAG, "insert null dbHelper");
            return false;
        }
        VaLog.info(TAG, "insertData start");
        // Update the existing row first; insert only if nothing was updated
        if (updateData(contentValues, tableName, keyColumn + "=?", new String[]{keyValue}) > 0) {
            return true;
        }
        try (SQLiteDatabase writableDatabase = helper.getWritableDatabase()) {
            long insert = writableDatabase.insert(tableName, nullColumnHack, contentValues);
            // The new row id is only logged and does not affect the return value.
            VaLog.debug(TAG, "insertData rowId={}", Long.valueOf(insert));
            return true;
        } catch (SQLException e) {
            VaLog.error(TAG, "insertData exception");
            return false;
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "insertData IllegalStateException");
            return false;
        }
    }

    /**
     * Returns the number of rows changed; it returns 0 when the helper is null, when nothing
     * matches, or when an exception is caught.
     */
    public static int updateData(ContentValues contentValues, String tableName, String whereClause,
        String[] whereArgs) {
        BusinessDbHelper helper = dbHelper;
        if (helper == null) {
            VaLog.error(TAG, "updateData null dbHelper");
            return 0;
        }
        try (SQLiteDatabase writableDatabase = helper.getWritableDatabase()) {
            int updated = writableDatabase.update(tableName, contentValues, whereClause, whereArgs);
            VaLog.debug(TAG, "updateData result={}", Integer.valueOf(updated));
            return updated;
        } catch (SQLException e) {
            VaLog.error(TAG, "updateData exception");
            return 0;
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "updateData IllegalStateException");
            return 0;
        }
    }
}
