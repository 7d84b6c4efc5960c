/*
 * Builds half-screen report events as string maps and sends them through
 * ReportUtils.reportEventMap under fixed numeric event ids. Card fields are public static strings
 * that callers fill in, through the setters or directly, before reportCardEvent reads them all.
 * The end reports turn an empty end type into a code taken from
 * CommonOperationReport.getLastExitType(). reportFloatWindowEnd then passes its code to
 * updateEndTypeAndReport, which rewrites the shared endType and fires reportCardEvent("2").
 * reportFloatWindowEnter stores enterStartType on a pool thread, and reportFloatWindowEnd later
 * sends that value as its start type.
 */
package com.huawei.vassistant.platform.ui.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.Map;

/**
 * 隧道打点处理相关类 BI日志收集
 *
 */
public class HalfScreenReportUtil {

    // 上次入口类型
    public static String enterStartType = "";

    // 结束类型
    public static String endType = "";

    // 卡片
    public static String card = "1";

    /**
     * Sent as "word" by reportCardEvent; it starts empty and no method in this class assigns it,
     * so callers must set the field directly.
     */
    public static String word = "";

    // 开始类型
    public static String startType = "";

    // 类型
    public static String type = "";

    // 卡类型
    public static String cardType = "";

    // 图片数量
    public static String picNum = "";

    // 点击位置
    public static String clickPosition = "";

    // 展现的内容id
    public static String contentId = "";

    /**
     * Sent as "operateActivity" by reportCardEvent; there is no setter, so callers assign it
     * directly, as with operateTask below.
     */
    public static String operateActivity = "";

    public static String operateTask = "";

    /**
     * 上报半屏场景卡
     */
    public static void reportCardEvent(String motion) {
        // Both type and startType must be set. A motion "2" report clears them, so a second end
        // report in a row is dropped until a caller sets them again.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(startType)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();

        map.put("motion", motion);

        map.put("card", card);

        map.put("word", word);

        // 类型
        map.put("type", type);

        // 开始类型
        map.put("startType", startType);

        // 结束类型
        map.put("endType", endType);

        // 卡类型
        map.put("cardType", cardType);

        // 图片数量
        map.put("picnum", picNum);

        // 点击位置
        map.put("clickPosition", clickPosition);

        // 内容id
        map.put("contentid", contentId);

        // The session is read when the report is sent, not when the card fields were filled in.
        map.put("reportSession", ReportUtils.getCurrentFragmentSession());

        // 操作页名称
        map.put("operateActivity", operateActivity);

        // 操作页对应taskId
        map.put("operateTask", operateTask);

        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("colType", "AWAKEN_CARD");

        // Only type and startType are cleared after this send; card, endType, picNum,
        // clickPosition and the other fields keep their values for the next report.
        ReportUtils.reportEventMap(66062, map);

        // 上报后清空类型和开始类型
        if (TextUtils.equals(motion, "2")) {
            type = "";
            startType = "";
        }
    }

    /**
     * 上报半屏卡片状态，状态固定为3
     */
    public static void reportCardCollapsed(String motion) {
        Map<String, String> map = new ArrayMap<>();

        map.put("motion", motion);

        map.put("state", "3");

        ReportUtils.reportEventMap(66064, map);
    }

    /**
     * 上报半屏卡片状态，状态取决于当前语音会话
     */
    public static void reportCardState(String motion) {
        Map<String, String> map = new ArrayMap<>();

        map.put("motion", motion);

        // The state is "2" while a voice session is active and "1" otherwise; reportCardCollapsed
        // sends a fixed "3" under the same event id.
        map.put("state", VoiceSession.isSessionActive() ? "2" : "1");

        ReportUtils.reportEventMap(66064, map);
    }

    /**
     * 半屏入口结束时type上报
     */
    public static void reportVoiceKeyEnd(String endType) {
        // The parameter shadows the static endType field, so the mapping below changes only the
        // value sent. For example, a last exit type of "10" sends "6", and "3" falls to the
        // default "5". An empty last exit type sends nothing.
        if (TextUtils.isEmpty(endType)) {
            // 获取对应的上报值
            String lastExitType = CommonOperationReport.getLastExitType();
            if (TextUtils.isEmpty(lastExitType)) {
                return;
            }

            switch (lastExitType) {
                case "1":
                    endType = "4";
                    break;
                case "2":
                    endType = "5";
                    break;
                case "10":
                    endType = "6";
                    break;
                case "11":
                    endType = "7";
                    break;
                case "13":
                    endType = "8";
                    break;
                case "100":
                    endType = "9";
                    break;
                default:
                    endType = "5";
            }
        }

        Map<String, String> map = new ArrayMap<>();

        // 开始时间
        map.put("startTime", String.valueOf(System.currentTimeMillis()));

        // 开始类型
        map.put("startType", "1");

        // 结束类型
        map.put("endType", endType);

        ReportUtils.reportEventMap(66066, map);
    }

