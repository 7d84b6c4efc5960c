/*
 * Serves one SQLite table, service, with _id, name and value columns, through a content provider
 * under the com.huawei.ziri authority. The static UriMatcher sorts each URI into the whole table,
 * a single row by numeric id, or a clone view. Query, insert, update and delete switch on that
 * code and use the DbHelper made in onCreate, so dbHelper is null until onCreate runs. Writes that
 * change rows notify content observers, and query cursors watch the queried URI.
 */
package com.huawei.vassistant.phonebase.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.BaseDbHelper;
import com.huawei.vassistant.phonebase.storage.DbHelper;
import com.huawei.vassistant.phonebase.storage.StorageManager;

import java.util.Map;

/**
 * SettingsProvider
 */
public class SettingsProvider extends VaProvider {
    private static final String TAG = "SettingsProvider";

    /**
     * Maps service to SETTINGS, service/<digits> to SETTINGS_ID and service_clone to
     * SETTINGS_CLONE; any other path gives NO_MATCH, which each operation treats as unknown.
     */
    public static final UriMatcher uriMatcher;

    private static final String TABLE_NAME = "service";

    private static final String AUTHORITY = "com.huawei.ziri";

    private static final int SETTINGS = 1;

    private static final int SETTINGS_ID = 2;

    private static final int SETTINGS_CLONE = 3;

    /**
     * Projection maps for SQLiteQueryBuilder, each mapping a column to itself; the clone map
     * leaves out _id, so clone queries expose only name and value.
     */
    public static Map<String, String> fullProjectionMap;

    public static Map<String, String> cloneProjectionMap;

