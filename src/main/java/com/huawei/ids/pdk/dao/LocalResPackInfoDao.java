/*
 * Reads and writes resource pack rows of the ids content provider, looked up by resource id. Each
 * method resolves the provider uri and a ContentResolver from the app context. It returns empty or
 * -1 when either is missing or when the id or row passed in is null. The download's install step
 * reads a pack's row here, changes its version and path, and writes it back through the update by
 * resource id.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * The resource pack rows of the ids provider.
 */
public class LocalResPackInfoDao {
    public static final String TAG = "LocalResPackInfoDao";

    /**
     * Selection used by query, update and delete, bound to a single resource id.
     */
    private static final String WHERE_RES_ID = Contract.ResPackageData.RES_ID + "=?";

    private LocalResPackInfoDao() {
    }

    public static LocalResPackInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority(Contract.ResPackageData.PATH);
    }

    private static Optional<ContentResolver> getResolver() {
        // Empty when no app context is available.
        return Optional.ofNullable(EnvironmentUtil.getAppContext()).map(context -> context.getContentResolver());
    }

    /**
     * queryResPackageInfo
     *
     * @param resId resource pack id
     * @return the row of the pack, if any
     */
    public Optional<LocalResPackInfo> queryResPackageInfo(String resId) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (resId == null || !uri.isPresent() || !resolver.isPresent()) {
            return Optional.empty();
        }
        // The cursor is closed by try-with-resources, which also accepts a null cursor.
        try (Cursor cursor = resolver.get().query(uri.get(), null, WHERE_RES_ID, new String[] {resId}, null)) {
            // Only the first row is read, even if more match.
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.of(LocalResPackInfo.fromCursor(cursor));
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Provider errors of these two kinds are logged and give an empty result.
            IdsLog.e(TAG, "queryResPackageInfo exception");
        }
        return Optional.empty();
    }

    /**
     * insertResPackInfo
     *
     * @param info row to insert
     * @return row id, -1 on failure
     */
    public long insertResPackInfo(LocalResPackInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (info == null || !uri.isPresent() || !resolver.isPresent()) {
            return -1L;
        }
        Uri inserted = resolver.get().insert(uri.get(), info.toContentValues());
        // Row id parsed from the uri the provider returns; a null uri means nothing was inserted.
        return inserted == null ? -1L : ContentUris.parseId(inserted);
    }

    /**
     * updateResPackInfo
     *
     * @param info row to write, found by its resource id
     * @return count of rows changed, -1 on failure
     */
    public int updateResPackInfo(LocalResPackInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (info == null || !uri.isPresent() || !resolver.isPresent()) {
            return -1;
        }
        // Matches on info's own resource id; returns 0 when no row has it.
        return resolver.get().update(uri.get(), info.toContentValues(), WHERE_RES_ID, new String[] {info.getResId()});
    }

    /**
     * deleteResPackInfo
     *
     * @param resId resource pack id
     * @return count of rows deleted, -1 on failure
     */
    public int deleteResPackInfo(String resId) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (resId == null || !uri.isPresent() || !resolver.isPresent()) {
            return -1;
        }
        // Returns the count of rows deleted, 0 when none match; the pack's single resource rows
        // are kept by LocalSingleResInfoDao and are not touched here.
        return resolver.get().delete(uri.get(), WHERE_RES_ID, new String[] {resId});
    }

    private static class SingletonHolder {
        public static final LocalResPackInfoDao INSTANCE = new LocalResPackInfoDao();
    }
}
