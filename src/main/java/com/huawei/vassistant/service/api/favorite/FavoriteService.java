package com.huawei.vassistant.service.api.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Favorite related api.
 */
public interface FavoriteService {
    /**
     * Scope labels "read" and "write" for ids offering tokens. collect and unCollect take such a
     * token. Both queryList overloads promise a non-null list, so callers get an empty list rather
     * than null when nothing matches.
     */
    String IDS_READ = "read";
    String IDS_WRITE = "write";

    /**
     * Collect skill to server.
     *
     * @param bean promote skill info.
     * @param token ids offering token.
     * @return true if success.
     */
    boolean collect(FavoriteBean bean, String token);

    /**
     * Cancel Collect skill to server.
     *
     * @param bean promote skill info.
     * @param token ids offering token.
     * @return true if success.
     */
    boolean unCollect(FavoriteBean bean, String token);

    /**
     * queryList the favorite data.
     *
     * @param originEntry skillShare info
     * @param category category
     * @return favorite list of certain category.
     */
    @NonNull
    List<FavoriteBean> queryList(String category, @Nullable FavoriteBean originEntry);

    /**
     * queryList the favorite data.
     *
     * @param category category
     * @return favorite list of certain category.
     */
    @NonNull
    List<FavoriteBean> queryList(String category);

    /**
     * Sync data by category.
     *
     * @param category category to sync data.
     */
    void syncData(String category);
}
