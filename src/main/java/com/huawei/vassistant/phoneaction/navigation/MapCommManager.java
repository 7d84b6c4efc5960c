/*
 * Searches points of interest through the site search SDK and turns the hits into PoiInfoBean
 * lists. getPoiSearchResult checks the keyword and the location status, builds a client with
 * createSearchService, and tries a nearby search first. It falls back to a text search only when
 * the nearby one yields nothing. The SDK answers through callbacks, so each search blocks its
 * caller on a one-count latch for up to MAP_CALLBACK_WAIT_TIME_OUT and then maps the sites through
 * convertSitesToPoiList. The singleton holds no state between calls.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.hms.site.api.SearchResultListener;
import com.huawei.hms.site.api.SearchService;
import com.huawei.hms.site.api.SearchServiceFactory;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.NearbySearchRequest;
import com.huawei.hms.site.api.model.NearbySearchResponse;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.Site;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiResultBean;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 地图POI搜索通用能力管理类
 */
public class MapCommManager {
    private static final String TAG = "MapCommManager";

    /**
     * Milliseconds each search waits for its callback; getPoiSearchResult may run both searches in
     * turn, so one call can block for about twice this.
     */
    private static final long MAP_CALLBACK_WAIT_TIME_OUT = 3000;

    private MapCommManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final MapCommManager INSTANCE = new MapCommManager();

        public SingletonHolder() {
        }

        public static MapCommManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static MapCommManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * get poi search result
     *
     * @param poi poi.
     * @return poi search result
     */
    public PoiResultBean getPoiSearchResult(String poi, String city, boolean isConstruction) {
        // Checks run in order: empty keyword, then location status, then client creation; each
        // failure returns at once with only a result code set, so no search starts.
        VaLog.logInfoOrError(TAG, "getPoiSearchResult");
        PoiResultBean poiResultBean = new PoiResultBean();
        if (TextUtils.isEmpty(poi)) {
            poiResultBean.setResultCode(3);
            VaLog.logInfoOrError(TAG, "getPoiSearchResult: keyName is null");
            return poiResultBean;
        }
        int locationStatus = AppMgr.State.locationService.getLocationStatus();
        // Any nonzero location status is copied into the result code unchanged, so callers see the
        // location service's own code.
        if (locationStatus != 0) {
            VaLog.logWarning(TAG, "getPoiSearchResult: status is not correct, code: " + locationStatus);
            poiResultBean.setResultCode(locationStatus);
            return poiResultBean;
        }
        SearchService searchService = createSearchService();
        if (searchService == null) {
            VaLog.logWarning(TAG, "searchPoi: searchService is null");
            poiResultBean.setResultCode(3);
            return poiResultBean;
        }

        // The text search runs only when the nearby list is empty, so a single nearby hit is
        // enough to skip the wider search.
        List<PoiInfoBean> poiInfoBeans = searchNearbyPoi(poi, searchService);
        if (poiInfoBeans.isEmpty()) {
            poiInfoBeans = searchGlobalPoi(poi, searchService);
            if (poiInfoBeans.isEmpty()) {
                // Finding nothing is still code 0, but the list is never set, so callers must tell
                // an empty result from a found one by the list, not by the code.
                poiResultBean.setResultCode(0);
                return poiResultBean;
            }
        }
        poiResultBean.setPoiInfoBeanList(poiInfoBeans);
        poiResultBean.setResultCode(0);
        return poiResultBean;
    }

