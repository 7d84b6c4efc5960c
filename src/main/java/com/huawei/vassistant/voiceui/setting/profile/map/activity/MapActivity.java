/*
 * Lets the user pick a home or company address on a map and store it in the profile, with mapType
 * from the launching intent choosing the title, the starting address and where the result is
 * saved. When the map is ready, initFromProfile places the first marker from the saved profile
 * address or the cached device location, or else centres on a fixed default. Map taps
 * reverse-geocode the point, while typing in the search view runs a suggestion search whose
 * results replace the map with a pickable list. selectedAddress is the shared state: these paths
 * fill it and the action bar's end action saves it. The searchAllowed flag makes the listener drop
 * the one search response caused by filling the search box from code.
 */
package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.site.api.SearchResultListener;
import com.huawei.hms.site.api.SearchService;
import com.huawei.hms.site.api.model.Coordinate;
import com.huawei.hms.site.api.model.QuerySuggestionRequest;
import com.huawei.hms.site.api.model.QuerySuggestionResponse;
import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.Site;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.MapCommManager;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phonebase.bean.common.Address;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.service.api.location.LocationInfoBean;
import com.huawei.vassistant.voiceui.R;
import com.huawei.ziri.util.ProfileAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapActivity extends ToolBarBaseActivity implements OnMapReadyCallback {

    private static final String TAG = "MapActivity";
    /**
     * Camera target used only when no cached device location exists.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(52.37682, 4.89371);

    /**
     * Null until onMapReady runs; showMarker returns early while it is null.
     */
    public HuaweiMap huaweiMap;

    /**
     * Address written to the profile when the end action fires; updateAddress edits it in place,
     * while clearing the query or picking a list row replaces the object.
     */
    public Address selectedAddress = new Address();

    public LatLng selectedLatLng;

    /**
     * Cleared when falling back to DEFAULT_LOCATION, so onMapReady skips the zoom to 17.
     */
    public boolean shouldZoom = true;


    /**
     * The single marker on the map; showMarker removes it before adding the next.
     */
    public Marker marker;

    public String searchText;

    public SearchService searchService;

    /**
     * Keyed by list position in the same order as the adapter's rows, so onItemClick can look up
     * the tapped row by position.
     */
    public SparseArray<Address> searchResults = new SparseArray<>();

    /**
     * Becomes true at the first non-empty query and stays so, keeping OK enabled from then on.
     */
    public boolean textChanged;

    /**
     * 0 selects home and 1 selects company; it stays -1 when the intent lacks the extra.
     */
    public int mapType;

    /**
     * False means the next search response, whatever its content, is discarded and the flag set
     * back to true.
     */
    public boolean searchAllowed;

    public MapView mapView;

    public ActionBarUI actionBarUi;

    public ListView listView;

    public HwSearchView searchView;

    public RelativeLayout mapLayout;

    public SearchResultListener<QuerySuggestionResponse> searchListener
            = new SearchResultListener<QuerySuggestionResponse>() {
        // Return search results to the caller when search is successful.
        @Override
        public void onSearchResult(QuerySuggestionResponse results) {
            VaLog.info(TAG, "onSearchResult");

            // Code paths call setQuery and then clear this flag, so the async response to that
            // programmatic query is skipped here.
            if (searchAllowed == false) {
                searchAllowed = true;
                return;
            }


            if (results == null) {
                VaLog.error(TAG, "results null");
                return;
            }

            List<Site> sites = results.getSites();

            if (sites == null || sites.size() <= 0) {
                VaLog.error(TAG, "sites null");
                return;
            }

            // A null conversion result hides the list without filling it.
            List<PoiInfoBean> poiList = MapCommManager.getInstance().convertSitesToPoiList(sites);
            searchResults.clear();
            List<String> nameList = new ArrayList<>(0);

            if (poiList == null) {
                showSearchList(false);
                return;
            }
            VaLog.info(TAG, "onSearchResult poiList size : " + poiList.size());

            int i = 0;

            for (PoiInfoBean bean : poiList) {
                // Unparseable coordinates become 0.0, which isInvalidAddress rejects, so picking
                // such a row sets the name but not the marker.
                double lat = parseCoordinate(bean.getLatitude());
                double lng = parseCoordinate(bean.getLongitude());
                Address address =
                        new Address(bean.getName(), bean.getDetailAddress(),
                                bean.getDesc(), -1, bean.getDistance(), lat, lng);

                // i counts rows, so key 0 matches list row 0, key 1 row 1, and so on.
                searchResults.put(i, address);
                nameList.add(bean.getName() + ", " + bean.getDetailAddress());
                i++;
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                    (MapActivity.this,
                            R.layout.location_settings_listview_layout, R.id.content_text, nameList);
            listView.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();

            // The list shows only when at least one row was built.
            showSearchList(nameList.size() > 0);



        }

        // Return search errors to the caller if error occur.
        @Override
        public void onSearchError(SearchStatus status) {
            VaLog.error(TAG, "Error : " + status.getErrorCode() + " ," + status.getErrorMessage());
            // Reset here too, so an error in the skipped search does not leave later responses
            // blocked.
            searchAllowed = true;
            searchResults.clear();
            showSearchList(false);
        }
    };

    /**
     * Must run after mapType is read, since the title depends on it; any other type logs an error
     * and leaves the title unset.
     */
    public final void initActionBar() {
        actionBarUi = new ActionBarUI(this, toolbar);

        if (mapType == 0) {
            actionBarUi.setTitle(ZiriUtil.getStringOrDefault(R.string.profile_setting_home, ""));
        } else if (mapType == 1) {
            actionBarUi.setTitle(ZiriUtil.getStringOrDefault(R.string.profile_setting_company, ""));
        } else {
            VaLog.e(TAG, " type error");
        }
        actionBarUi.setStartIcon(R.drawable.button_ok_selector);
        // Enables both buttons, then disables OK again until the query text first changes.
        setActionBarEnabled(true);
        setActionBarOk(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarUi.setActionBarListener(new ActionBarUI.ActionBarListener() {
            @Override
            public void onAction(ActionBarUI.Action action) {
                switch (action) {
                    // Start closes without saving; end saves selectedAddress, then closes. Both
                    // disable the bar first so a second tap cannot act again.
                    case ONSTART:
                        setActionBarEnabled(false);
                        finish();
                        break;
                    case ONEND:
                        setActionBarEnabled(false);
                        saveAddress(selectedAddress);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public final void setActionBarEnabled(boolean isEnable) {
        if (isEnable) {
            setActionBarBack(true);
            setActionBarOk(true);
        } else {
            setActionBarBack(false);
            setActionBarOk(false);
        }
    }

    public void setActionBarBack(boolean isEnable) {
        if (actionBarUi != null) {
            actionBarUi.setStartViewEnabled(this, isEnable);
        }
    }

    public void setActionBarOk(boolean isEnable) {
        if (actionBarUi != null) {
            actionBarUi.setEndViewEnabled(this, isEnable);
        }
    }

    public final void initSearchView() {
        textChanged = false;
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new TextListener());
    }

    private class TextListener implements SearchView.OnQueryTextListener {


        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the search view; results come only from
            // text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // An empty query drops the current selection and shows the map again, yet searchPoi
            // below still runs with it.
            if (query.isEmpty()) {
                selectedLatLng = null;
                searchText = null;
                selectedAddress = new Address();
                showSearchList(false);
            } else {
                textChanged = true;
            }

            if (textChanged) {
                setActionBarOk(true);
            }
            searchPoi(query);

            return false;
        }
    }

    /**
     * Returns 0.0 for empty or malformed text, for example "52.1" gives 52.1 and "abc" gives 0.0,
     * and callers treat 0.0 as an invalid coordinate.
     */
    public final double parseCoordinate(String coordinate) {
        double num = 0.0;
        if (TextUtils.isEmpty(coordinate)) {
            return num;
        }
        try {
            num = Double.parseDouble(coordinate);
            return num;
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "NumberFormatException error");
        }
        return num;
    }

    public final void initFromProfile() {
        ProfileAddress profileAddress;
        // Any type other than 0, including -1, reads the company address.
        if (mapType == 0) {
           profileAddress = ProfileUtil.getHomeAddress();
        } else {
            profileAddress = ProfileUtil.getCompanyAddress();
        }

        if (profileAddress != null) {
            LatLng latLng = new LatLng(profileAddress.getLatitude(), profileAddress.getLongitude());
            showMarker(latLng);
            searchText = profileAddress.getName();
            // setQuery changes the text, which goes through the text listener and starts a search;
            // clearing searchAllowed right after makes that response be ignored.
            searchView.setQuery(searchText, false);
            searchAllowed = false;
            // The profile name serves as both name and detail address.
            updateAddress(searchText, latLng.latitude,
                    latLng.longitude, searchText);
        } else {
            moveToCachedLocation();
        }
    }

    /**
     * Uses the cached location service result; with none, it only moves the camera and leaves
     * selectedAddress empty.
     */
    public final void moveToCachedLocation() {
        LocationInfoBean locationCache =
                (LocationInfoBean) AppMgr.State.locationService.getLocationAsync().orElse(null);
        if (locationCache == null) {
            VaLog.info(TAG, "locationCache is null");
            shouldZoom = false;
            huaweiMap.moveCamera(
                    CameraUpdateFactory.newLatLng(DEFAULT_LOCATION));
        } else {
            LatLng latLng = new LatLng(
                    parseCoordinate(locationCache.getLatitude()),
                    parseCoordinate(locationCache.getLongitude()));
            showMarker(latLng);
            searchText = locationCache.getAddress();
            searchView.setQuery(searchText, false);
            searchAllowed = false;

            updateAddress(searchText, latLng.latitude,
                    latLng.longitude, searchText);
        }
    }

    /**
     * Picking a row copies its name into the search box, hides the keyboard and the list, and, if
     * the coordinates are valid, moves the marker and makes the row the selected address.
     */
    public final void initListView() {
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VaLog.info(TAG, "onItemClick position" + position);
                // Guards against taps that arrive after the results were cleared by an empty query
                // or a search error.
                if (searchResults.size() > 0) {
                    Address address = searchResults.get(position);
                    if (address != null) {
                        String name = address.getName();

                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        searchAllowed = false;
                        searchView.setQuery(name, false);
                        searchText = name;
                        InputMethodUtil.hideSoftInputFromWindow(searchView, 0);
                        // With invalid coordinates the box shows the new name but the marker and
                        // selectedAddress keep their earlier values.
                        if (!isInvalidAddress(address)) {
                            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                            showMarker(latLng);
                            selectedAddress = address;
                        }
                    }
                }

                showSearchList(false);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast before any layout is set, so no views or map are created.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.mapview_activity);

        mapView = (MapView) findViewById(R.id.memory_mapview);
        mapLayout = findViewById(R.id.map_layout);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        // MapView needs its own onCreate before getMapAsync; onMapReady then runs later with the
        // map.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initActionBar, which uses it for the title.
            mapType = SecureIntentUtil.getIntExtra(intent, "mapType", -1);
        } else {
            VaLog.error(TAG, "intent is null");
        }
        searchAllowed = true;
        initActionBar();
        initSearchView();
        initListView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * initFromProfile must follow the assignment of huaweiMap, because showMarker returns while it
     * is null and moveToCachedLocation calls it directly.
     */
    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        VaLog.info(TAG, "onMapReady");
        this.huaweiMap = huaweiMap;
        this.huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
        this.huaweiMap.setOnMapClickListener(new HuaweiMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                VaLog.info(TAG, "onMapClick");
                // The geocoder call here is synchronous, and the marker is placed even if no
                // address is found.
                reverseGeocode(latLng);
                showMarker(latLng);
                InputMethodUtil.hideSoftInputFromWindow(searchView, 0);
            }
        });

        initFromProfile();

        // A 17.0 zoom is applied after the first camera move, unless the default-location fallback
        // cleared shouldZoom.
        if (shouldZoom) {
            this.huaweiMap.moveCamera(
                    CameraUpdateFactory.zoomTo(17.0F));
        }


    }

    /**
     * Asks the platform Geocoder for at most one address in the voice locale and uses its first
     * address line as both name and detail; an IOException or an empty result leaves the search
     * text and selectedAddress unchanged.
     */
    public final void reverseGeocode(LatLng latLng) {
        if (isInvalidLatLng(latLng)) {
            VaLog.error(TAG, "invalid latLng");
            return;
        }

        String addressLine = null;
        Geocoder geocoder = new Geocoder(this,
                CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()));
        List<android.location.Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            VaLog.error(TAG, "getFromLocation error");
        }
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        addressLine = addresses.get(0).getAddressLine(0);
        searchText = addressLine;
        VaLog.debug(TAG, "selectedAddress： " + searchText);
        searchView.setQuery(searchText, false);
        searchAllowed = false;
        updateAddress(searchText, latLng.latitude,
                latLng.longitude, searchText);
    }


    @Override
    public void onPause() {
        // The map view is paused before the activity's own onPause, while the other lifecycle
        // forwards follow the super call.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }


    /**
     * Replaces any earlier marker with one at latLng, records it as selectedLatLng and animates
     * the camera there; an invalid point or an unready map changes nothing.
     */
    public final void showMarker(LatLng latLng) {
        VaLog.info(TAG, "showMark ");
        if (isInvalidLatLng(latLng)) {
            VaLog.error(TAG, "showMark invalid latLng");
            return;
        }

        if (huaweiMap == null) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        selectedLatLng = latLng;
        MarkerOptions options = new MarkerOptions();
        options.position(selectedLatLng);
        marker = huaweiMap.addMarker(options);
        animateMapTo(selectedLatLng);
    }


    public final synchronized void animateMapTo(LatLng latLng) {
        VaLog.info(TAG, "animateMap ");
        // Stopping the running animation first means rapid taps end with the camera on the latest
        // point.
        huaweiMap.stopAnimation();
        huaweiMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }


    /**
     * Does nothing when selectedAddress is null; otherwise it overwrites the four fields of the
     * current object.
     */
    public final void updateAddress(String name, double latitude, double longitude, String detailAdress) {
        if (selectedAddress != null) {
            selectedAddress.setName(name);
            selectedAddress.setLatitude(latitude);
            selectedAddress.setLongitude(longitude);
            selectedAddress.setDetailAddress(detailAdress);
        }

    }

    public final void searchPoi(String query) {
        // A new service is obtained on every keystroke, and a null one ends the search with no
        // response.
        searchService = MapCommManager.getInstance().createSearchService();
        if (searchService == null) {
            VaLog.e(TAG, "searchPoi: searchService is null");
            return;
        }

        QuerySuggestionRequest request = new QuerySuggestionRequest();
        request.setQuery(query);

        // query location by latitude & longitude
        LocationInfoBean locationCache =
                (LocationInfoBean) AppMgr.State.locationService.getLocationAsync().orElse(null);

        // When a cached location exists, results are biased toward it within the 50000 radius set
        // below.
        if (locationCache != null) {
            Coordinate location = new Coordinate(
                    parseCoordinate(locationCache.getLatitude()),
                    parseCoordinate(locationCache.getLongitude()));
            request.setLocation(location);
        }

        request.setRadius(50000);
        request.setLanguage(CommonCountryUtil.getVoiceLocale(
                RegionVassistantConfig.getCurrentVoiceLang()).getLanguage());

        // Call the suggestion search API.
        searchService.querySuggestion(request, searchListener);

    }

    /**
     * Either coordinate exactly 0.0 makes the address invalid, e.g. (0.0, 4.9) is rejected,
     * matching parseCoordinate's fallback value.
     */
    public final boolean isInvalidAddress(Address address) {
        if (address == null) {
            return true;
        }
        return address.getLatitude() == 0.0 || address.getLongitude() == 0.0;
    }

    public static boolean isInvalidLatLng(LatLng latLng) {
        if (latLng == null) {
            return true;
        }
        return latLng.latitude == 0.0 || latLng.longitude == 0.0;
    }

    /**
     * An invalid address stores an empty ProfileAddress for the chosen type, and the slot report's
     * last argument differs between the two cases; a type other than 0 or 1 saves nothing.
     */
    public final void saveAddress(Address address) {

        if (mapType == 0) {
            if (!isInvalidAddress(address)) {
                RegionProfileUtil.saveHomeAddress(new ProfileAddress(address));
                ProfileUtil.reportSlotInfo("homeAddress", "2", "1");
            } else {
                RegionProfileUtil.saveHomeAddress(new ProfileAddress());
                ProfileUtil.reportSlotInfo("homeAddress", "2", "2");
            }
        } else {
            if (mapType == 1) {
                if (!isInvalidAddress(address)) {
                    RegionProfileUtil.saveCompanyAddress(new ProfileAddress(address));
                    ProfileUtil.reportSlotInfo("companyAddress", "2", "1");
                } else {
                    RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
                    ProfileUtil.reportSlotInfo("companyAddress", "2", "2");
                }
            }
        }
    }

    /**
     * The map layout and the result list are never visible together.
     */
    public final void showSearchList(boolean isShow) {
        VaLog.info(TAG, "showSearchList isShow  " + isShow);
        if (isShow) {
            mapLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
