/*
 * Opens a SQLite database named business.db at schema version 5 and, on first creation, applies a
 * security policy to its file path and builds the navigation_poi_kv key/value table. Version
 * changes in either direction only log, so existing tables are kept as they are.
 * BusinessProviderHelper holds one shared instance and does all reads and writes through it.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

/**
 * 数据库的管理类，负责存储数据库信息，主要是负责业务数据的存储。
 */
public class BusinessDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "BusinessDbHelper";

    public BusinessDbHelper(Context context) {
        // The version passed here is what the framework compares against the stored version to
        // choose between onUpgrade and onDowngrade.
        super(context, "business.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // The policy is applied to the file path before any table exists, so the table is created
        // inside a file that already carries the policy.
        HwSfpPolicyUtil.setSecurityPolicy(db.getPath());
        createNavigationPoiTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs and changes no schema, so tables from the older version are left untouched.
        VaLog.info(TAG, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this prevents SQLiteOpenHelper's default downgrade handler from throwing, so
        // opening with a lower version still succeeds.
        VaLog.info(TAG, "onDowngrade from" + oldVersion + "to" + newVersion);
    }

    public final void createNavigationPoiTable(SQLiteDatabase db) {
        VaLog.info(TAG, "createNavigationPoiTable");
        try {
            // Because name is UNIQUE ON CONFLICT REPLACE, inserting a name that already exists
            // removes the old row and stores the new one.
            db.execSQL("CREATE TABLE IF NOT EXISTS navigation_poi_kv (  _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);");
            // This statement has no IF NOT EXISTS, so it throws if the index already exists; the
            // catch below logs that and returns normally.
            db.execSQL("CREATE INDEX settingsPrivateIndex ON navigation_poi_kv(name)");
        } catch (SQLException e) {
            VaLog.error(TAG, "createNavigationPoiTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "createNavigationPoiTable IllegalStateException");
        }
    }
}
