// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api;

import com.huawei.hms.site.api.model.NearbySearchRequest;
import com.huawei.hms.site.api.model.NearbySearchResponse;
import com.huawei.hms.site.api.model.QuerySuggestionRequest;
import com.huawei.hms.site.api.model.QuerySuggestionResponse;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;

/**
 * Place search of Site Kit.
 */
public interface SearchService {
    void nearbySearch(NearbySearchRequest request, SearchResultListener<NearbySearchResponse> listener);

    void textSearch(TextSearchRequest request, SearchResultListener<TextSearchResponse> listener);

    void querySuggestion(QuerySuggestionRequest request, SearchResultListener<QuerySuggestionResponse> listener);
}
