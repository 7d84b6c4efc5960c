/*
 * Base SQLiteOpenHelper for service.db at schema version 5, holding two key-value tables: service
 * and private_kv. On first creation it applies a security policy to the database file, then
 * creates both tables and their name indexes. Upgrades are handed to the subclass one version at a
 * time through upgradeToNextVersion, and downgrades are only logged. checkSqliteRowValue gives
 * callers a size check for row values.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

import java.nio.charset.StandardCharsets;

/**
 * 数据表操作基类，准备好表的操作
 *
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
    /**
     * sql最大limit
     */
    public static final int ROW_VALUE_MAX_SIZE = 2 * 1024 * 1024;

    public static final String TAG = "BaseDbHelper";
    public static final String DATABASE_NAME = "service.db";
    public static final int CURRENT_DATABASE_VERSION = 5;
    /**
     * name is UNIQUE ON CONFLICT REPLACE, so inserting an existing name replaces the old row
     * instead of failing.
     */
    public static final String CREATE_SHARE_TABLE =
            "CREATE TABLE IF NOT EXISTS service (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);";
    /**
     * Unlike the table statements, this has no IF NOT EXISTS, so running it on a database that
     * already has the index throws SQLException, which is caught and logged.
     */
    public static final String CREATE_SHARE_TABLE_INDEX =
            "CREATE INDEX settingsShareIndex ON service(name)";
    public static final String CREATE_PRIVATE_TABLE =
            "CREATE TABLE IF NOT EXISTS private_kv (  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);";
    public static final String CREATE_PRIVATE_TABLE_INDEX =
            "CREATE INDEX settingsPrivateIndex ON private_kv(name)";

    public BaseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    /**
     * 对ContentValue值进行有效性校验
     *
     * @param initialValues 校验内容
     * @return 有效返回true
     */
    public static boolean checkSqliteRowValue(ContentValues initialValues) {
        if (initialValues == null) {
            VaLog.logI(TAG, "[Storage] checkSqliteRowValue ContentValues is null");
            return false;
        }

        // Size is measured on the UTF-8 bytes of ContentValues.toString(), which includes keys and
        // formatting, not just values; 2097152 bytes or more is rejected.
        if (!TextUtils.isEmpty(initialValues.toString())
                && initialValues.toString()
                .getBytes(StandardCharsets.UTF_8).length
                >= ROW_VALUE_MAX_SIZE) {
            VaLog.logW(TAG, "[Storage] checkSqliteRowValue fail value size : "
                    + initialValues.toString().getBytes(StandardCharsets.UTF_8).length);
            return false;
        }
        return true;
    }

    private void createShareTable(SQLiteDatabase db) {
        VaLog.logI(TAG, "[Storage] createSharedTable");
        // If the table statement fails, the index statement is skipped; errors are only logged, so
        // onCreate still goes on to the private table.
        try {
            db.execSQL(CREATE_SHARE_TABLE);
            db.execSQL(CREATE_SHARE_TABLE_INDEX);
        } catch (SQLException e) {
            VaLog.logE(TAG, "createShareTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.logE(TAG, "createShareTable IllegalStateException");
        }
    }

    /**
     * 创建私有表
     *
     * @param db db
     */
    public void createPrivateTable(final SQLiteDatabase db) {
        VaLog.logI(TAG, "[Storage] createPrivateTable");
        try {
            db.execSQL(CREATE_PRIVATE_TABLE);
            db.execSQL(CREATE_PRIVATE_TABLE_INDEX);
        } catch (SQLException e) {
            VaLog.logE(TAG, "createPrivateTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.logE(TAG, "createPrivateTable IllegalStateException");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.logI(TAG, "[Storage] onCreate");
        if (db == null) {
            return;
        }
        HwSfpPolicyUtil.setSecurityPolicy(db.getPath());
        createShareTable(db);
        createPrivateTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws when the stored
        // version is higher than the current one.
        VaLog.logI(TAG, "[Storage] onDowngrade from" + oldVersion + "to" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.logI(TAG, "[Storage] onUpgrade,will call onCreate()! oldVersion = " + oldVersion
                + " newVersion = " + newVersion);
        // Each step gets the version it starts from; for example, going from 3 to 5 calls
        // upgradeToNextVersion with 3 and then 4. onCreate is not called.
        for (int version = oldVersion; version < newVersion; ++version) {
            upgradeToNextVersion(db, version);
        }
    }

    public abstract void upgradeToNextVersion(final SQLiteDatabase db, int fromVersion);
}
