/*
 * Implements MapHandleInterface with no map action: every method only writes an error log naming
 * itself, and preResponse returns false. Callers get no exception and no effect, so a call routed
 * here shows only in the logs.
 */
package com.huawei.vassistant.phoneaction.navigation;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;

import java.util.List;

/**
 * 为适配不同地图服务加入伪装类
 */
public class PseudoMapHandle implements MapHandleInterface {
    private static final String TAG = "PseudoMapHandle";

    @Override
    public void init() {
        VaLog.logError(TAG, "init error");
    }

    @Override
    public void destroy() {
        VaLog.logError(TAG, "destroy error");
    }

    @Override
    public void startNavi(PoiInfoBean orignPoiInfo,
        PoiInfoBean destinationPoiInfo, List<PoiInfoBean> poiList, String poirListIndex) {
        VaLog.logError(TAG, "startNavi error");
    }

    @Override
    public void transpotationQuery(String travel, String routeType, int type) {
        VaLog.logError(TAG, "transpotationQuery error");
    }

    @Override
    public void routeQuery(PoiInfoBean originPoiInfo, PoiInfoBean destinationPoiInfo, String showLprType, int type) {
        VaLog.logError(TAG, "routeQuery error");
    }

    @Override
    public void preferenceUpdate(int preferenceType) {
        VaLog.logError(TAG, "preferenceUpdate error");
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.logError(TAG, "navigationRoadInfoQuery error");
    }

    @Override
    public void locationQuery(String query, String locType) {
        VaLog.logError(TAG, "locationQuery error");
    }

    @Override
    public void alongWayQuery(int type) {
        VaLog.logError(TAG, "alongWayQuery error");
    }

    @Override
    public void howFarQuery(int type) {
        VaLog.logError(TAG, "howFarQuery error");
    }

    @Override
    public void howLongQuery(int type) {
        VaLog.logError(TAG, "howLongQuery error");
    }

    @Override
    public void redirectQuery(RedirectQueryBean bean) {
        VaLog.logError(TAG, "redirectQuery error");
    }

    @Override
    public void volumeMute(int type) {
        VaLog.logError(TAG, "volumeMute error");
    }

    @Override
    public void operateFullRoute(int type) {
        VaLog.logError(TAG, "operateFullRoute error");
    }

    @Override
    public void operateBroadCastMode(int type) {
        VaLog.logError(TAG, "operateBroadCastMode error");
    }

    @Override
    public void operateRadarDetector(int type) {
        VaLog.logError(TAG, "operateRadarDetector error");
    }

    @Override
    public void operateTrafficStatus(int type) {
        VaLog.logError(TAG, "operateTrafficStatus error");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        VaLog.logError(TAG, "operateVolumeAdjust error");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        VaLog.logError(TAG, "preResponse error");
        return false;
    }

    @Override
    public void operateMapZoom(int type) {
        VaLog.logError(TAG, "operateMapZoom error");
    }

    @Override
    public void exitNavigation() {
        VaLog.logError(TAG, "exitNavigation error");
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack executeTtsCallBack) {
        VaLog.logError(TAG, "setExecuteTtsCallBack error");
    }
}
