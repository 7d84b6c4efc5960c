/*
 * Stores and reads chat records in the chatrecord table, encrypting each record's content with
 * AesEncrypt before writing and decrypting it on read. Construction takes the shared
 * ChatRecordDbHelper and queues doCreate on AppExecutors, which deletes records older than 30
 * days, marks every state-new row as old and logs the row count. Writes and page reads are also
 * queued on AppExecutors, and page results go back through a RecordRequestListener held in a
 * field. Each database helper catches SQLException and IllegalStateException, logs them and
 * returns a neutral value instead of throwing.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AesEncrypt;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 读写数据库管理类
 *
 */
public class ChatRecordDbManager {
    private static final String TAG = "ChatRecordDbManager";
    /**
     * Selection arguments for "state = ?", built once from the ChatRecord state constants as
     * strings.
     */
    public static final String[] NEW_STATE_ARGS = {Integer.toString(ChatRecord.STATE_NEW)};
    public static final String[] OLD_STATE_ARGS = {Integer.toString(ChatRecord.STATE_OLD)};
    /**
     * Columns queryRecord needs to rebuild a full ChatRecord; contentColumns is the narrower set
     * used only for counting.
     */
    public static final String[] listColumns = {"recordid", "date", "state", "content"};
    public static final String[] contentColumns = {"content"};
    public ChatRecordDbHelper dbHelper = null;
    public Context context = AppConfig.getAppContext();
    public RecordRequestListener listener;

    public ChatRecordDbManager() {
        dbHelper = ChatRecordDbHelper.getInstance(context);
        // Startup cleanup is queued, not run inline, so the constructor returns before old rows
        // are removed or re-marked.
        AppExecutors.executePriority(ChatRecordDbManager.this::doCreate, TAG);
    }

