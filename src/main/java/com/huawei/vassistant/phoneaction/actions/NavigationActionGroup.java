/*
 * Maps navigation voice actions (exit, go back, location query, current position, route query,
 * start navigation and address-list selection) onto a map handle from MapHandleFactory. Most
 * actions first store the payload's responses in responseList, then call the handle, which reports
 * back through the shared executeCallBack with a status code. getTtsText turns that code into
 * spoken text from the matching response. The actions return different codes: 1 after dispatching,
 * 2 for a list selection, 0 for start navigation and 4 when a destination is missing.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.base.BaseNaviActionGroup;
import com.huawei.vassistant.phoneaction.navigation.CallBackContract;
import com.huawei.vassistant.phoneaction.navigation.MapCommManager;
import com.huawei.vassistant.phoneaction.navigation.MapHandleFactory;
import com.huawei.vassistant.phoneaction.navigation.MapHandleInterface;
import com.huawei.vassistant.phoneaction.navigation.NavigationReportUtils;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phoneaction.payload.location.LocationQueryPayload;
import com.huawei.vassistant.phoneaction.payload.navigation.LocationQueryBean;
import com.huawei.vassistant.phoneaction.payload.navigation.NavigationToBean;
import com.huawei.vassistant.phoneaction.payload.navigation.OperatePayload;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.ResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RouteQueryBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;

import java.util.List;
import java.util.Optional;

/**
 * deal with navi semantics
 *
 */
public class NavigationActionGroup extends BaseNaviActionGroup {
    public static final String TAG = "NavigationActionGroup";
    /**
     * Overwritten by each action that carries responses and read when a status callback fires, so
     * a late callback uses whichever list was stored last.
     */
    public List<ResponseBean> responseList;

    /**
     * One instance shared by every handle created here; goBackNavigation and handleNotNaviTts also
     * call it directly.
     */
    public final CallBackContract.ExecuteTtsCallBack executeCallBack = new CallBackContract.ExecuteTtsCallBack() {
        @Override
        public void executeStatus(int status, String address) {
            VaLog.info(TAG, "status = " + status);
            // Status 5 speaks the address passed in as is; the other statuses look up
            // responseList.
            String ttsText = getTtsText(status, address);
            sendTextToSpeak(ttsText);
        }

        @Override
        public void removeFloatWindow() {
            removeFloatView();
        }
    };

    /**
     * A new handle is created on each call, always for the same fixed package name.
     */
    private MapHandleInterface getMapHandle(CallBackContract.ExecuteTtsCallBack callBack) {
        return MapHandleFactory.getMapHandle(callBack, "com.huawei.maps.app");
    }

