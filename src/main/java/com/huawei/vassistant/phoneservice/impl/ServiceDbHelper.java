/*
 * Opens the assistant_service.db SQLite database at schema version 7 and manages its
 * favorite_skill table. On first creation it applies a security policy to the database file path,
 * then creates the table. On any upgrade or downgrade it drops the table and creates it again, so
 * stored rows do not survive a version change. SQL and illegal-state errors during create or drop
 * are logged, not thrown.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

/**
 * db Helper class.
 *
 */
public class ServiceDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "assistant_service.db";

    private static final int VERSION_7 = 7;

    private static final String TAG = "ServiceDbHelper";

    public ServiceDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_7);
    }

    public final void createFavoriteSkillTable(SQLiteDatabase db) {
        VaLog.logInfoOrError(TAG, "createFavoriteSkillTable");
        try {
            // Because of UNIQUE(user_id, skill_id) ON CONFLICT REPLACE, writing a second row for
            // the same user and skill deletes the old row and stores the new one with a fresh _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_skill (_id INTEGER PRIMARY KEY "
                + "AUTOINCREMENT, user_id TEXT, skill_id TEXT, value TEXT, data_time INTEGER, "
                + "UNIQUE(user_id, skill_id) ON CONFLICT REPLACE)");
            // SQLite drops a table's indexes together with the table, which is why the
            // drop-then-create path can create this index again without a name clash.
            db.execSQL("CREATE INDEX settingsPrivateIndex ON favorite_skill(user_id, skill_id)");
        } catch (SQLException e) {
            VaLog.logError(TAG, "createFavoriteSkillTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "createFavoriteSkillTable IllegalStateException");
        }
    }

    public static class TableParam {

    }

    public final void dropFavoriteSkillTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS favorite_skill");
        } catch (SQLException e) {
            VaLog.logError(TAG, "dropFavoriteSkillTable SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "dropFavoriteSkillTable IllegalStateException");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.logInfoOrError(TAG, "ServiceDbHelper onCreate");
        // The policy is applied only here, on first creation. Upgrade and downgrade reuse the same
        // file and do not apply it again.
        HwSfpPolicyUtil.setSecurityPolicy(db.getPath());
        createFavoriteSkillTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.logInfoOrError(TAG, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Neither oldVersion nor newVersion picks a step. Every upgrade, from any version,
        // rebuilds the table empty.
        dropFavoriteSkillTable(db);
        createFavoriteSkillTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.logInfoOrError(TAG, "onDowngrade from" + oldVersion + "to" + newVersion);
        // A downgrade drops the table, then creates it again.
        dropFavoriteSkillTable(db);
        createFavoriteSkillTable(db);
    }
}
