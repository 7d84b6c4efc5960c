/*
 * Offers static insert, remove, update and query helpers over the database of one shared
 * ServiceDbHelper. Each call opens the database, runs one operation, and closes it through
 * try-with-resources. insert works as an upsert: it tries update first and inserts only when no
 * row matched. SQL and illegal-state errors are logged and turned into fixed results: false for
 * insert, -2 for remove and update, and for query the rows read so far.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database manage class.
 *
 */
public class ServiceProviderHelper {
    /**
     * Built once, when the class initializes, from AppConfig.getAppContext(). That context must be
     * available before any helper here is first used.
     */
    public static final ServiceDbHelper dbHelper = new ServiceDbHelper(AppConfig.getAppContext());

    /**
     * insert
     *
     * @param value value
     * @param table table
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @param nullColumnHack nullColumnHack
     * @return boolean
     */
    public static boolean insert(@NonNull ContentValues value, @NonNull String table, @NonNull String whereClause, @Nullable String[] whereArgs,
        @Nullable String nullColumnHack) {
        // update returns the number of rows changed, 0 when nothing matched, or -2 on error. Only
        // a count above 0, for example 1 matching row, returns true without inserting. Both 0 and
        // -2 fall through to a plain insert.
        if (update(value, table, whereClause, whereArgs) > 0) {
            return true;
        }
        // SQLiteDatabase.insert reports failure as -1. Starting from -1 means that an exception,
        // which leaves ret untouched, also ends as false.
        long ret = -1;
        try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
            ret = database.insert(table, nullColumnHack, value);
        } catch (SQLException e) {
            VaLog.logError("ServiceProviderHelper", "insert SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("ServiceProviderHelper", "insert IllegalStateException");
        }
        return ret != -1;
    }

    /**
     * delete
     *
     * @param table table
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return int
     */
    public static int remove(@NonNull String table, @Nullable String whereClause, @Nullable String[] whereArgs) {
        try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
            // Returns the number of rows deleted. With a null whereClause, Android deletes every
            // row of the table.
            return database.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            VaLog.logError("ServiceProviderHelper", "remove SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("ServiceProviderHelper", "remove IllegalStateException");
        }
        // -2 is kept apart from 0 so callers can tell a failed delete from one that matched no
        // rows.
        return -2;
    }

    /**
     * update
     *
     * @param value value
     * @param table table
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @return int
     */
    public static int update(ContentValues value, String table, String whereClause, String[] whereArgs) {
        try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
            // Returns the count of rows changed. insert relies on this count to decide whether a
            // new row is needed.
            return database.update(table, value, whereClause, whereArgs);
        } catch (SQLException e) {
            VaLog.logError("ServiceProviderHelper", "update SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("ServiceProviderHelper", "update IllegalStateException");
        }
        return -2;
    }

    /**
     * query
     *
     * @param table table
     * @param columns columns
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     * @param orderBy orderBy
     * @return List
     */
    public static List<Map<String, String>> query(@NonNull String table, @NonNull String[] columns, @Nullable String whereClause,
        @Nullable String[] whereArgs, @Nullable String orderBy) {
        List<Map<String, String>> result = new ArrayList<>();
        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.query(table, columns, whereClause, whereArgs, null, null, orderBy)) {
            // A null cursor returns the empty list, the same result as a query that matched no
            // rows.
            if (cursor == null) {
                VaLog.logInfoOrError("ServiceProviderHelper", "empty cursor");
                return result;
            }
            int num = columns.length;
            while (cursor.moveToNext()) {
                // Each row becomes its own map, keyed by the requested column names and sized to
                // the number of columns.
                Map<String, String> idMap = new HashMap<>(num);
                for (String column : columns) {
                    // Every value is read as a string whatever its column type. A SQL NULL is
                    // stored as a null value under its column key.
                    String value = cursor.getString(cursor.getColumnIndex(column));
                    idMap.put(column, value);
                }
                result.add(idMap);
            }
        } catch (SQLException e) {
            VaLog.logError("ServiceProviderHelper", "query SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("ServiceProviderHelper", "query IllegalStateException");
        }
        // If an exception stops the loop part way, the rows already collected are still returned.
        return result;
    }
}