    /**
     * Create the search service client.
     */
    public SearchService createSearchService() {
        // Stays null if encoding the key fails, which getPoiSearchResult turns into code 3.
        SearchService searchService = null;
        try {
            searchService = SearchServiceFactory.create(AppConfig.getAppContext(),
                URLEncoder.encode("YOUR_SITE_API_KEY", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            VaLog.logError(TAG, "encode apikey error");
        }
        return searchService;
    }

    public final List<PoiInfoBean> searchNearbyPoi(String poi, SearchService searchService) {
        // 构造搜索请求参数类
        NearbySearchRequest request = new NearbySearchRequest();
        request.setQuery(poi);
        // Asks for up to 10 results within radius 50000, in the language of the current voice
        // locale.
        request.setPageSize(10);
        request.setRadius(50000);
        request.setLanguage(CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()).getLanguage());

        // Location is optional: when getLocationSync is empty, the request goes out with no centre
        // point.
        AppMgr.State.locationService.getLocationSync().map(locationInfoBean ->
                new Coordinate(Double.parseDouble(locationInfoBean.getLatitude()),
                        Double.parseDouble(locationInfoBean.getLongitude()))).ifPresent(request::setLocation);
        VaLog.logIfEnabled(TAG, "searchNearbyPoi request: query: " + request.getQuery());
        // The listener is an anonymous class that can capture only effectively final locals, so
        // the one-slot array carries the response out and the latch tells this thread when it has
        // arrived.
        boolean await = false;
        CountDownLatch latch = new CountDownLatch(1);
        final NearbySearchResponse[] responseHolder = new NearbySearchResponse[1];
        searchService.nearbySearch(request, new SearchResultListener<NearbySearchResponse>() {
            @Override
            public void onSearchResult(NearbySearchResponse nearbySearchResponse) {
                VaLog.logInfoOrError(TAG, "searchNearbyPoi onSearchResult");
                responseHolder[0] = nearbySearchResponse;
                // Counting down on both success and error lets the waiting thread return as soon
                // as the SDK answers, instead of waiting out the timeout.
                latch.countDown();
            }

            @Override
            public void onSearchError(SearchStatus searchStatus) {
                VaLog.logError(TAG, "searchNearbyPoi onSearchError: " + searchStatus.getErrorCode());
                latch.countDown();
            }
        });
        try {
            // await stays false on timeout or interrupt, so the response is not read in
            // those cases.
            await = latch.await(MAP_CALLBACK_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.logError(TAG, "searchNearbyPoi: InterruptedException");
        }
        // A null holder after a successful await means the error callback fired; a response that
        // arrives after the timeout lands in the array but is never read.
        if (await && responseHolder[0] != null) {
            return convertSitesToPoiList(responseHolder[0].getSites());
        }
        VaLog.logWarning(TAG, "searchNearbyPoi: wait response timeout");
        return Collections.emptyList();
    }

    public final List<PoiInfoBean> searchGlobalPoi(String poi, SearchService searchService) {
        // 构造搜索请求参数类
        TextSearchRequest request = new TextSearchRequest();
        request.setQuery(poi);
        request.setPageSize(10);
        request.setLanguage(CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()).getLanguage());

        AppMgr.State.locationService.getLocationSync().map(locationInfoBean ->
                new Coordinate(Double.parseDouble(locationInfoBean.getLatitude()),
                        Double.parseDouble(locationInfoBean.getLongitude()))).ifPresent(request::setLocation);
        VaLog.logIfEnabled(TAG, "searchGlobalPoi request: query: " + request.getQuery());
        boolean await = false;
        CountDownLatch latch = new CountDownLatch(1);
        final TextSearchResponse[] responseHolder = new TextSearchResponse[1];
        searchService.textSearch(request, new SearchResultListener<TextSearchResponse>() {
            @Override
            public void onSearchResult(TextSearchResponse textSearchResponse) {
                VaLog.logInfoOrError(TAG, "searchGlobalPoi onSearchResult");
                responseHolder[0] = textSearchResponse;
                latch.countDown();
            }

            @Override
            public void onSearchError(SearchStatus searchStatus) {
                VaLog.logError(TAG, "searchGlobalPoi onSearchError: " + searchStatus.getErrorCode());
                latch.countDown();
            }
        });
        try {
            await = latch.await(MAP_CALLBACK_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.logError(TAG, "searchGlobalPoi: InterruptedException");
        }
        if (await && responseHolder[0] != null) {
            return convertSitesToPoiList(responseHolder[0].getSites());
        }
        VaLog.logWarning(TAG, "searchGlobalPoi: wait response timeout");
        return Collections.emptyList();
    }


    /**
     * 封装Site转Poi List
     *
     * @param sites SearchService返回的sites
     * @return poi List
     */
    public List<PoiInfoBean> convertSitesToPoiList(List<Site> sites) {
        // Null or empty input returns the immutable empty list, so callers must not add to a list
        // that may come from this path.
        if (sites == null || sites.isEmpty()) {
            VaLog.logWarning(TAG, "convertSitesToPoiList: sites is Empty");
            return Collections.emptyList();
        }
        List<PoiInfoBean> poiList = new ArrayList<>();
        for (Site site : sites) {
            PoiInfoBean poiInfoBean = PoiInfoBean.builder()
                .setPlaceName(site.getName())
                .setPlaceDescription(site.getFormatAddress())
                .setDistance(site.getDistance() == null ? null
                    : String.format(Locale.ENGLISH, "%.1f", site.getDistance().doubleValue() / 1000))
                .setLat(Double.toString(site.getLocation().getLat()))
                .setLon(Double.toString(site.getLocation().getLng()))
                .build();
            poiList.add(poiInfoBean);
            VaLog.logIfEnabled(TAG, "searchResult: " + poiInfoBean);
        }
        return poiList;
    }

    /**
     * sharedData获取poi List
     *
     * @param sharedData sharedData
     * @return poi List
     */
    public List<PoiInfoBean> getPoiListFromSharedData(Map<String, Object> sharedData) {
        // The value under "poikey" must be a List; a null map, a missing key or any other type
        // gives an empty list.
        if (sharedData == null
            || !(sharedData.get("poikey") instanceof List<?>)) {
            VaLog.logError(TAG, "getPoiListFromSharedData: poi list is empty");
            return Collections.emptyList();
        }
        List<?> originList = (List<?>) sharedData.get("poikey");
        List<PoiInfoBean> newPoiList = new ArrayList<>();

        // All or nothing: one element that is not a PoiInfoBean discards the whole list. That
        // includes a null element, since instanceof is false for null.
        for (Object o : originList) {
            if (o instanceof PoiInfoBean) {
                newPoiList.add((PoiInfoBean) o);
            } else {
                return Collections.emptyList();
            }
        }
        return newPoiList;
    }

    /**
     * Lenient parse: null or empty gives 0 and "12.5" gives 12.5. Unparseable text such as "abc"
     * is logged and also gives 0, so a 0 cannot tell a failure from a real zero.
     */
    public double parseDoubleOrZero(String snumber) {
        if (TextUtils.isEmpty(snumber)) {
            return 0;
        } else {
            try {
                return Double.parseDouble(snumber);
            } catch (NumberFormatException e) {
                VaLog.logError(TAG, "NumberFormatException error");
                return 0;
            }
        }
    }
}
