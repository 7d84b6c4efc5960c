/*
 * Sends miscellaneous report events, each as a small string map through
 * ReportUtils.reportEventMap. reportRecordEvent looks only at the first loaded view entry and
 * reports its text as "earliestTime" when it is a date card with template data. The other methods
 * log their arguments and send them unchanged under their own event ids.
 */
package com.huawei.vassistant.platform.ui.report;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Map;

/**
 * 其它事件打点
 *
 */
public class OtherOperationReport {

    /**
     * Every failed check logs a warning and reports nothing; only the first view entry is ever
     * examined.
     */
    public static void reportRecordEvent(LoadEntrys localEntrys) {
        if (localEntrys == null || localEntrys.getViewEntries() == null || localEntrys.getViewEntries().isEmpty()) {
            VaLog.warn("OtherOperationReport", "reportRecordEvent viewEntries null return");
            return;
        }
        // A first element that is not a ViewEntry throws ClassCastException here.
        ViewEntry dateEntry = (ViewEntry) localEntrys.getViewEntries().get(0);
        // The template name must equal "ChatRecordDateMsgCard" exactly, or nothing is reported.
        if (dateEntry == null || !"ChatRecordDateMsgCard".equals(dateEntry.getTemplateName())) {
            VaLog.warn("OtherOperationReport", "reportRecordEvent viewEntry null or not dateEntry return");
            return;
        }
        UiConversationCard dateCard = dateEntry.getCard();
        if (dateCard == null || dateCard.getTemplateData() == null) {
            VaLog.warn("OtherOperationReport", "reportRecordEvent dateEntry card invalid");
        } else {
            Map<String, String> data = new ArrayMap<>();
            // The text is sent as it is, with no parsing or formatting.
            data.put("earliestTime", dateCard.getTemplateData().getText());
            ReportUtils.reportEventMap(65969, data);
        }
    }

    /**
     * 上报带类型的状态事件
     *
     * @param from  from
     * @param type  type
     * @param state state
     */
    public static void reportTypeStateEvent(String from, String type, String state) {
        VaLog.info("OtherOperationReport", "from:" + from + " type:" + type + " state:" + state);
        Map<String, String> data = new ArrayMap<>();
        data.put("type", type);
        data.put("from", from);
        data.put("state", state);
        ReportUtils.reportEventMap(65968, data);
    }

    /**
     * 上报状态事件
     *
     * @param from  from
     * @param state state
     */
    public static void reportStateEvent(String from, String state) {
        // Same as reportTypeStateEvent but without a type and under a different event id.
        VaLog.info("OtherOperationReport", "from:" + from + " state:" + state);
        Map<String, String> data = new ArrayMap<>();
        data.put("state", state);
        data.put("from", from);
        ReportUtils.reportEventMap(66111, data);
    }

    /**
     * 上报操作节点
     *
     * @param op    op
     * @param point point
     */
    public static void reportOptionPoint(String op, String point) {
        VaLog.info("OtherOperationReport", "option:" + op + " point:" + point);
        Map<String, String> data = new ArrayMap<>();
        data.put("option", op);
        data.put("point", point);
        ReportUtils.reportEventMap(65888, data);
    }
}
