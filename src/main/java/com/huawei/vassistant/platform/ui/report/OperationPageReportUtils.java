/*
 * Tracks and reports what an operation detail page shows and what the user does on it. Cards seen
 * on screen are cached per module in displayedCardsByModule, and shown content ids are cached in
 * reportedContents. reportCachedModules and reportContents send those caches and then empty them.
 * The other methods send one event at once: they stage values with ReportUtils.putEventValue
 * before ReportUtils.reportEvent, and most of them add the current fragment session. isViewShowing
 * decides whether at least half of a view is visible, and getCardContentIdStr joins id lists with
 * commas.
 */
package com.huawei.vassistant.platform.ui.report;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DeeplinkAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.H5Action;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 运营详情界面操作上报
 *
 */
public class OperationPageReportUtils {
    /**
     * Maps a module to its cached entries: "contentN" holds comma-joined ids and "cardN" holds the
     * card, where N is number + 1. reportCachedModules empties it.
     */
    public static Map<String, Map<String, String>> displayedCardsByModule = new ArrayMap<>();
    /**
     * Holds distinct content ids in insertion order; reportContents empties it.
     */
    public static List<String> reportedContents = new ArrayList<>();

    /**
     * 判断控件是否有一半以上区域可见
     *
     * @param view view
     * @return 是否可见
     */
    public static boolean isViewShowing(View view) {
        if (view == null) {
            VaLog.warn("OperationPageReportUtils", "isViewShowing view is null");
            return false;
        }
        Rect rect = new Rect();
        // isShown needs the view and all its ancestors visible and attached. getLocalVisibleRect
        // fills rect with the visible part and returns false when the view is fully clipped.
        boolean isVisible = view.isShown() && view.getLocalVisibleRect(rect);
        int viewArea = view.getWidth() * view.getHeight();
        VaLog.debug("OperationPageReportUtils", "isViewShowing isVisible: {}, viewArea: {}", isVisible, viewArea);
        // For a 200x100 view the area is 20000 and the threshold is 10000, so a visible 200x50
        // passes and 200x49 fails. A zero-size view never counts as showing.
        return isVisible && viewArea > 0 && rect.width() * rect.height() >= (int) (viewArea * 0.5F);
    }

    /**
     * 缓存当前屏幕显示的模块内卡片，用于结束时上报
     *
     * @param module module
     * @param number number
     * @param card   card
     * @param homeCardContentIds homeCardContentIds
     */
    public static void cacheDisplayedCard(String module, int number, String card, List<String> homeCardContentIds) {
        // An empty module, a negative number or no ids caches nothing.
        if (TextUtils.isEmpty(module) || number < 0 || homeCardContentIds == null || homeCardContentIds.isEmpty()) {
            VaLog.error("OperationPageReportUtils", "cacheDisplayedCard data error");
            return;
        }
        Map<String, String> cardData;
        if (displayedCardsByModule.containsKey(module)) {
            cardData = displayedCardsByModule.get(module);
        } else {
            cardData = new ArrayMap<>();
            displayedCardsByModule.put(module, cardData);
        }
        // The slot number is 0-based and the key is 1-based: number 0 gives "content1" and
        // "card1".
        String numberKey = "content" + (number + 1);
        // The first cache of a slot wins. Later calls for the same module and number are ignored,
        // even with other ids, until reportCachedModules clears the map.
        if (cardData.containsKey(numberKey)) {
            VaLog.debug("OperationPageReportUtils", "cached already");
            return;
        }
        cardData.put(numberKey, getCardContentIdStr(homeCardContentIds));
        // The card is optional; when it is empty, only the content key is stored for this slot.
        if (!TextUtils.isEmpty(card)) {
            String cardKey = "card" + (number + 1);
            cardData.put(cardKey, card);
        }
    }

    /**
     * 模块内卡片触发上报
     *
     * @param module module
     * @param number number
     * @param card   card
     * @param homeCardContentIds content id
     */
    public static void reportDisplayedCard(String module, int number, String card, List<String> homeCardContentIds) {
        if (TextUtils.isEmpty(module) || number < 0 || homeCardContentIds == null || homeCardContentIds.isEmpty()) {
            VaLog.error("OperationPageReportUtils", "cacheDisplayedCard data error");
            return;
        }
        ReportUtils.putEventValue(66096, "module", module);
        ReportUtils.putEventValue(66096, "card", card);
        // cardNumber is sent 0-based here, while the cache keys and reportClickEvent use number +
        // 1.
        ReportUtils.putEventValue(66096, "cardNumber", number + "");

        String cardContentIdStr = getCardContentIdStr(homeCardContentIds);
        ReportUtils.putEventValue(66096, "content", cardContentIdStr);
        ReportUtils.putEventValue(66096, "reportSession", ReportUtils.getCurrentFragmentSession());
        ReportUtils.reportEvent(66096);
    }

    /**
     * 缓存的Module上报
     */
    public static void reportCachedModules() {
        // For each module, the module and session are staged and then the cached slot map is sent
        // under the same event id.
        displayedCardsByModule.forEach((module, data) -> {
            ReportUtils.putEventValue(66098, "module", module);
            ReportUtils.putEventValue(66098, "reportSession", ReportUtils.getCurrentFragmentSession());
            ReportUtils.reportEventMap(66098, data);
        });

        // Clearing lets the next cycle cache the same slots again.
        displayedCardsByModule.clear();
    }

