/*
 * Records consent and withdrawal decisions in the SQLite table "improve_aivoice" through the
 * shared static dbHelper, and lets callers insert, list, look up and delete those rows.
 * insertImproveAiVoice builds an ImproveAiVoiceBean and writes it. queryAllImproveAiVoice reads
 * every row back into beans using the same field-to-column mapping: voiceText↔requestId,
 * voiceUrl↔uid, duration↔dateTime, content↔status, title↔privacyVersion, status↔dataVersion. Each
 * method opens the writable database in try-with-resources, so the database is closed when the
 * call ends. SQLException and IllegalStateException are logged and turned into a fallback result:
 * 0, false, an empty list, or record id 0.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.bean.ImproveAiVoiceBean;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.UuidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage for ImproveAiVoice records
 */
public class ImproveAiVoiceStorage implements PlatformStorageInterface.ImproveAiVoiceTable {
    private static final String TAG = "ImproveAiVoiceStorage";
    private static final String TABLE_NAME = "improve_aivoice";
    /**
     * Row ids at or below this value are rejected before any query runs. It is also the record id
     * and delete count reported when a call fails.
     */
    private static final int INVALID_ROW_ID = 0;
    private static final int DATA_VERSION = 1;
    private static final String ACTION_CONSENT = "consent";
    private static final String ACTION_WITHDRAWAL = "withdrawal";
    /**
     * Built once at class load from the application context, so AppConfig must already hold a
     * context before this class is first used. Every method of every caller shares it.
     */
    public static DbHelper dbHelper = new DbHelper(AppConfig.getAppContext());


    private ImproveAiVoiceStorage() {
    }

    /**
     * single instance
     *
     * @return single instance
     */
    public static ImproveAiVoiceStorage getInstance() {
        // The holder class is initialized by the JVM only on the first call, which creates the
        // single instance lazily.
        return ImproveAiVoiceStorage.SingletonHolder.getInstance();

    }

