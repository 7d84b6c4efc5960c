// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
// Site Kit searches Huawei's cloud; that service is not here, so every search reports an error
// status, as Site Kit does when the service cannot be reached.
package com.huawei.hms.site.api;

import android.content.Context;

import com.huawei.hms.site.api.model.NearbySearchRequest;
import com.huawei.hms.site.api.model.NearbySearchResponse;
import com.huawei.hms.site.api.model.QuerySuggestionRequest;
import com.huawei.hms.site.api.model.QuerySuggestionResponse;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;

/**
 * Creates the search service.
 */
public class SearchServiceFactory {
    /**
     * Error code of Site Kit when its service cannot be reached.
     */
    public static final String ERROR_NETWORK = "010001";

    public static SearchService create(Context context, String apiKey) {
        return new SearchService() {
            @Override
            public void nearbySearch(NearbySearchRequest request, SearchResultListener<NearbySearchResponse> listener) {
                listener.onSearchError(unavailable());
            }

            @Override
            public void textSearch(TextSearchRequest request, SearchResultListener<TextSearchResponse> listener) {
                listener.onSearchError(unavailable());
            }

            @Override
            public void querySuggestion(QuerySuggestionRequest request,
                SearchResultListener<QuerySuggestionResponse> listener) {
                listener.onSearchError(unavailable());
            }
        };
    }

    private static SearchStatus unavailable() {
        return new SearchStatus(ERROR_NETWORK, "site service unavailable");
    }
}
