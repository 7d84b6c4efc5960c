/*
 * Stores translation history rows (OriDex, OriText, DesDex, DesText) in one SQLite table through a
 * lazily created TranslationHistoryDbHelper, reached via one shared manager instance. Building the
 * manager first renames a table named TranslationHistorty to TranslationHistory if one exists.
 * Each insert, query and single-row delete opens a writable database, runs one statement and then
 * closes it. containsHistory and deleteHistory load the whole table through queryAllHistory and
 * match rows on both texts, while deleteAllHistory runs on a worker thread. release closes the
 * helper and clears the instance, so the next getInstance builds a new manager.
 */
package com.huawei.vassistant.common.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * VAssistant Translation History Manager
 */
public class TranslationHistoryManager {
    private static final String TAG = "TranslationHistoryManager";

    /**
     * The one monitor used by getInstance, getDbHelper, release and resetInstance, so creating and
     * clearing the instance and the helper cannot interleave.
     */
    public static final Object LOCK = new Object();

    public static volatile TranslationHistoryManager mInstance;

    /**
     * Created on first use by getDbHelper and set back to null by release; volatile so the
     * unlocked first check in getDbHelper sees a fully built helper.
     */
    public volatile TranslationHistoryDbHelper mDbHelper;

    /**
     * 获取单例,当mInstance为null时才需要进行获取锁
     * 通过双重校验保证仅仅在需要锁定对象LOCK时进行获取对象锁
     * 同时为了保证在JVM正确执行初始化的单例对象，必须使用volatile修饰
     * @return 获取db管理类单例
     */
    public static TranslationHistoryManager getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new TranslationHistoryManager();
                }
            }
        }
        return mInstance;
    }

    public TranslationHistoryManager() {
        // This check and the possible rename run on whichever thread first calls getInstance; a
        // failed rename is only logged, which leaves the old table name in place.
        if (tableExists("TranslationHistorty")) {
            VaLog.logInfoOrError(TAG, "rename old table");
            try {
                Optional.ofNullable(getDbHelper().getWritableDatabase()).ifPresent(db -> {
                    db.execSQL("ALTER TABLE TranslationHistorty RENAME TO TranslationHistory");
                });
            } catch (SQLException e) {
                VaLog.logError(TAG, "rename table SQLException");
            }
        }
    }

    /**
     * 插入数据库
     *
     * @param history 插入的实例
     */
    public void insertHistory(TranslationHistoryBean history) {
        // A null bean or an empty text on either side skips the insert with only a log entry; the
        // caller is not told.
        if (history == null || TextUtils.isEmpty(history.getOriText()) || TextUtils.isEmpty(history.getDesText())) {
            VaLog.logError(TAG, "invalid history");
            return;
        }
        // A value of -1 in either index field also rejects the row.
        if (history.getDesDex() == -1 || history.getOriDex() == -1) {
            VaLog.logError(TAG, "invalid id");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("OriDex", history.getOriDex());
        values.put("OriText", history.getOriText());
        values.put("DesDex", history.getDesDex());
        values.put("DesText", history.getDesText());

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            // The row id returned by insert is discarded, so the caller's bean does not learn its
            // new ID.
            db.insert("TranslationHistory", null, values);
        } catch (SQLException e) {
            VaLog.logError(TAG, "insertTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "insertTransHistory IllegalStateException");
        } finally {
            // Closed after every insert; the next call opens the database again through the
            // helper.
            db.close();
        }
    }

    /**
     * 是否已存在历史记录中
     *
     * @param history 历史记录对象
     * @return true 包含 false 不包含
     */
    public boolean containsHistory(TranslationHistoryBean history) {
        if (history == null) {
            return false;
        }

        // Reads every row and compares only OriText and DesText; the index fields are ignored, and
        // TextUtils.equals treats two null texts as equal.
        List<TranslationHistoryBean> historyList = queryAllHistory();
        int historyLen = historyList.size();
        for (int historyLoopBean = 0; historyLoopBean < historyLen; historyLoopBean++) {
            if (TextUtils.equals(history.getOriText(), historyList.get(historyLoopBean).getOriText())
                    && TextUtils.equals(history.getDesText(), historyList.get(historyLoopBean).getDesText())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查询所有历史
     *
     * @return 历史记录列表
     */
    public List<TranslationHistoryBean> queryAllHistory() {
        // The result is never null: a null database or a failed query yields an empty list, or the
        // rows read before the failure.
        ArrayList<TranslationHistoryBean> translationHistoryBeanList = new ArrayList<>();
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        if (db == null) {
            return translationHistoryBeanList;
        }

        // All null arguments select every column of every row with no ORDER BY, so callers must
        // not rely on row order.
        try (Cursor cursor = db.query("TranslationHistory", null, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    TranslationHistoryBean translationHistoryBean = new TranslationHistoryBean();
                    translationHistoryBean.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    translationHistoryBean.setOriDex(cursor.getInt(cursor.getColumnIndex("OriDex")));
                    translationHistoryBean.setOriText(cursor.getString(cursor.getColumnIndex("OriText")));
                    translationHistoryBean.setDesDex(cursor.getInt(cursor.getColumnIndex("DesDex")));
                    translationHistoryBean.setDesText(cursor.getString(cursor.getColumnIndex("DesText")));
                    translationHistoryBeanList.add(translationHistoryBean);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            VaLog.logError(TAG, "queryTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "queryTransHistory IllegalStateException");
        } finally {
            // The cursor is closed by try-with-resources before this finally block closes the
            // database.
            db.close();
        }
        return translationHistoryBeanList;
    }

    /**
     * release db
     */
    public void release() {
        // Holding LOCK keeps getDbHelper from creating a helper halfway through this; a later
        // getInstance builds a new manager, which runs the rename check again.
        synchronized (LOCK) {
            if (mDbHelper != null) {
                VaLog.logInfoOrError(TAG, "TranslationHistoryDbHelper release DB");
                mDbHelper.close();
                mDbHelper = null;
            }
            // resetInstance takes LOCK again, which works because Java monitors are reentrant.
            resetInstance();
        }
    }

    /**
     * 清空单例
     */
    public static void resetInstance() {
        synchronized (LOCK) {
            mInstance = null;
        }
    }

    /**
     * 删除历史记录根据id
     *
     * @param id id
     */
    public void deleteHistoryById(int id) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            return;
        }

        String idStr = String.valueOf(id);
        try {
            // The id is bound as a string parameter; an id with no row deletes nothing and reports
            // nothing.
            db.delete("TranslationHistory", "ID = ?", new String[] {idStr});
        } catch (SQLException e) {
            VaLog.logError(TAG, "deleteTransHistory SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "deleteTransHistory IllegalStateException");
        } finally {
            db.close();
        }
    }

    /**
     * Delete all the histories on a worker thread.
     */
    public void deleteAllHistory() {
        // Returns at once and the delete runs later, so a query made right after this call can
        // still see the old rows; failures are only logged.
        AppExecutors.MULTI_THREAD_EXECUTOR.execute(() -> {
            try {
                Optional.ofNullable(getDbHelper().getWritableDatabase()).ifPresent(db -> {
                    db.execSQL("DELETE from TranslationHistory");
                });
            } catch (SQLException e) {
                VaLog.logError(TAG, "deleteAllTransHistory SQLException");
            } catch (IllegalStateException e) {
                VaLog.logError(TAG, "deleteAllTransHistory IllegalStateException");
            }
        }, "deleteAllTransHistory");
    }

    /**
     * 删除传入的对象
     *
     * @param history 历史记录对象
     */
    public void deleteHistory(TranslationHistoryBean history) {
        if (history == null) {
            return;
        }

        // -1 means no match. Only the first matching row is removed: if rows with IDs 3 and 7 hold
        // the same texts, the one queryAllHistory returns first is deleted.
        int findId = -1;
        List<TranslationHistoryBean> historyList = queryAllHistory();
        int historyLen = historyList.size();
        for (int historyLoopBean = 0; historyLoopBean < historyLen; historyLoopBean++) {
            if (TextUtils.equals(history.getOriText(), historyList.get(historyLoopBean).getOriText())
                    && TextUtils.equals(history.getDesText(), historyList.get(historyLoopBean).getDesText())) {
                findId = historyList.get(historyLoopBean).getId();
                break;
            }
        }

        if (findId != -1) {
            deleteHistoryById(findId);
        }
    }

    /***
     * 检查表是否存在
     * @param tabName 表名
     * @return 表是否存在
     */
    public final boolean tableExists(String tabName) {
        // Counts sqlite_master entries of type table with the given name; any count above zero
        // means true, and no row or a failure means false. Both the database and the cursor are
        // closed when the block exits.
        try (SQLiteDatabase db = getDbHelper().getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name= ?",
                    new String[] {tabName})) {
            if (cursor.moveToFirst()) {
                int result = cursor.getInt(0);
                if (result == 0) {
                    return false;
                }
                return true;
            }
        } catch (SQLException e) {
            VaLog.logError(TAG, "SQLException");
            return false;
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "IllegalStateException");
            return false;
        }
        return false;
    }

    /**
     * Double-checked lazy creation under LOCK, using the application context from AppConfig, the
     * file VAssistantTranslationHistory.db, no cursor factory and schema version 1.
     */
    public final TranslationHistoryDbHelper getDbHelper() {
        if (mDbHelper == null) {
            synchronized (LOCK) {
                if (mDbHelper == null) {
                    VaLog.logInfoOrError(TAG, "TranslationHistoryDbHelper create DB");
                    mDbHelper = new TranslationHistoryDbHelper(AppConfig.getAppContext(),
                            "VAssistantTranslationHistory.db", null, 1);
                }
            }
        }
        return mDbHelper;
    }
}
