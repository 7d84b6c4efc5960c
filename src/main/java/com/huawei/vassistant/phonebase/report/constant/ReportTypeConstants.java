/*
 * Classifies report event ids from ReportConstants using two sets that a static initializer fills
 * when the class loads. isCommonReportType checks membership in the first set.
 * shouldReportWithoutSession requires both an empty current BusinessSession id and membership in
 * the second set. isCardDownloadCount compares against one id and uses neither set.
 */
package com.huawei.vassistant.phonebase.report.constant;

import android.text.TextUtils;

import com.huawei.vassistant.base.storage.BusinessSession;

import java.util.HashSet;
import java.util.Set;

/**
 * report constant
 *
 */
public class ReportTypeConstants {
    /**
     * Both sets are public, mutable HashSets. Anything another class adds or removes changes every
     * later answer from the methods below.
     */
    public static final Set<Integer> commonReportTypes = new HashSet<>();
    /**
     * This set is assigned only in the static block, so its contents are in place before any
     * static method of this class can run.
     */
    public static final Set<Integer> sessionReportTypes;

    static {
        commonReportTypes.add(ReportConstants.CHIPS_SHOW_STATISTIC); // 芯片展示
        commonReportTypes.add(ReportConstants.INAPP_CHIPS_CLICK_STATISTIC); // 端侧芯片点击
        commonReportTypes.add(ReportConstants.REPORT_ENTER_FULLSCREEN_EVENT_ID);
        commonReportTypes.add(ReportConstants.REPORT_OPERATION_PAGE_SHOW_EVENT_ID);
        commonReportTypes.add(ReportConstants.REPORT_OPERATION_CARD_CLICK_EVENT_ID);
        commonReportTypes.add(ReportConstants.REPORT_DETAIL_PAGE_SHOW_EVENT_ID);
        commonReportTypes.add(ReportConstants.POP_UP_WINDOW_EXPOSURE_EVENT_ID); // 泡泡展示
        commonReportTypes.add(ReportConstants.SKILL_CENTER_RECOMMEND_CARD_EVENT_ID); // 技能中心-推荐卡片展示
        commonReportTypes.add(ReportConstants.SKILL_CENTER_CLICK_RECOMMEND_CARD_EVENT_ID); // 技能中心-推荐卡片点击
        commonReportTypes.add(ReportConstants.VOICE_FULLSCREEN_EXIT_STATISTIC);
        commonReportTypes.add(ReportConstants.VOICE_ENTER_STATISTIC);
        commonReportTypes.add(ReportConstants.REPORT_OPERATION_PUSH_EVENT_ID); // 运营文案消息推送
        commonReportTypes.add(ReportConstants.GUIDE_PAGE_SHOW_EVENT_ID); // 用户引导页展示
        commonReportTypes.add(ReportConstants.REPORT_AGREEMENT_ID); // 用户协议
        commonReportTypes.add(ReportConstants.GUIDE_PAGE_ACTION_EVENT_ID); // 用户引导页面点击
        commonReportTypes.add(ReportConstants.REPORT_CLICK_SHARE_TITLE_BUTTON_EVENT_ID);
        commonReportTypes.add(ReportConstants.REPORT_CLICK_SHARE_CHANNEL_EVENT_ID);

        sessionReportTypes = new HashSet<>();
        // VOICE_ENTER_STATISTIC is in both sets.
        sessionReportTypes.add(ReportConstants.VOICE_ENTER_STATISTIC);
        sessionReportTypes.add(ReportConstants.ASSISTANT_START_EVENT_ID);
        sessionReportTypes.add(ReportConstants.FUSION_ENTER_EVENT_ID);
    }

    /**
     * report without session id
     *
     * @param reportType type
     * @return no session id
     */
    public static boolean shouldReportWithoutSession(int reportType) {
        // For example, a null or empty session id with type 66236 gives true, while a non-empty
        // session id gives false. Type 65977 gives false in either case. The session id is read on
        // every call because it is the left operand.
        return TextUtils.isEmpty(BusinessSession.getSessionId()) && sessionReportTypes.contains(reportType);
    }

    /**
     * report common type
     *
     * @param reportType type
     * @return common type
     */
    public static boolean isCommonReportType(int reportType) {
        return commonReportTypes.contains(reportType);
    }

    /**
     * whether the type is the card download count
     *
     * @param type type
     * @return is card download count
     */
    public static boolean isCardDownloadCount(int type) {
        // This is a plain equality check, so only 70030 returns true.
        return type == ReportConstants.CARD_DOWNLOAD_COUNT;
    }
}