    /**
     * 添加聊天记录
     *
     * @param record 待添加记录
     */
    public void addChatRecord(ChatRecord record) {
        VaLog.logIfEnabled(TAG, "addChatRecord");
        // A record without an id is dropped, because insertRecord matches existing rows by
        // recordid.
        if (record == null || TextUtils.isEmpty(record.getChatRecordId())) {
            VaLog.logError(TAG, "addChatRecord chatRecord invalid return");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("recordid", record.getChatRecordId());
        values.put("date", record.getDate());
        values.put("state", record.getState());
        // getContent serializes the info list and encryption happens on the caller's thread; only
        // the database write is queued.
        values.put("content", AesEncrypt.encode(context, record.getContent()));
        AppExecutors.executePriority(() -> insertRecord(values, record.getChatRecordId()), TAG);
    }

    public final void doCreate() {
        VaLog.logInfoOrError(TAG, "doCreate");
        // Expired rows are deleted before the state update, and marking new rows old makes records
        // from the previous session visible to doGetChatRecords, which reads only state-old rows.
        deleteTimeoutRecords();
        updateRecordStateToOld();
        getTotalRecordsNum();
        VaLog.logIfEnabled(TAG, "doCreate end");
    }

    public final int getTotalRecordsNum() {
        if (dbHelper == null) {
            VaLog.logError(TAG, "getTotalRecordsNum error , null return");
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            String countTotal = "select * from chatrecord";
            // Counts by loading every row into a cursor and reading getCount; returns 0 when the
            // helper is missing or the query fails.
            cursor = dbHelper.getReadableDatabase().rawQuery(countTotal, null);
            count = cursor.getCount();
            VaLog.logInfoOrError(TAG, "getTotalRecordsNum count : " + count);
        } catch (SQLException e) {
            VaLog.logError(TAG, "getTotalRecordsNum exception");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "getTotalRecordsNum IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public final void updateRecordStateToOld() {
        VaLog.logIfEnabled(TAG, "updateRecordStateToOld");
        ContentValues values = new ContentValues();
        values.put("state", ChatRecord.STATE_OLD);
        updateRecord(values, "state = ?", NEW_STATE_ARGS);
    }

    /**
     * 得到保存快照的总条数
     *
     * @return 快照总条数
     */
    public int getTotalRecordsInfoNum() {
        if (dbHelper == null) {
            VaLog.logError(TAG, "getTotalRecordsInfoNum error , null return");
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        int offset = 0;
        // Walks the table 100 rows at a time with an "offset,count" limit, decrypts each content
        // value and adds the length of its JSON array. For example, 250 rows are read as pages at
        // offsets 0, 100 and 200, and the query at offset 300 returns no rows, which ends the
        // loop.
        while (true) {
            try {
                cursor = dbHelper.getReadableDatabase().query("chatrecord", contentColumns, null,
                        null, null, null, null, offset + ",100");
                if (cursor == null || cursor.getCount() == 0) {
                    VaLog.logInfoOrError(TAG, "getTotalRecordsInfoNum count close : " + count);
                    return count;
                }
                while (cursor.moveToNext()) {
                    String content = AesEncrypt.getWorkKey(context);
                    String recordJson = AesEncrypt.decrypt(content,
                            cursor.getString(cursor.getColumnIndex("content")));
                    try {
                        JSONArray recordList = new JSONArray(recordJson);
                        count += recordList.length();
                    } catch (JSONException jsonException) {
                        VaLog.logError(TAG, "getTotalRecordsNum count JSONException");
                    }
                }
                offset += cursor.getCount();
            } catch (SQLException e) {
                VaLog.logError(TAG, "getTotalRecordsNum exception");
                // On a database error the count gathered so far is returned, not 0.
                return count;
            } catch (IllegalStateException e) {
                VaLog.logError(TAG, "getTotalRecordsNum IllegalStateException");
                return count;
            } finally {
                // Runs on every exit from the try, including the returns, so each page's cursor is
                // closed before the next query.
                closeCursor(cursor);
            }
        }
    }

    /**
     * 获取旧的聊天记录
     *
     * @param listener 监听者
     * @param pageSize 每页大小
     */
    public void getChatRecords(RecordRequestListener listener, int pageIndex, int pageSize) {
        VaLog.logIfEnabled(TAG, "getChatRecords");
        // pageIndex is passed through to queryRecord, where it becomes a row offset, not a page
        // number.
        AppExecutors.executePriority(() -> doGetChatRecords(listener, pageIndex, pageSize), TAG);
    }

    /**
     * 删除时间超过一个月的聊天记录
     */
    public final void deleteTimeoutRecords() {
        VaLog.logIfEnabled(TAG, "deleteTimeoutRecord");
        // 2592000000 ms is 30 days (30 × 24 × 3600 × 1000); rows whose date compares less than now
        // minus that are deleted.
        String date = Long.toString(new Date().getTime() - 2592000000L);
        String[] timeoutArgs = new String[]{date};
        deleteRecord("date < ?", timeoutArgs);
    }

    public final void doGetChatRecords(RecordRequestListener listener, int pageIndex, int pageSize) {
        VaLog.logInfoOrError(TAG, "doGetChatRecords");
        // The listener is stored in a field, so each call replaces the one from the previous call.
        this.listener = listener;
        if (this.listener == null) {
            VaLog.logError(TAG, "doGetChatRecords recordRequestListener null return");
            return;
        }
        // 查询某个页码的特定数量的历史对话
        List<ChatRecord> chatRecords = queryRecord(listColumns, "state = ?", OLD_STATE_ARGS,
                pageIndex, pageSize);
        // The list is null only when the helper is missing. A failed query gives an empty or
        // partial list, so an empty result, including one after an error, reaches onFail.
        if (chatRecords == null) {
            this.listener.onException("query error");
        } else if (chatRecords.size() > 0) {
            this.listener.onSuccess(chatRecords);
        } else {
            this.listener.onFail();
        }
        VaLog.logInfoOrError(TAG, "doGetChatRecords end");
    }

    public final void insertRecord(ContentValues values, String recordId) {
        if (dbHelper == null) {
            VaLog.logError(TAG, "insertRecord error , null return");
            return;
        }
        try {
            VaLog.logIfEnabled(TAG, "insertRecord start");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row with the same recordid is updated first, which keeps its _id; a new row is
            // inserted only when no row matched.
            if (updateRecord(values, "recordid=?", new String[]{recordId}) > 0) {
                VaLog.logIfEnabled(TAG, "update success");
                return;
            }
            long rowId = db.insert("chatrecord", null, values);
            VaLog.logIfEnabled(TAG, "insertRecord rowId : {}", rowId);
        } catch (SQLException e) {
            VaLog.logError(TAG, "insertRecord exception");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "insert IllegalStateException");
        }
    }

    public final List<ChatRecord> queryRecord(String[] columns, String selection,
            String[] selectionArgs, int pageIndex, int pageSize) {
        if (dbHelper == null) {
            VaLog.logError(TAG, "queryRecord error , null return");
            return null;
        }
        Cursor cursor = null;
        // The capacity is only a starting size; pageSize decides how many rows come back.
        List<ChatRecord> chatRecordList = new ArrayList<>(ChatRecord.CONTENT_MAX_NUM);
        try {
            // SQLite reads "a,b" as offset a and count b, so pageIndex 20 with pageSize 10 returns
            // the 21st to 30th rows, newest date first.
            String limit = pageIndex + "," + pageSize;
            cursor = dbHelper.getReadableDatabase().query("chatrecord", columns,
                    selection, selectionArgs, null, null, "date DESC", limit);
            VaLog.logInfoOrError(TAG, "queryRecord count : " + cursor.getCount());
            // The work key is fetched once and reused to decrypt every row on the page.
            String content = AesEncrypt.getWorkKey(context);
            while (cursor.moveToNext()) {
                ChatRecord chatRecord = new ChatRecord();
                chatRecord.setChatRecordId(cursor.getString(cursor.getColumnIndex("recordid")));
                chatRecord.setDate(cursor.getString(cursor.getColumnIndex("date")));
                chatRecord.setState(cursor.getInt(cursor.getColumnIndex("state")));
                chatRecord.setContent(AesEncrypt.decrypt(content,
                        cursor.getString(cursor.getColumnIndex("content"))));
                chatRecordList.add(chatRecord);
            }
            VaLog.logIfEnabled(TAG, "queryRecord end");
        } catch (SQLException e) {
            // The error is logged, and the rows read before it are still returned.
            VaLog.logError(TAG, "queryRecord exception");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "queryRecord IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        return chatRecordList;
    }

    public final void deleteRecord(String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            VaLog.logError(TAG, "deleteRecord error , null return");
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int result = db.delete("chatrecord", selection, selectionArgs);
            VaLog.logIfEnabled(TAG, "deleteRecord result : {}", result);
        } catch (SQLException e) {
            VaLog.logError(TAG, "deleteRecord exception");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "deleteRecord IllegalStateException");
        }
    }

    /**
     * Returns the number of rows changed, or 0 when the helper is missing or the database fails;
     * insertRecord uses this count to choose between update and insert.
     */
    public final int updateRecord(ContentValues values, String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            VaLog.logError(TAG, "updateRecord error , null return");
            return 0;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int result = db.update("chatrecord", values, selection, selectionArgs);
            VaLog.logIfEnabled(TAG, "updateRecord result : {}", result);
            return result;
        } catch (SQLException e) {
            VaLog.logError(TAG, "updateRecord exception");
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "updateRecord IllegalStateException");
        }
        return 0;
    }

    /**
     * Accepts null, so finally blocks can call it even when the query itself threw before a cursor
     * was assigned.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
