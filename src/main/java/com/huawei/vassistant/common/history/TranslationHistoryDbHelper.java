/*
 * Creates the SQLite table TranslationHistory, whose columns mirror TranslationHistoryBean, when
 * the database file is first created.
 */
package com.huawei.vassistant.common.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

/**
 * 翻译Db工具类
 *
 */
public class TranslationHistoryDbHelper extends SQLiteOpenHelper {

    /**
     * ID is autoincrement, so inserts that leave it out get increasing values.
     */
    private static final String TABLE_CREAT = "create table TranslationHistory(ID integer primary key autoincrement,OriDex integer,OriText string,DesDex integer,DesText string)";

    public TranslationHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Passes the new database file's path to HwSfpPolicyUtil.setFilePolicy before creating the
        // table; SQLiteOpenHelper calls onCreate only when it creates the file.
        HwSfpPolicyUtil.setFilePolicy(sqLiteDatabase.getPath());
        sqLiteDatabase.execSQL(TABLE_CREAT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