    /**
     * 浮窗入口结束时type上报
     */
    public static void reportFloatWindowEnd(String endType) {
        if (TextUtils.isEmpty(endType)) {
            // 获取对应的上报值
            String lastExitType = CommonOperationReport.getLastExitType();
            if (TextUtils.isEmpty(lastExitType)) {
                return;
            }

            // This table differs from reportVoiceKeyEnd: "13" gives "7" and "100" gives "8", while
            // "1" and "11" fall to the default "5".
            switch (lastExitType) {
                case "2":
                    endType = "5";
                    break;
                case "10":
                    endType = "6";
                    break;
                case "13":
                    endType = "7";
                    break;
                case "100":
                    endType = "8";
                    break;
                default:
                    endType = "5";
            }
        }

        Map<String, String> map = new ArrayMap<>();

        // 开始时间
        map.put("startTime", String.valueOf(System.currentTimeMillis()));

        // 开始类型
        map.put("startType", HalfScreenReportUtil.enterStartType);

        // 结束类型
        map.put("endType", endType);

        ReportUtils.reportEventMap(66068, map);

        // This receives the already translated code. For example, a last exit type of "10" becomes
        // "6" here, updateEndTypeAndReport turns that into a static endType of "7", and the card
        // event is then sent with motion "2".
        updateEndTypeAndReport(endType);
    }

    /**
     * 浮窗入口开始时type上报
     */
    public static void reportFloatWindowEnter(String startType) {
        // enterStartType is assigned inside the pooled task, so it is not updated yet when execute
        // returns.
        MultiThreadPool.getInstance().execute(() -> {
            HalfScreenReportUtil.enterStartType = startType;
            Map<String, String> map = new ArrayMap<>();
            map.put("startType", startType);
            ReportUtils.reportEventMap(66067, map);
        }, "enterFloatWindowReport");
    }

    /**
     * 上报操作事件
     */
    public static void reportMotionEvent(String motion) {
        Map<String, String> map = new ArrayMap<>();

        map.put("motion", motion);

        ReportUtils.reportEventMap(66162, map);
    }

    /**
     * 更新半屏结束类型
     */
    public static void setEndType(String endType) {
        HalfScreenReportUtil.endType = endType;
    }

    /**
     * 根据结束类型更新半屏卡结束类型并上报
     *
     * @param exitType exitType
     */
    public static void updateEndTypeAndReport(String exitType) {
        // The map keeps "1" and "2", sends "3" to "5" and "4" to "3", and shifts "5" to "8" up by
        // one. Any other value leaves the static endType unchanged. A null exitType throws
        // NullPointerException, because the switch is on a String.
        switch (exitType) {
            case "1":
                HalfScreenReportUtil.endType = "1";
                break;
            case "2":
                HalfScreenReportUtil.endType = "2";
                break;
            case "3":
                HalfScreenReportUtil.endType = "5";
                break;
            case "4":
                HalfScreenReportUtil.endType = "3";
                break;
            case "5":
                HalfScreenReportUtil.endType = "6";
                break;
            case "6":
                HalfScreenReportUtil.endType = "7";
                break;
            case "7":
                HalfScreenReportUtil.endType = "8";
                break;
            case "8":
                HalfScreenReportUtil.endType = "9";
                break;
            default:
                break;
        }

        // This runs for every exitType, mapped or not, so the card event is sent and type and
        // startType are cleared.
        reportCardEvent("2");
    }

    /**
     * 设置点击位置
     */
    public static void setClickPosition(String clickPosition) {
        HalfScreenReportUtil.clickPosition = clickPosition;
    }

    /**
     * 设置图片数量
     */
    public static void setPicNum(String picNum) {
        HalfScreenReportUtil.picNum = picNum;
    }

    /**
     * 设置内容id
     */
    public static void setContentId(String contentId) {
        HalfScreenReportUtil.contentId = contentId;
    }
}
