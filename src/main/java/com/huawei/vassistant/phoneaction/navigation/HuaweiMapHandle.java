package com.huawei.vassistant.phoneaction.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;

import java.util.List;

/**
 * huawei map
 */
public class HuaweiMapHandle implements MapHandleInterface {

    private static final String TAG = "HuaweiMapHandle";
    private static final String HOME = "home";
    private static final String COMPANY = "company";
    /**
     * Null when no callback is registered; sendToHuaweiMap then skips the status report.
     */
    public CallBackContract.ExecuteTtsCallBack ttsCallBack;
    /**
     * Private so that the holder's single instance is the only one.
     */
    private HuaweiMapHandle() {
    }

    /**
     * new an instance
     *
     * @return HuaweiMapHandle instance
     */
    public static HuaweiMapHandle getInstance() {
        // The holder class is initialised on first use, and the JVM runs class initialisation
        // once, so every caller gets the same instance.
        return SingletonHolder.getInstance();
    }

    @Override
    public void init() {
    }

    @Override
    public void startNavi(PoiInfoBean from, PoiInfoBean to, List<PoiInfoBean> passList, String strategy) {
        VaLog.logInfoOrError(TAG, "startNavi");
        // A null POI becomes an empty saddr or daddr value.
        String start = toLocationParam(from);
        String dest = toLocationParam(to);
        StringBuilder naviBuilder = new StringBuilder();
        naviBuilder.append("mapapp://navigation?");
        naviBuilder.append("saddr=").append(start).append("&");
        naviBuilder.append("daddr=").append(dest).append("&");
        naviBuilder.append("language=").append(CommonCountryUtil.getVoiceLocale(
            RegionVassistantConfig.getCurrentVoiceLang()).getLanguage()).append("&");
        naviBuilder.append("type=drive");
        Uri uri = Uri.parse(naviBuilder.toString());
        sendToHuaweiMap(uri);
    }

    @Override
    public void routeQuery(PoiInfoBean from, PoiInfoBean to, String strategy, int mode) {
        VaLog.logInfoOrError(TAG, "routeQuery");
        String start = toLocationParam(from);
        String dest = toLocationParam(to);
        // Same shape as the navigation URI but on the route path and with no language parameter.
        StringBuilder routeBuilder = new StringBuilder();
        routeBuilder.append("mapapp://route?");
        routeBuilder.append("saddr=").append(start).append("&");
        routeBuilder.append("daddr=").append(dest).append("&");
        routeBuilder.append("type=drive");
        Uri uri = Uri.parse(routeBuilder.toString());
        sendToHuaweiMap(uri);
    }

    @Override
    public void locationQuery(String address, String category) {
        VaLog.logInfoOrError(TAG, "locationQuery");
        // category is not used, and the address text is appended URI-encoded.
        Uri uri = Uri.parse("mapapp://nearbySearch?text=" + Uri.encode(address));
        sendToHuaweiMap(uri);
    }

    @Override
    public void transpotationQuery(String start, String type, int mode) {
        VaLog.logWarning(TAG, "transpotationQuery not implemented");
    }

    @Override
    public void exitNavigation() {
        VaLog.logInfoOrError(TAG, "exitNavigation");
        Uri uri = Uri.parse("mapapp://navigation?type=exit");
        sendToHuaweiMap(uri);
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.logWarning(TAG, "navigationRoadInfoQuery not implemented");
    }

    @Override
    public void operateMapZoom(int zoomIn) {
        VaLog.logWarning(TAG, "operateMapZoom not implemented");
    }

    @Override
    public void operateFullRoute(int fullRoute) {
        VaLog.logWarning(TAG, "operateFullRoute not implemented");
    }

    @Override
    public void operateTrafficStatus(int trafficStatus) {
        VaLog.logWarning(TAG, "operateTrafficStatus not implemented");
    }

    @Override
    public void operateBroadCastMode(int broadCastMode) {
        VaLog.logWarning(TAG, "operateBroadCastMode not implemented");
    }

    @Override
    public void operateVolumeAdjust(int volumeAdjust) {
        VaLog.logWarning(TAG, "operateVolumeAdjust not implemented");
    }

    @Override
    public void alongWayQuery(int alongWay) {
        VaLog.logWarning(TAG, "alongWayQuery not implemented");
    }

    @Override
    public void howFarQuery(int areaType) {
        VaLog.logWarning(TAG, "howFarQuery not implemented");
    }

    @Override
    public void howLongQuery(int pathType) {
        VaLog.logWarning(TAG, "howLongQuery not implemented");
    }

    @Override
    public void preferenceUpdate(int operation) {
        VaLog.logWarning(TAG, "preferenceUpdate not implemented");
    }

    @Override
    public void operateRadarDetector(int radarDetector) {
        VaLog.logWarning(TAG, "operateRadarDetector not implemented");
    }

    @Override
    public void volumeMute(int volumeMute) {
        VaLog.logWarning(TAG, "volumeMute not implemented");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        VaLog.logWarning(TAG, "preResponse not implemented");
        return false;
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.logWarning(TAG, "redirectQuery not implemented");
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack executeTtsCallBack) {
        // Passing null clears the callback.
        this.ttsCallBack = executeTtsCallBack;
    }

    @Override
    public void destroy() {
    }

    private static class SingletonHolder {
        public static final HuaweiMapHandle instance = new HuaweiMapHandle();

        public SingletonHolder() {
        }

        public static HuaweiMapHandle getInstance() {
            return instance;
        }
    }

    /**
     * Type 1 maps to "home" and type 2 to "company"; any other type gives latitude and longitude
     * joined by a comma, so 31.2 and 121.5 become "31.2,121.5". The coordinates are concatenated
     * as text and are not URI-encoded.
     */
    public final String toLocationParam(PoiInfoBean location) {
        if (location == null) {
            return "";
        }
        if (location.getType() == 1) {
            // home
            return HOME;
        } else if (location.getType() == 2) {
            // company
            return COMPANY;
        } else {
            return location.getLatitude() + "," + location.getLongitude();
        }
    }

    public final void sendToHuaweiMap(Uri uri) {
        VaLog.logIfEnabled(TAG, "sendIntent2HuaweiMap uri: " + uri, new Object[0]);
        Intent intent = new Intent();
        intent.setPackage("com.huawei.maps.app");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // NEW_TASK is required because the intent is started from the application context rather
        // than an activity; CLEAR_TOP clears activities above the target if it is already in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "Failed to start HuaweiMap");
        }
        // The callback receives code 0 and an empty message once startActivity has returned or its
        // ActivityNotFoundException has been logged.
        if (ttsCallBack != null) {
            ttsCallBack.executeStatus(0, "");
        }
    }
}