    /**
     * deleteImproveAiVoice record
     *
     * @param rowId row id
     * @return delete count
     */
    @Override
    public int deleteImproveAiVoice(long rowId) {
        VaLog.logInfoOrError(TAG, "deleteImproveAiVoice id " + rowId);
        // A rowId of 0 or -1 returns 0 without opening the database.
        if (rowId <= INVALID_ROW_ID) {
            VaLog.logWarning(TAG, "deleteImproveAiVoice id error");
            return 0;
        }
        String selection = SettingsKeyDefine.ImproveAiVoice._ID + " = ?";
        // The selection matches on _ID, so the delete count is 0 or 1 unless ids repeat.
        try (SQLiteDatabase writableDb = dbHelper.getWritableDatabase()) {
            return writableDb.delete(TABLE_NAME, selection, new String[]{String.valueOf(rowId)});
        } catch (SQLException e) {
            VaLog.logError(TAG, "deleteImproveAiVoice SQLException");
            // An error also returns 0, so the count alone cannot tell a failure apart from "no
            // matching row".
            return INVALID_ROW_ID;
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "deleteImproveAiVoice IllegalStateException");
            return INVALID_ROW_ID;
        }

    }

    /**
     * insertImproveAiVoice record
     *
     * @param agree    允许或取消授权
     * @param uuidOpt  uuid
     * @return ImproveAiVoiceBean   the inserted bean
     */
    @Override
    @NonNull
    public ImproveAiVoiceBean insertImproveAiVoice(boolean agree, String uuidOpt) {
        VaLog.logInfoOrError(TAG, "insertImproveAiVoice");
        ImproveAiVoiceBean improveAiVoiceBean = new ImproveAiVoiceBean();
        // Each insert gets a fresh UUID, stored in the "requestId" column.
        improveAiVoiceBean.setVoiceText(UuidUtils.generateUuid());
        // A null or empty uuidOpt leaves voiceUrl at the bean's default, and that default is what
        // goes into the "uid" column.
        if (!TextUtils.isEmpty(uuidOpt)) {
            improveAiVoiceBean.setVoiceUrl(uuidOpt);
        }
        // Epoch milliseconds, stored as "dateTime".
        improveAiVoiceBean.setDuration(System.currentTimeMillis());
        // agree=true stores "consent" and agree=false stores "withdrawal".
        improveAiVoiceBean.setContent(agree ? ACTION_CONSENT : ACTION_WITHDRAWAL);
        improveAiVoiceBean.setTitle(PrivacyHelper.getPrivacyVersion());
        improveAiVoiceBean.setStatus(DATA_VERSION);
        ContentValues contentValues = new ContentValues();
        contentValues.put("requestId", improveAiVoiceBean.getVoiceText());
        contentValues.put("uid", improveAiVoiceBean.getVoiceUrl());
        contentValues.put("dateTime", improveAiVoiceBean.getDuration());
        contentValues.put("status", improveAiVoiceBean.getContent());
        contentValues.put("privacyVersion", improveAiVoiceBean.getTitle());
        contentValues.put("dataVersion", improveAiVoiceBean.getStatus());
        // If BaseDbHelper rejects the values, nothing is written and the bean comes back with
        // record id 0.
        if (!BaseDbHelper.checkSqliteRowValue(contentValues)) {
            VaLog.logWarning(TAG, "insertImproveAiVoice contentValues size error");
            improveAiVoiceBean.setRecordId(INVALID_ROW_ID);
            return improveAiVoiceBean;
        }
        try (SQLiteDatabase writableDb = dbHelper.getWritableDatabase()) {
            // SQLiteDatabase.insert returns the new row id, or -1 on an error it does not throw.
            // That value is stored unchanged, so callers should treat any id ≤ 0 as not stored.
            long rowId = writableDb.insert(TABLE_NAME, null, contentValues);
            improveAiVoiceBean.setRecordId(rowId);
            return improveAiVoiceBean;
        } catch (SQLException e) {
            VaLog.logError(TAG, "insertImproveAiVoice SQLException");
            // The bean is still returned, never null, as @NonNull promises, with record id 0
            // marking the failure.
            improveAiVoiceBean.setRecordId(INVALID_ROW_ID);
            return improveAiVoiceBean;
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "insertImproveAiVoice IllegalStateException");
            improveAiVoiceBean.setRecordId(INVALID_ROW_ID);
            return improveAiVoiceBean;
        }
    }

    /**
     * isExist row id
     *
     * @param rowId row id
     * @return exist
     */
    @Override
    public boolean isExist(long rowId) {

        if (rowId <= INVALID_ROW_ID) {
            VaLog.logWarning(TAG, "isExist id error");
            return false;
        }
        try (SQLiteDatabase writableDb = dbHelper.getWritableDatabase()) {
            // All columns are requested, but only the row count is used.
            try (Cursor cursor = writableDb.query(TABLE_NAME,
                    SettingsKeyDefine.ImproveAiVoice.COLUMNS,
                    SettingsKeyDefine.ImproveAiVoice._ID + " = ?",
                    new String[]{String.valueOf(rowId)}, null, null, null)) {
                if (cursor == null) {
                    VaLog.logWarning(TAG, "isExist cursor is null");
                    return false;
                }
                int size = cursor.getCount();
                // True when at least one row has this _ID.
                return size > 0;
            }


        } catch (SQLException e) {
            VaLog.logError(TAG, "isExist SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "isExist IllegalStateException");
        }
        // Reached only after a caught exception, so an error reads the same as "not found".
        return false;
    }

    /**
     * queryAllImproveAiVoice
     *
     * @return ImproveAiVoiceBean list
     */
    @Override
    @NonNull
    public List<ImproveAiVoiceBean> queryAllImproveAiVoice() {
        VaLog.logInfoOrError(TAG, "queryAllImproveAiVoice");
        // Returned on every path, so callers never get null. If an exception interrupts iteration,
        // rows already read stay in the list.
        List<ImproveAiVoiceBean> improveAiVoiceBeans = new ArrayList<>(0);
        try (SQLiteDatabase writableDb = dbHelper.getWritableDatabase()) {
            try (Cursor cursor = writableDb.query(TABLE_NAME,
                    SettingsKeyDefine.ImproveAiVoice.COLUMNS, null,
                    null, null, null, null)) {
                if (cursor == null) {
                    VaLog.logWarning(TAG, "queryAllImproveAiVoice cursor is null");
                    return improveAiVoiceBeans;
                }
                // moveToFirst is false for an empty table, which leaves the list empty.
                if (cursor.moveToFirst()) {
                    do {
                        ImproveAiVoiceBean improveAiVoiceBean = new ImproveAiVoiceBean();
                        // Columns are looked up by name, mirroring the column names used when
                        // inserting.
                        improveAiVoiceBean.setRecordId(cursor.getLong(cursor.getColumnIndex(SettingsKeyDefine.ImproveAiVoice._ID)));
                        improveAiVoiceBean.setVoiceText(cursor.getString(cursor.getColumnIndex("requestId")));
                        improveAiVoiceBean.setVoiceUrl(cursor.getString(cursor.getColumnIndex("uid")));
                        improveAiVoiceBean.setDuration(cursor.getLong(cursor.getColumnIndex("dateTime")));
                        improveAiVoiceBean.setContent(cursor.getString(cursor.getColumnIndex("status")));
                        improveAiVoiceBean.setTitle(cursor.getString(cursor.getColumnIndex("privacyVersion")));
                        improveAiVoiceBean.setStatus(cursor.getInt(cursor.getColumnIndex("dataVersion")));
                        improveAiVoiceBeans.add(improveAiVoiceBean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException e) {
            VaLog.logError(TAG, "queryAllImproveAiVoice SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "queryAllImproveAiVoice IllegalStateException");
        }
        return improveAiVoiceBeans;
    }

    private static class SingletonHolder {
        public static final ImproveAiVoiceStorage INSTANCE = new ImproveAiVoiceStorage();

        public static ImproveAiVoiceStorage getInstance() {
            return INSTANCE;
        }
    }
}
