// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api;

import com.huawei.hms.site.api.model.SearchStatus;

/**
 * Receives the result of a place search.
 *
 * @param <T> response type
 */
public interface SearchResultListener<T> {
    void onSearchResult(T result);

    void onSearchError(SearchStatus status);
}
