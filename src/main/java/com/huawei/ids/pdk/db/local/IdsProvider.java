/*
 * Serves three SQLite tables (frequency control, resource package and single resource) through the
 * ContentProvider interface. onCreate stores the provider context, opens a DatabaseHelper and maps
 * each table URI to a code. Every query, insert, update and delete first turns the URI into a
 * table name and rejects unknown URIs with null or -1. Writes that change rows notify observers of
 * the same URI. DatabaseHelper creates the tables and a time-to-live trigger that purges old
 * frequency-control rows after inserts, and it rebuilds that table when upgrading from an older
 * schema version.
 */
package com.huawei.ids.pdk.db.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentProvider of data access
 *
 */
public class IdsProvider extends ContentProvider {
    public static final String TAG = "IdsProvider";

    /**
     * Match codes returned by mUriMatcher, which uriMatcher translates back into table names.
     */
    public static final int IDS_FREQUENCY_CONTROL = 1;
    public static final int IDS_RES_PACKAGE = 2;
    public static final int IDS_SINGLE_RES = 3;
    /**
     * Passed to SQLiteOpenHelper and also compared in onUpgrade, so raising it rebuilds the
     * frequency control table.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Both fields are assigned in onCreate, and every data method uses them afterwards.
     */
    public SQLiteOpenHelper mSqLiteOpenHelper;
    public UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        IdsLog.i(TAG, "onCreate");
        EnvironmentUtil.setProviderContext(this.getContext());
        mSqLiteOpenHelper = new DatabaseHelper(getContext());
        initUriMatcher();
        return true;
    }

    private void initUriMatcher() {
        IdsLog.d(TAG, "init uri match");
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.FrequencyControlData.TABLE_NAME, IDS_FREQUENCY_CONTROL);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.ResPackageData.TABLE_NAME, IDS_RES_PACKAGE);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.SingleResData.TABLE_NAME, IDS_SINGLE_RES);
    }

    /**
     * Returns an empty string for a null or unmatched URI, and every caller treats that as a
     * rejection.
     */
    private String uriMatcher(Uri uri) {
        if (uri == null) {
            return "";
        }
        switch (mUriMatcher.match(uri)) {
            case IDS_FREQUENCY_CONTROL:
                return Contract.FrequencyControlData.TABLE_NAME;
            case IDS_RES_PACKAGE:
                return Contract.ResPackageData.TABLE_NAME;
            case IDS_SINGLE_RES:
                return Contract.SingleResData.TABLE_NAME;
            default:
                IdsLog.e(TAG, "Unknown URI " + uri);
                return "";
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * extendInfo serves two purposes: a JSON object switches to the limit form and reads its limit
     * key (for example {"limit":"10"} gives LIMIT 10), while non-JSON text is passed as the ORDER
     * BY clause, for example "res_id DESC". Null is returned for an unknown URI, a null database
     * or an SQLException, so callers must handle a null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String extendInfo) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "query uri not matcher");
            return null;
        }
        IdsLog.i(TAG, "query tableName " + tableName);
        Cursor cursor = null;
        String limit = null;
        boolean useQueryLimit = false;

        // A parse failure leaves useQueryLimit false, so the raw text reaches the ORDER BY form
        // below.
        if (!TextUtils.isEmpty(extendInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extendInfo);
                if (jsonObject.has(Contract.LIMIT)) {
                    limit = jsonObject.getString(Contract.LIMIT);
                }
                useQueryLimit = true;
            } catch (JSONException e) {
                IdsLog.e(TAG, "JSONException, extension not JSONObject");
            }
        }
        try {
            SQLiteDatabase db = mSqLiteOpenHelper.getReadableDatabase();
            if (db == null) {
                IdsLog.w(TAG, "getReadableDatabase is null");
                return cursor;
            }
            if (useQueryLimit) {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, null, limit);
            } else {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, extendInfo);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "query SqlException");
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "insert uri not matcher");
            return null;
        }
        IdsLog.i(TAG, "insert tableName " + tableName);
        try {
            SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
            if (db == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return null;
            }
            // SQLiteDatabase.insert returns -1 on failure, so any id above RESULT_ERROR is the new
            // row id. The returned URI has that id appended, for example
            // .../t_ids_single_res_data/5, and observers are notified only on success.
            long id = db.insert(tableName, null, values);
            if (id > Contract.RESULT_ERROR) {
                notifyImpl(uri);
                return ContentUris.withAppendedId(uri, id);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "insert SqlException");
        }
        return null;
    }

    /**
     * Returns -1 for an unknown URI, a null database or an SQLException, and otherwise the number
     * of rows changed; zero changed rows sends no notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "update uri not matcher");
            return Contract.RESULT_ERROR;
        }
        IdsLog.i(TAG, "update tableName " + tableName);
        int resultCode = Contract.RESULT_ERROR;
        try {
            SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
            if (db == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return resultCode;
            }
            resultCode = db.update(tableName, values, selection, selectionArgs);
            if (resultCode > 0) {
                notifyImpl(uri);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "update SqlException");
        }

        return resultCode;
    }

    /**
     * Works like update: -1 on rejection or error, otherwise the deleted row count, with a
     * notification only when at least one row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "delete uri not matcher");
            return Contract.RESULT_ERROR;
        }
        IdsLog.i(TAG, "delete tableName " + tableName);
        int resultCode = Contract.RESULT_ERROR;
        try {
            SQLiteDatabase db = mSqLiteOpenHelper.getWritableDatabase();
            if (db == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return resultCode;
            }
            resultCode = db.delete(tableName, selection, selectionArgs);
            if (resultCode > 0) {
                notifyImpl(uri);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "delete SqlException");
        }
        return resultCode;
    }

    /**
     * notify uri change
     *
     * @param uri uri to change
     */
    public void notifyImpl(Uri uri) {
        IdsLog.i(TAG, "notify uri!");
        // A null observer argument means every observer registered for this URI is notified.
        this.getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Helper class for sqlite
     *
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String HIAI_DATABASE_NAME = "ids_database.db";
        // key: trigger name,value: trigger string
        public final Map<String, String> triggerMap = new ArrayMap<>();

        private DatabaseHelper(Context context) {
            super(context, HIAI_DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * triggerMap is keyed by trigger name, so refilling it on each createDataBaseTable
         * overwrites entries rather than duplicating them.
         */
        private void addTriggerToMap() {
            // only the frequency control table gets a TTL trigger
            addTimeTtlTriggerToMap(Contract.FrequencyControlData.TABLE_NAME, Contract.FrequencyControlData.LAST_TIME,
                    Contract.FrequencyControlData.TTL_TIME);
        }

        /**
         * Builds one AFTER INSERT trigger that deletes every row whose column value, read as
         * milliseconds, is older than ttlTime seconds before the local now. Example: with ttlTime
         * 2592000 and a local now of 1000000000 seconds, rows with lastTime below 997408000000 are
         * deleted once any such row exists. The WHEN clause skips the DELETE when nothing is
         * stale.
         */
        private void addTimeTtlTriggerToMap(String tableName, String columnName, long ttlTime) {
            String triggerName = Contract.PRE_TIME_TTL_TRIGGER_NAME + tableName;
            String triggerValue =
                    Contract.PRE_SQL_CREATE_TRIGGER
                            + triggerName
                            + " AFTER INSERT "
                            + "ON "
                            + tableName
                            + " WHEN (SELECT count(*) FROM (SELECT "
                            + columnName
                            + " FROM "
                            + tableName
                            + " WHERE "
                            + columnName
                            + "<(strftime('%s',(datetime('now','localtime')))-"
                            + ttlTime
                            + ")*1000))>0 "
                            + "BEGIN DELETE FROM "
                            + tableName
                            + " WHERE "
                            + columnName
                            + "<(strftime('%s',(datetime('now','localtime')))-"
                            + ttlTime
                            + ")*1000; "
                            + "END;";
            triggerMap.put(triggerName, triggerValue);
        }

        /**
         * Executes each stored trigger; because of IF NOT EXISTS, rerunning it for an existing
         * trigger does nothing.
         */
        private void addSqlTrigger(SQLiteDatabase db) {
            for (Map.Entry<String, String> entry : triggerMap.entrySet()) {
                String name = entry.getKey();
                String sql = entry.getValue();
                IdsLog.d(TAG, "addSqlTrigger:" + name);
                db.execSQL(sql);
            }
        }

        /**
         * Drops only the frequency control table; SQLite drops its trigger with it, so onCreate
         * recreates both.
         */
        private void dropTable(SQLiteDatabase db) {
            db.execSQL(Contract.PRE_SQL_DROP_TABLE + Contract.FrequencyControlData.TABLE_NAME);
        }

        /**
         * Tables are created before the triggers because each trigger references its table.
         */
        private void createDataBaseTable(SQLiteDatabase db) {
            createTable(db);
            addTriggerToMap();
            addSqlTrigger(db);
        }

        /**
         * IF NOT EXISTS keeps existing tables and their rows, so calling this during an upgrade
         * leaves the two undropped tables intact.
         */
        private void createTable(SQLiteDatabase db) {
            db.execSQL(Contract.PRE_SQL_CREATE_TABLE + Contract.SingleResData.SQL_TABLE_INFO);
            db.execSQL(Contract.PRE_SQL_CREATE_TABLE + Contract.ResPackageData.SQL_TABLE_INFO);
            db.execSQL(Contract.PRE_SQL_CREATE_TABLE + Contract.FrequencyControlData.SQL_TABLE_INFO);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDataBaseTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            IdsLog.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

            // Any older version, for example 2 upgrading to 3, loses all frequency control rows.
            // The resource package and single resource tables keep their data and current columns,
            // because createTable skips tables that already exist.
            if (oldVersion < DATABASE_VERSION) {
                dropTable(db);
                onCreate(db);
            }
        }

        /**
         * onDowngrade
         *
         * @param db         SqLiteDatabase handler
         * @param oldVersion old version
         * @param newVersion new version
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // downgrade is ignored instead of failing
        }
    }
}
