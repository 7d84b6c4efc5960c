/*
 * Maps one frequency control row between the database and Java objects. fromCursor reads the
 * current row of a Cursor into a new instance, and toContentValues turns an instance back into
 * values for an insert or update. Both use the same six column names from
 * Contract.FrequencyControlData. The public fields and the getters and setters reach the same
 * state, so callers can use either.
 */
package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.ids.pdk.db.local.Contract.FrequencyControlData;

/**
 * A row of the frequency control table: when data with a tag and keys was last sent, its hash
 * and how often it was sent.
 */
public class LocalFrequencyControlInfo {
    public String dataTag;
    public String dataKeys;
    public String hashedValue;
    public long lastTime;
    public int queryFrequency;
    public int maxFrequency;

    /**
     * Reads the row the cursor is currently on, so the caller must have moved the cursor to a row
     * first. getColumnIndexOrThrow throws IllegalArgumentException when the query did not select
     * one of the six columns, so the projection must include them all.
     */
    public static LocalFrequencyControlInfo fromCursor(Cursor cursor) {
        LocalFrequencyControlInfo info = new LocalFrequencyControlInfo();
        info.dataTag = cursor.getString(cursor.getColumnIndexOrThrow(FrequencyControlData.DATA_TAG));
        info.dataKeys = cursor.getString(cursor.getColumnIndexOrThrow(FrequencyControlData.DATA_KEYS));
        info.hashedValue = cursor.getString(cursor.getColumnIndexOrThrow(FrequencyControlData.HASHED_VALUE));
        info.lastTime = cursor.getLong(cursor.getColumnIndexOrThrow(FrequencyControlData.LAST_TIME));
        info.queryFrequency = cursor.getInt(cursor.getColumnIndexOrThrow(FrequencyControlData.QUERY_FREQUENCY));
        info.maxFrequency = cursor.getInt(cursor.getColumnIndexOrThrow(FrequencyControlData.MAX_FREQUENCY));
        return info;
    }

    /**
     * Puts all six columns, nulls included. An update with these values therefore overwrites every
     * stored column, not only the ones that were set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FrequencyControlData.DATA_TAG, dataTag);
        values.put(FrequencyControlData.DATA_KEYS, dataKeys);
        values.put(FrequencyControlData.HASHED_VALUE, hashedValue);
        values.put(FrequencyControlData.LAST_TIME, lastTime);
        values.put(FrequencyControlData.QUERY_FREQUENCY, queryFrequency);
        values.put(FrequencyControlData.MAX_FREQUENCY, maxFrequency);
        return values;
    }

    public String getDataTag() {
        return dataTag;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public String getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(String dataKeys) {
        this.dataKeys = dataKeys;
    }

    public String getHashedValue() {
        return hashedValue;
    }

    public void setHashedValue(String hashedValue) {
        this.hashedValue = hashedValue;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getQueryFrequency() {
        return queryFrequency;
    }

    public void setQueryFrequency(int queryFrequency) {
        this.queryFrequency = queryFrequency;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(int maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
}