    /**
     * 上报运营详情页结束事件
     *
     * @param endType endType
     */
    public static void reportPageEnd(String endType) {
        ReportUtils.putEventValue(66100, "endType", endType);
        ReportUtils.reportEvent(66100);
    }

    /**
     * 缓存详情卡展示内容id
     *
     * @param id id
     */
    public static void cacheContentId(String id) {
        // Duplicate ids are ignored, so each id is reported at most once per reportContents cycle.
        if (reportedContents.contains(id)) {
            return;
        }
        reportedContents.add(id);
    }

    /**
     * 上报卡展示内容
     */
    public static void reportContents() {
        // An empty list sends "" as content; the event is still sent and the list is cleared.
        ReportUtils.putEventValue(66099, "content", getCardContentIdStr(reportedContents));
        ReportUtils.putEventValue(66099, "reportSession", ReportUtils.getCurrentFragmentSession());
        ReportUtils.reportEvent(66099);
        reportedContents.clear();
    }

    /**
     * 上报网络请求结果
     *
     * @param requestResult requestResult
     */
    public static void reportRequestResult(RequestResultCode requestResult) {
        String resultCode;
        // Success sends "1", network required sends "2", and any other code sends "3". Network
        // active returns without reporting. A null argument throws NullPointerException at this
        // enum switch.
        switch (requestResult) {
            case RESULT_CODE_SUCCESS:
                resultCode = "1";
                break;
            case RESULT_CODE_NETWORK_REQUIRED:
                resultCode = "2";
                break;
            case RESULT_CODE_NETWORK_ACTIVE:
                return;
            default:
                resultCode = "3";
        }
        // Any values already staged for this event are taken out and reused. If none are staged, a
        // new map starts with FullScreen "7".
        Map<String, Object> resultData = ReportUtils.removeEventData(66095);
        if (resultData == null) {
            resultData = new HashMap<>();
            resultData.put("FullScreen", "7");
        }
        resultData.put("result", resultCode);
        resultData.put("reportSession", ReportUtils.getCurrentFragmentSession());
        ReportUtils.reportEventMap(66095, resultData);

        // removeEventData took FullScreen out, so for network required it is staged again, and the
        // next report under this id carries the same value, for example "7".
        if (requestResult == RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            ReportUtils.putEventValue(66095, "FullScreen",
                    String.valueOf(resultData.get("FullScreen")));
        }
    }

    /**
     * 上报模块内卡片的内容点击事件
     *
     * @param estimateBean estimateBean
     */
    public static void reportClickEvent(OperationClickEventReportBean estimateBean) {
        ReportUtils.putEventValue(66097, "page", estimateBean.getPage());
        ReportUtils.putEventValue(66097, "module", estimateBean.getModule());
        // The card is added only when it is non-empty, unlike the other fields, which are always
        // staged.
        if (!TextUtils.isEmpty(estimateBean.getCard())) {
            ReportUtils.putEventValue(66097, "card", estimateBean.getCard());
        }
        ReportUtils.putEventValue(66097, "motion", estimateBean.getMotion());
        ReportUtils.putEventValue(66097, "option", estimateBean.getOption());
        ReportUtils.putEventValue(66097, "type", estimateBean.getType());
        ReportUtils.putEventValue(66097, "reportSession", ReportUtils.getCurrentFragmentSession());
        // getCardIndex is 0-based: index 2 sends "3", and -1 or lower omits cardNumber.
        int cardPosition = estimateBean.getCardIndex() + 1;
        if (cardPosition > 0) {
            ReportUtils.putEventValue(66097, "cardNumber", String.valueOf(cardPosition));
        }
        ReportUtils.reportEvent(66097);
    }

    /**
     * 获取点击动作对应的上报类型
     *
     * @param clickAction clickAction
     * @return 上报类型
     */
    public static String getActionType(Optional<ClickAction> clickAction) {
        // "1" is a detail page, "3" a command, "4" a deeplink and "5" H5. Any other action, or no
        // click action at all, gives "2". An empty action bean also gives "2".
        if (clickAction.isPresent()) {
            // The checks run in order, so an action that matches more than one of these classes
            // gets the first matching code.
            return clickAction.get().getActionBean().map(action -> {
                if (action instanceof H5Action) {
                    return "5";
                }
                if (action instanceof CommandAction) {
                    return "3";
                }
                if (action instanceof DeeplinkAction) {
                    return "4";
                }
                if (action instanceof DetailPageAction) {
                    return "1";
                }
                // 无跳转
                return "2";
            }).orElse("2");
        }
        return "2";
    }

    /**
     * 将内容id用逗号拼接
     *
     * @param homeCardContentIds homeCardContentIds
     * @return 拼接后的字符串
     */
    public static String getCardContentIdStr(List<String> homeCardContentIds) {
        if (homeCardContentIds == null || homeCardContentIds.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        homeCardContentIds.forEach(contentId -> {
            stringBuilder.append(contentId);
            stringBuilder.append(",");
        });
        // This drops the trailing comma: ["a","b"] builds "a,b," and returns "a,b". The guard
        // above keeps the length at least 1 here. A null element is appended as "null".
        stringBuilder.setLength(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
