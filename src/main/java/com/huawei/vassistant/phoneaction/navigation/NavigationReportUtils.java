/*
 * Sends navigation analytics through ReportUtils. These cover the chosen POI's number, type code
 * and name, whether the last-selected tag was shown, the offered POI options, and whether a POI
 * search hit the cache. Choice and tag events go out under NAVIGATION_REPORT_ID, while options and
 * cache hits use POI_CHOOSE_REPORT_ID. reportPoiSearchInit simply reports a miss.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;
import java.util.Map;

/**
 * 导航打点工具类
 *
 */
public class NavigationReportUtils {
    /**
     * 导航打点上报id
     */
    private static final int NAVIGATION_REPORT_ID = 66005;

    /**
     * poi打点上报id
     */
    private static final int POI_CHOOSE_REPORT_ID = 66037;

    private static final String REPORT_KEY_CHOOSE_NUM = "choiseNum";

    private static final String REPORT_KEY_CHOOSE_POI = "choisePoi";

    private static final String REPORT_KEY_CHOOSE_NAME = "choiseName";

    private static final String REPORT_KEY_LAST_SELECT_TAG = "title";

    private static final String REPORT_RECORD_NUM = "recordNum";

    private static final String REPORT_INPUT_POI = "inputPoi";

    private static final String REPORT_OPTION = "option";

    private static final String REPORT_POI_HIT_CACHE = "hitPoi";

    private static final String TAG = "NavigationReportUtils";

    /**
     * 打点
     * @param choiseNum choiseNum
     * @param poiInfoList poiIinfoList
     */
    public static void reportChosenNum(String choiseNum, List<PoiInfoBean> poiInfoList) {
        VaLog.logIfEnabled(TAG, "cacheChosenNum: {}", choiseNum);
        // choiseNum is 1-based, so "2" picks index 1; a value at or below 0 or above the list
        // size, or a null list, reports nothing.
        int chosenNum = IaUtils.parseIntOrDefault(choiseNum, -1);
        if (chosenNum <= 0 || poiInfoList == null || chosenNum > poiInfoList.size()) {
            return;
        }
        PoiInfoBean poi = poiInfoList.get(chosenNum - 1);
        // A null entry at that position also reports nothing, so the three events below go out
        // together or not at all.
        if (poi == null) {
            return;
        }
        // choiseNum is sent as the caller's text, not the parsed int.
        ReportUtils.reportEvent(NAVIGATION_REPORT_ID, REPORT_KEY_CHOOSE_NUM,
                choiseNum);
        ReportUtils.reportEvent(NAVIGATION_REPORT_ID, REPORT_KEY_CHOOSE_POI,
                poi.getTypeCode());
        ReportUtils.reportEvent(NAVIGATION_REPORT_ID, REPORT_KEY_CHOOSE_NAME,
                poi.getName());
    }

    /**
     * 上报是否显示上一次选择的poi标签
     * @param show show
     */
    public static void reportLastSelectTag(boolean show) {
        VaLog.logIfEnabled(TAG, "cacheShowLastSelectTag: {}", show);
        ReportUtils.reportEvent(NAVIGATION_REPORT_ID, REPORT_KEY_LAST_SELECT_TAG,
                show ? "1" : "0");
    }

    /**
     * poi选项打点
     * @param poiName poiname
     * @param poiInfoList poiInfoList
     */
    public static void reportPoiOptions(String poiName, List<PoiInfoBean> poiInfoList) {
        Map<String, String> reportMap = new ArrayMap<>();
        // A null or empty list counts as 0 options, which also keeps the loop from touching a null
        // list.
        int optionNum = poiInfoList == null || poiInfoList.isEmpty() ? 0 : poiInfoList.size();
        for (int i = 1; i <= optionNum; i++) {
            PoiInfoBean poiInfoBean = poiInfoList.get(i - 1);
            if (poiInfoBean != null) {
                // Keys run option1 to optionN in list order. Null entries get no key but still
                // count, so for [A, null, C] recordNum is "3" with only option1 and option3
                // present.
                reportMap.put(REPORT_OPTION + i, poiInfoBean.getTypeCode());
            }
        }
        reportMap.put(REPORT_RECORD_NUM, String.valueOf(optionNum));
        reportMap.put(REPORT_INPUT_POI, poiName);
        // All option keys, the count and the input name go out together in one report.
        ReportUtils.reportByTypeWithData(POI_CHOOSE_REPORT_ID, reportMap);
    }

    /**
     * poi搜索是否命中缓存打点
     * @param isHit isHit
     */
    public static void reportPoiSearchHit(boolean isHit) {
        VaLog.logIfEnabled(TAG, "cachePoiSearchIsHitCache: {}", isHit);
        ReportUtils.reportEvent(POI_CHOOSE_REPORT_ID, REPORT_POI_HIT_CACHE,
            isHit ? "1" : "0");
    }

    /**
     * 初始化poi搜索打点数据
     */
    public static void reportPoiSearchInit() {
        VaLog.logIfEnabled(TAG, "initPoiSearch");
        reportPoiSearchHit(false);
    }

}
