/*
 * Reads and writes per-file resource rows of the ids content provider, each tied to its pack by
 * origin id and named by its resource id. Both queries go through one helper that collects every
 * matching row into a list; the single-row query takes the first entry of that list. Deleting by
 * pack id removes all rows of the pack, which a download's install does before inserting one row
 * per unpacked file.
 */
package com.huawei.ids.pdk.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.db.local.Contract;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The single resource rows of the ids provider, keyed by their pack (origin id) and resource id.
 */
public class LocalSingleResInfoDao {
    public static final String TAG = "LocalSingleResInfoDao";

    private static final String WHERE_ORIGIN_ID = Contract.SingleResData.ORIGIN_ID + "=?";

    /**
     * Origin id first, then resource id; query arguments must keep that order.
     */
    private static final String WHERE_ORIGIN_AND_RES_ID = WHERE_ORIGIN_ID + " AND " + Contract.SingleResData.RES_ID
        + "=?";

    private LocalSingleResInfoDao() {
    }

    public static LocalSingleResInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static Optional<Uri> getUri() {
        return Contract.getIdsProviderAuthority(Contract.SingleResData.PATH);
    }

    private static Optional<ContentResolver> getResolver() {
        return Optional.ofNullable(EnvironmentUtil.getAppContext()).map(context -> context.getContentResolver());
    }

    /**
     * Returns a new list, never null; it is empty when the provider is unavailable or nothing
     * matches.
     */
    private List<LocalSingleResInfo> query(String selection, String[] args) {
        List<LocalSingleResInfo> result = new ArrayList<>();
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (!uri.isPresent() || !resolver.isPresent()) {
            return result;
        }
        try (Cursor cursor = resolver.get().query(uri.get(), null, selection, args, null)) {
            // moveToNext walks every row starting from before the first; a null cursor ends the
            // loop at once.
            while (cursor != null && cursor.moveToNext()) {
                result.add(LocalSingleResInfo.fromCursor(cursor));
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // On these exceptions the rows already read are kept and returned.
            IdsLog.e(TAG, "querySingleResInfo exception");
        }
        return result;
    }

    /**
     * querySingleResInfo
     *
     * @param resId resource pack id
     * @return the resources of the pack
     */
    public List<LocalSingleResInfo> querySingleResInfo(String resId) {
        if (resId == null) {
            // A fresh empty list rather than a shared one, so callers may add to it.
            return new ArrayList<>();
        }
        return query(WHERE_ORIGIN_ID, new String[] {resId});
    }

    /**
     * querySingleResInfo
     *
     * @param resId    resource pack id
     * @param subResId resource id within the pack
     * @return the resource, if any
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String resId, String subResId) {
        if (resId == null || subResId == null) {
            return Optional.empty();
        }
        // All matching rows are read, then the first is kept.
        return query(WHERE_ORIGIN_AND_RES_ID, new String[] {resId, subResId}).stream().findFirst();
    }

    /**
     * insertSingleResInfo
     *
     * @param info resource row
     */
    public void insertSingleResInfo(LocalSingleResInfo info) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (uri.isPresent() && resolver.isPresent()) {
            // The insert result is not reported; without a context or uri nothing is written.
            resolver.get().insert(uri.get(), info.toContentValues());
        }
    }

    /**
     * deleteSingleResInfo
     *
     * @param resId resource pack id
     * @return count of rows deleted, -1 on failure
     */
    public int deleteSingleResInfo(String resId) {
        Optional<Uri> uri = getUri();
        Optional<ContentResolver> resolver = getResolver();
        if (resId == null || !uri.isPresent() || !resolver.isPresent()) {
            return -1;
        }
        // Removes every resource of the pack; the count is 0 when it had none.
        return resolver.get().delete(uri.get(), WHERE_ORIGIN_ID, new String[] {resId});
    }

    private static class SingletonHolder {
        public static final LocalSingleResInfoDao INSTANCE = new LocalSingleResInfoDao();
    }
}
