/*
 * Maps one row of the single resource table between a Cursor and ContentValues, using the column
 * names from Contract.SingleResData. The class has public fields and getters but no setters, so
 * values are assigned directly to the fields.
 */
package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.ids.pdk.db.local.Contract.SingleResData;

/**
 * A row of the single resource table: one resource file of a downloaded pack.
 */
public class LocalSingleResInfo {
    public String originId;
    public String resId;
    public String resValue;
    public String resPath;
    public int encryptMode;
    public String dataVersion;

    /**
     * Reads the row the cursor is on. A missing column among the six makes getColumnIndexOrThrow
     * throw IllegalArgumentException.
     */
    public static LocalSingleResInfo fromCursor(Cursor cursor) {
        LocalSingleResInfo info = new LocalSingleResInfo();
        info.originId = cursor.getString(cursor.getColumnIndexOrThrow(SingleResData.ORIGIN_ID));
        info.resId = cursor.getString(cursor.getColumnIndexOrThrow(SingleResData.RES_ID));
        info.resValue = cursor.getString(cursor.getColumnIndexOrThrow(SingleResData.RES_VALUE));
        info.resPath = cursor.getString(cursor.getColumnIndexOrThrow(SingleResData.RES_PATH));
        info.encryptMode = cursor.getInt(cursor.getColumnIndexOrThrow(SingleResData.ENCRYPT_MODE));
        info.dataVersion = cursor.getString(cursor.getColumnIndexOrThrow(SingleResData.DATA_VERSION));
        return info;
    }

    /**
     * Writes all six columns, null strings included, so an update replaces each stored value.
     * encryptMode is written as an int, the same type fromCursor reads.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SingleResData.ORIGIN_ID, originId);
        values.put(SingleResData.RES_ID, resId);
        values.put(SingleResData.RES_VALUE, resValue);
        values.put(SingleResData.RES_PATH, resPath);
        values.put(SingleResData.ENCRYPT_MODE, encryptMode);
        values.put(SingleResData.DATA_VERSION, dataVersion);
        return values;
    }

    public String getOriginId() {
        return originId;
    }

    public String getResId() {
        return resId;
    }

    public String getResValue() {
        return resValue;
    }

    public String getResPath() {
        return resPath;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getDataVersion() {
        return dataVersion;
    }
}
