/*
 * Adds the improve_aivoice table to the schema that BaseDbHelper manages. The table is created on
 * a fresh install after the base tables, and again during the upgrade step whose current version
 * is 4. Creation uses IF NOT EXISTS and logs failures, so running it more than once does no harm.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.vassistant.base.util.VaLog;

/**
 * DB Helper
 */
public class DbHelper extends BaseDbHelper {
    private static final String TAG = "DbHelper";

    public DbHelper(Context context) {
        super(context);
    }

    public final void createImproveAiVoiceTable(SQLiteDatabase db) {
        VaLog.info(TAG, "createImproveAiVoiceTable");
        // A null database is logged and skipped, so callers can pass whatever they hold without
        // checking first.
        if (db == null) {
            VaLog.e(TAG, "createImproveAiVoiceTable db is null");
            return;
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS improve_aivoice ( _id INTEGER PRIMARY KEY AUTOINCREMENT, requestId TEXT, uid TEXT, dateTime INTEGER, status TEXT, privacyVersion TEXT,dataVersion INTEGER );");
        } catch (SQLException e) {
            VaLog.error(TAG, "createImproveAiVoiceTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "createImproveAiVoiceTable IllegalStateException");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.info(TAG, "[Storage] onCreate");
        // The base class creates its own tables first, then the table added by this class.
        super.onCreate(db);
        createImproveAiVoiceTable(db);
    }

    @Override
    public void upgradeToNextVersion(SQLiteDatabase db, int currentVersion) {
        VaLog.info(TAG, "currentVersion " + currentVersion);
        // Only the step from version 4 adds the table; every other step does nothing here, and
        // onCreate covers fresh installs.
        if (currentVersion == 4) {
            createImproveAiVoiceTable(db);
        }
    }
}