    /**
     * Compares the status with each result code as a string: status 3 matches "3" but not "03".
     * The first match wins.
     */
    private Optional<ResponseBean> getResponse(int resultCode) {
        if (responseList == null || responseList.isEmpty()) {
            return Optional.empty();
        }
        for (ResponseBean response : responseList) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                return Optional.of(response);
            }
        }
        return Optional.empty();
    }

    /**
     * Example: for status 100 and a response {resultCode "100", ttsText ["A","B"]}, it returns
     * "A". For codes 0 to 4 and 100, a missing response or an empty text list gives "", and any
     * unlisted status also gives "".
     */
    private String getTtsText(int status, String input) {
        String res;
        switch (status) {
            case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 100 :
                res = getResponse(status).map(ResponseBean::getTtsText)
                        .filter(values -> !values.isEmpty()).map(values -> values.get(0))
                        .orElse("");
                break;
            case 5 :
                res = input;
                break;
            default :
                VaLog.info(TAG, "status is error");
                res = "";
                break;
        }
        return res;
    }

    private void handleNotNaviTts() {
        VaLog.info(TAG, "handleNotNaviTts");
        // Status 3 is the code spoken when no navigation app is running.
        executeCallBack.executeStatus(3, "");
    }

    /**
     * 退出导航
     * @param operatePayload 操作相关参数
     * @return 操作结果
     */
    @Action(name = "NaviExit", nameSpace = "Navigation")
    public int exitNavigation(OperatePayload operatePayload) {
        responseList = operatePayload.getResponses();
        // Exit is sent only if a navigation app is running; otherwise only the status-3 text is
        // spoken.
        if (NavigationUtil.getRunningNaviApp().isPresent()) {
            MapHandleInterface naviHandle = getMapHandle(executeCallBack);
            naviHandle.exitNavigation();
            startFloatView();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 返回导航
     * @param operatePayload 操作相关参数
     * @return 操作结果
     */
    @Action(name = "GoBack", nameSpace = "Navigation")
    public int goBackNavigation(OperatePayload operatePayload) {
        responseList = operatePayload.getResponses();
        Optional<String> appPkg = NavigationUtil.getRunningNaviApp();
        if (appPkg.isPresent()) {
            // Brings the running navigation app to the front and speaks the status-0 text
            // directly, without creating a map handle.
            appPkg.ifPresent(pkg -> DmVaUtils.pushRunningAppToFront(AppConfig.getAppContext(), pkg));
            executeCallBack.executeStatus(0, "");
            startFloatView();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 地点查询
     * @param locationQueryBean 地点查询相关参数
     * @return 操作结果
     */
    @Action(name = "LocationQuery", nameSpace = "Navigation")
    public int locationQuery(LocationQueryBean locationQueryBean) {
        responseList = locationQueryBean.getResponses();
        MapHandleInterface naviHandle = getMapHandle(executeCallBack);
        // Both locations are passed unchanged, and results are spoken later through
        // executeCallBack.
        naviHandle.locationQuery(locationQueryBean.getLocation(), locationQueryBean.getConLocation());
        startFloatView();
        return 1;
    }

    /**
     * 文本选择卡片点击
     * @param card 文本卡片点击相关参数
     * @return 操作结果
     */
    @Action(name = "TextSelectListScroll_addressselect", nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard card) {
        VaLog.info(TAG, "processTextSelectListCard, select " + card.getIndex());
        // 卡片数据自动上报
        CommonOperationReport.reportOperationRecord("2", "select",
                card.getIndex(), "");
        sendTextToRecognize(card.getIndex());
        // The POI list is read from the inherited sharedDataMap, so it reflects data stored there
        // by earlier steps.
        NavigationReportUtils.reportChosenNum(card.getIndex(),
                MapCommManager.getInstance().getPoiListFromSharedData(sharedDataMap));
        return 2;
    }

    /**
     * 当前位置查询
     * @param locationQueryPayload 当前位置查询相关参数
     * @return 操作结果
     */
    @Action(name = "CurPositionQuery", nameSpace = "Navigation")
    public int queryCurPosition(LocationQueryPayload locationQueryPayload) {
        // Delegates entirely to the inherited startQueryCurPosition; responseList is not updated
        // here.
        return this.startQueryCurPosition(locationQueryPayload);
    }

    /**
     * 起终点路线查询
     * @param routeQueryBean 路线查询相关参数
     * @return 操作结果
     */
    @Action(name = "RouteQuery", nameSpace = "Navigation")
    public int routeQuery(RouteQueryBean routeQueryBean) {
        responseList = routeQueryBean.getResponses();
        // The departure point stays null when the payload has none and is passed to the handle as
        // null.
        PoiInfoBean depPoiInfo = null;
        PoiInfoBean desPoiInfo;
        if (routeQueryBean.getDepLocation() != null) {
            depPoiInfo = routeQueryBean.getDepLocation();
        }
        // The destination is chosen in this order: home, then company, then an explicit
        // destination. For example, isToHome wins even when a destination is set. With none of
        // them, it returns 4 without calling the handle.
        if (routeQueryBean.isToHome()) {
            desPoiInfo = new PoiInfoBean();
            desPoiInfo.setType(PoiInfoBean.TYPE_HOME);
        } else if (routeQueryBean.isToCompany()) {
            desPoiInfo = new PoiInfoBean();
            desPoiInfo.setType(PoiInfoBean.TYPE_COMPANY);
        } else if (routeQueryBean.getDestination() != null) {
            desPoiInfo = routeQueryBean.getDestination();
        } else {
            VaLog.info(TAG, "RouteQuery: destination is empty");
            return 4;
        }
        MapHandleInterface naviHandle = getMapHandle(executeCallBack);
        // The last two arguments are always null and 0 here.
        naviHandle.routeQuery(depPoiInfo, desPoiInfo, null, 0);
        startFloatView();
        return 1;
    }

    /**
     * 请求开始导航
     * @param navigationToBean 请求开始导航相关参数
     * @return 操作结果
     */
    @Action(name = "StartNavigation", nameSpace = "Navigation")
    public int startNavigation(NavigationToBean navigationToBean) {
        responseList = navigationToBean.getResponses();
        PoiInfoBean desPoiInfo;
        // Same priority as routeQuery: home, then company, then an explicit destination, else 4.
        if (navigationToBean.isHome()) {
            desPoiInfo = new PoiInfoBean();
            desPoiInfo.setType(PoiInfoBean.TYPE_HOME);
        } else if (navigationToBean.isCompany()) {
            desPoiInfo = new PoiInfoBean();
            desPoiInfo.setType(PoiInfoBean.TYPE_COMPANY);
        } else if (navigationToBean.getDestination() != null) {
            desPoiInfo = navigationToBean.getDestination();
        } else {
            VaLog.info(TAG, "startNavigation: destination is empty");
            return 4;
        }
        // Created with a null callback, so no status text is spoken for this action. The float
        // view is removed and 0 is returned right after the request.
        MapHandleInterface naviHandle = getMapHandle(null);
        naviHandle.startNavi(null, desPoiInfo, null, null);
        removeFloatView();
        return 0;
    }
}
