/*
 * Runs a card's voice command by sending commandValue to the half-screen assistant as text to
 * recognize, then records entry reports. ClickAction creates it for type COMMAND.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;

public class CommandAction implements Action {
    public static final String TAG = "CommandAction";

    public String commandValue;

    public String commandKey;

    @Override
    public void executeAction() {
        // An empty or null commandValue stops here, before any launch or report.
        if (TextUtils.isEmpty(commandValue)) {
            VaLog.logError(TAG, "commandValue error");
            return;
        }
        Intent intent = new Intent();
        // The extras carry the command text and mark the call type as cardText.
        intent.putExtra("TEXT_RECOGNIZE",commandValue);
        intent.putExtra("calledType", "cardText");
        ModeUtils.startHalfScreen(intent);
        // Reporting follows the launch request, with the start type set just before the enter
        // report.
        HalfScreenReportUtil.reportFloatWindowEnter("3");
        CommonOperationReport.setStartType("30");
        CommonOperationReport.reportEnter();
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }
}
