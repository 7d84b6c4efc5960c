/*
 * Reads and writes frequency control rows through the ids content provider, each row found by its
 * data tag and data keys. Every method first resolves the provider uri and a ContentResolver from
 * the app context. When either is missing, the method gives up with an empty result or -1. A null
 * data keys value is stored and matched as an empty string, so a row inserted with null keys is
 * found again by a query with null keys.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * The frequency control rows of the ids provider, keyed by data tag and data keys.
 */
public class LocalFrequencyControlInfoDao {
    public static final String TAG = "LocalFrequencyControlInfoDao";

    /**
     * Selection with two placeholders; keyArgs supplies the values in the same order, tag then
     * keys.
     */
    private static final String WHERE_TAG_AND_KEYS = Contract.FrequencyControlData.DATA_TAG + "=? AND "
        + Contract.FrequencyControlData.DATA_KEYS + "=?";

    private LocalFrequencyControlInfoDao() {
    }

    public static LocalFrequencyControlInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority(Contract.FrequencyControlData.PATH);
    }

    private static Optional<ContentResolver> getResolver() {
        // Empty when no app context is available.
        return Optional.ofNullable(EnvironmentUtil.getAppContext()).map(context -> context.getContentResolver());
    }

    private static String[] keyArgs(String dataTag, String dataKeys) {
        // Maps null keys to ""; e.g. ("weather", null) gives {"weather", ""}, which matches rows
        // that insert wrote with null keys.
        return new String[] {dataTag, dataKeys == null ? "" : dataKeys};
    }

    /**
     * queryFrequencyControlInfo
     *
     * @param dataTag  data tag
     * @param dataKeys data keys
     * @return the row, if any
     */
    public Optional<LocalFrequencyControlInfo> queryFrequencyControlInfo(String dataTag, String dataKeys) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        // A null tag returns empty without touching the provider.
        if (dataTag == null || !uri.isPresent() || !resolver.isPresent()) {
            return Optional.empty();
        }
        // try-with-resources closes the cursor; a null cursor is allowed and simply not closed.
        try (Cursor cursor = resolver.get().query(uri.get(), null, WHERE_TAG_AND_KEYS, keyArgs(dataTag, dataKeys),
            null)) {
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.of(LocalFrequencyControlInfo.fromCursor(cursor));
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Only IllegalArgumentException and IllegalStateException are caught; after one of
            // them the method falls through to an empty result.
            IdsLog.e(TAG, "queryFrequencyControlInfo exception");
        }
        return Optional.empty();
    }

    /**
     * insertFrequencyControlInfo
     *
     * @param info row to insert
     * @return row id, -1 on failure
     */
    public long insertFrequencyControlInfo(LocalFrequencyControlInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (!uri.isPresent() || !resolver.isPresent()) {
            return -1L;
        }
        // Fills in empty keys on the caller's own object, so the caller sees the change.
        if (info.getDataKeys() == null) {
            info.setDataKeys("");
        }
        Uri inserted = resolver.get().insert(uri.get(), info.toContentValues());
        // The new row id is parsed from the returned uri; a null uri means the provider inserted
        // nothing.
        return inserted == null ? -1L : ContentUris.parseId(inserted);
    }

    /**
     * updateFrequencyControlInfo
     *
     * @param info row to write, found by its tag and keys
     * @return count of rows changed, -1 on failure
     */
    public long updateFrequencyControlInfo(LocalFrequencyControlInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (!uri.isPresent() || !resolver.isPresent()) {
            return -1L;
        }
        if (info.getDataKeys() == null) {
            info.setDataKeys("");
        }
        // Returns the provider's count of changed rows, 0 when no row has this tag and these keys.
        return resolver.get().update(uri.get(), info.toContentValues(), WHERE_TAG_AND_KEYS,
            keyArgs(info.getDataTag(), info.getDataKeys()));
    }

    /**
     * deleteFrequencyControlInfo
     *
     * @param info row to delete, found by its tag and keys
     * @return count of rows deleted, -1 on failure
     */
    public long deleteFrequencyControlInfo(LocalFrequencyControlInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (!uri.isPresent() || !resolver.isPresent()) {
            return -1L;
        }
        // Keys go through keyArgs, so null keys delete the row stored with empty keys.
        return resolver.get().delete(uri.get(), WHERE_TAG_AND_KEYS, keyArgs(info.getDataTag(), info.getDataKeys()));
    }

    private static class SingletonHolder {
        public static final LocalFrequencyControlInfoDao INSTANCE = new LocalFrequencyControlInfoDao();
    }
}
