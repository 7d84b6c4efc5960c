/*
 * Describes a place search: a place name and type, a nearby flag, a count condition and two flags
 * read from differently named JSON keys. The accessors are plain, but the nearby getter is named
 * getNearbySearch rather than isNearbySearch.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class PoiSearchBean extends Payload {
    /**
     * Gson binds the JSON key naviDestSearch here and lastSelectShortCut to isShortCut, and both
     * stay false when their key is absent.
     */
    @SerializedName("naviDestSearch")
    public boolean isDestSearch = false;
    @SerializedName("lastSelectShortCut")
    public boolean isShortCut = false;
    public boolean nearbySearch;
    public String placeName;
    public String placeType;
    /**
     * The JSON key is the uppercase POICountCondition, and Gson matches key names exactly.
     */
    @SerializedName("POICountCondition")
    public int poiCountCondition;

    public boolean getNearbySearch() {
        return this.nearbySearch;
    }

    public String getPlaceName() {
        return this.placeName;
    }

    public String getPlaceType() {
        return this.placeType;
    }

    public int getPoiCountCondition() {
        return this.poiCountCondition;
    }

    public boolean isDestSearch() {
        return this.isDestSearch;
    }

    public boolean isShortCut() {
        return this.isShortCut;
    }

    public void setDestSearch(boolean destSearch) {
        this.isDestSearch = destSearch;
    }

    public void setNearbySearch(boolean nearbySearch) {
        this.nearbySearch = nearbySearch;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setPoiCountCondition(int poiCountCondition) {
        this.poiCountCondition = poiCountCondition;
    }

    public void setShortCut(boolean shortCut) {
        this.isShortCut = shortCut;
    }
}
