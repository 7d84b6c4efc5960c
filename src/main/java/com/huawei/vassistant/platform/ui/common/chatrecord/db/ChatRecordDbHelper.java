/*
 * Opens the chatrecord SQLite database at schema version 1 through a lazily created shared helper,
 * and builds its one table with an index on recordid. Any version change, up or down, drops the
 * table and rebuilds it empty, so stored records do not survive a schema change.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

/**
 * 聊天记录数据库维护，包括表的创建，版本升级
 *
 */
public class ChatRecordDbHelper extends SQLiteOpenHelper {
    /**
     * Set only by getInstance; the constructor is also public, so other instances can still be
     * created directly.
     */
    public static ChatRecordDbHelper instance;

    public ChatRecordDbHelper(Context context) {
        super(context, "chatrecord.db", null, 1);
    }

    /**
     * Synchronized so concurrent first callers share one helper; the context passed on later calls
     * is ignored.
     */
    public static synchronized ChatRecordDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatRecordDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VaLog.logInfoOrError("ChatRecordDbHelper", "onCreate");
        HwSfpPolicyUtil.setFilePolicy(db.getPath());
        db.execSQL("CREATE TABLE chatrecord (  _id INTEGER PRIMARY KEY AUTOINCREMENT, recordid TEXT UNIQUE ON CONFLICT REPLACE,date TEXT,state INTEGER,content TEXT);");
        //在recordid添加索引，加快查询
        db.execSQL("CREATE INDEX sessionIndex1 ON chatrecord(recordid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.logInfoOrError("ChatRecordDbHelper", "onUpgrade");
        // Drops instead of migrating, then reuses onCreate to rebuild the same schema.
        db.execSQL("DROP TABLE IF EXISTS chatrecord");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int from, int to) {
        VaLog.logInfoOrError("ChatRecordDbHelper", "onDowngrade from" + from + "to" + to);
        db.execSQL("DROP TABLE IF EXISTS chatrecord");
        onCreate(db);
    }
}