    public DbHelper dbHelper = null;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME, SETTINGS);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME + "/#", SETTINGS_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME + "_clone", SETTINGS_CLONE);

        fullProjectionMap = new ArrayMap<>(3);
        fullProjectionMap.put("_id", "_id");
        fullProjectionMap.put("name", "name");
        fullProjectionMap.put("value", "value");
        cloneProjectionMap = new ArrayMap<>();
        cloneProjectionMap.put("name", "name");
        cloneProjectionMap.put("value", "value");
    }

    /**
     * Returns a fresh array of 18 setting names for the clone query; its length must equal the 18
     * placeholders in that query's selection, or the bind arguments will not match.
     */
    public final String[] getSwitchKeys() {
        return new String[]{"continue_dialog_switch",
                "incoming_call_voice_control_switch",
                "incoming_call_voice_control_switch_tips",
                "incoming_call_voice_broadcast_switch",
                "lock_screen_dial_call_switch",
                "drive_mode_bt_auto_enter_switch",
                "quick_calling_vpr_mode_switch",
                "wire_control_wakeup_switch",
                "Volume.up_used",
                "Volume.down_used",
                "BrightnessChange.up_used",
                "BrightnessChange.down_used",
                "noDisturb.on_used",
                "user_characteristics_switch",
                "smart_call_switch",
                "ad_recommend_switch",
                "key_bluetooth_wakeup_switch",
                "speechAccent"};
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The superclass result is discarded, and a non-null Bundle is always returned: it holds
        // isSupportNaviMap=true only when method is exactly isSupprotNavigationVD, and is empty
        // otherwise.
        super.call(method, arg, extras);
        Bundle bundle = new Bundle();
        if (TextUtils.equals("isSupprotNavigationVD", method)) {
            bundle.putBoolean("isSupportNaviMap", true);
        }
        return bundle;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int delNum = 0;
        if (uri == null) {
            return delNum;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case SETTINGS:
                    delNum = db.delete(TABLE_NAME, selection, selectionArgs);
                    break;
                case SETTINGS_ID:
                    // The id is the second path segment, so for service/5 the segments are service
                    // and 5; with fewer than two, nothing is deleted and 0 is returned.
                    if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                        break;
                    }
                    String noteId = uri.getPathSegments().get(1);
                    // The id is put in front of any caller selection, e.g. id 5 with name=? gives
                    // _id=5 AND (name=?), and selectionArgs stay as given.
                    selection = "_id=" + noteId + (!TextUtils.isEmpty(selection)
                            ? " AND (" + selection + ')' : "");
                    delNum = db.delete(TABLE_NAME, selection, selectionArgs);
                    break;
                default:
                    VaLog.warn(TAG, "Unknown URI ");
                    break;
            }

            // Observers are told only when rows were removed; any exception, including one from a
            // null dbHelper, is logged and gives 0.
            if (delNum > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            VaLog.error(TAG, "[Storage] delete Exception");
        }

        return delNum;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the table and clone URIs accept inserts, and both write into the same service
        // table; a single-row or unknown URI returns null.
        if (uriMatcher.match(uri) != SETTINGS && uriMatcher.match(uri) != SETTINGS_CLONE) {
            VaLog.warn(TAG, "Unknown URI ");
            return null;
        }

        Uri uriResult = null;
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // A missing name defaults to the system untitled string and a missing value to an empty
        // string, so each inserted row has both columns.
        if (!values.containsKey("name")) {
            values.put("name",
                    Resources.getSystem().getString(android.R.string.untitled));
        }

        if (!values.containsKey("value")) {
            values.put("value", "");
        }

        // Values rejected by BaseDbHelper.checkSqliteRowValue return null before the database is
        // opened.
        if (!BaseDbHelper.checkSqliteRowValue(values)) {
            return null;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // value is passed as the null-column hack, but name and value are always filled in
            // above, so values is never empty here.
            long rowId = db.insert(TABLE_NAME, "value", values);
            // insert returns -1 on failure. The returned and notified URI is always built on
            // StorageManager.Settings.contentUri, even for clone inserts.
            if (rowId > 0) {
                uriResult = ContentUris.withAppendedId(StorageManager.Settings.contentUri, rowId);
                getContext().getContentResolver().notifyChange(uriResult, null);
            }
        } catch (SQLException e) {
            VaLog.error(TAG, "[Storage] insert Exception");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "insert IllegalStateException");
        }

        return uriResult;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        VaLog.info(TAG, "[Storage] onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case SETTINGS:
                qb.setTables(TABLE_NAME);
                qb.setProjectionMap(fullProjectionMap);
                break;
            case SETTINGS_ID:
                qb.setTables(TABLE_NAME);
                qb.setProjectionMap(fullProjectionMap);
                // For service/5 with selection name=? and args [a], the query runs (name=?) and
                // _id=? with args [a, 5], the id being bound rather than joined into the text.
                selection = appendIdSelection(selection);
                if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                    return null;
                }
                selectionArgs = appendSelectionArg(selectionArgs, uri.getPathSegments().get(1));
                break;
            case SETTINGS_CLONE:
                qb.setTables(TABLE_NAME);
                qb.setProjectionMap(cloneProjectionMap);
                // The clone view ignores the caller's selection and arguments and returns only
                // rows whose name is one of the switch keys.
                selectionArgs = getSwitchKeys();
                selection = "name in (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
                break;
            default:
                VaLog.warn(TAG, "Unknown URI ");
                break;
        }

        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The caller's sortOrder is not passed on; the empty order string leaves row order to
            // SQLite. SQL, state and security errors are logged and give a null cursor.
            c = qb.query(db, projection, selection, selectionArgs, null, null, "");
        } catch (SQLException e) {
            VaLog.error(TAG, "[Storage] query Exception");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "query IllegalStateException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "query Security Exception");
        }

        if (c != null && null != getContext()) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateNum = 0;
        // Null values or uri, values rejected by checkSqliteRowValue, an unmatched URI and any
        // exception all return 0 rows updated.
        if (values == null || uri == null) {
            return updateNum;
        }
        if (!BaseDbHelper.checkSqliteRowValue(values)) {
            return updateNum;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case SETTINGS:
                    updateNum = db.update(TABLE_NAME, values, selection, selectionArgs);
                    break;
                case SETTINGS_ID:
                    if (uri.getPathSegments() == null || uri.getPathSegments().size() < 2) {
                        break;
                    }
                    String noteId = uri.getPathSegments().get(1);
                    // As in delete, the second-segment id is joined to the caller's selection,
                    // e.g. _id=7 AND (name=?) for service/7.
                    selection = "_id=" + noteId + (!TextUtils.isEmpty(selection)
                            ? " AND (" + selection + ')' : "");
                    updateNum = db.update(TABLE_NAME, values, selection, selectionArgs);
                    break;
                default:
                    VaLog.warn(TAG, "Unknown URI ");
                    break;
            }

            if (updateNum > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            VaLog.error(TAG, "[Storage] update Exception");
        }

        return updateNum;
    }

    /**
     * An empty or null selection becomes _id=?; otherwise it is wrapped, e.g. value=1 becomes
     * (value=1) and _id=?.
     */
    public final String appendIdSelection(String origin) {
        return TextUtils.isEmpty(origin) ? "_id=?" : "(" + origin + ") and _id=?";
    }

    /**
     * Appends id as the last bind argument to match the trailing _id=? from appendIdSelection;
     * null args give a one-element array.
     */
    public final String[] appendSelectionArg(String[] args, String id) {
        if (args == null) {
            return new String[]{id};
        }

        String[] newSelectionArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newSelectionArgs, 0, args.length);
        newSelectionArgs[args.length] = id;
        return newSelectionArgs;
    }
}
