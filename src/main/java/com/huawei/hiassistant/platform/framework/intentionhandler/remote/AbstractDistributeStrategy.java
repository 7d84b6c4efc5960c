/*
 * Base class for distribution strategies that records operation reports once a command has been
 * sent to a remote device. fullSceneReport takes the send start time, the command and a result
 * code. It fills the shared skill-distribution record and reports it. For a non-zero result it
 * also fills and reports the fault record. Source devices come from the distributed service's
 * cached device list.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

public abstract class AbstractDistributeStrategy implements DistributeStrategy {
    public static final int RESULT_OK = 0;

    public static final int ERROR_DIS_TIMEOUT = -10;

    public static final int RECORD_DISTANCE_TYPE_NEAR = 1;

    public static final int RECORD_DISTANCE_TYPE_FAR = 2;

    /**
     * Delay is wall-clock milliseconds since startTime. For example, a call 1500 ms after start
     * with ret -10 reports delay "1500" and result "-10", and it also sends a fault report. Type
     * is always "0".
     */
    public void fullSceneReport(long startTime, CommandData commandData, int ret) {
        long delayTime = System.currentTimeMillis() - startTime;
        String devicesList = ModuleInstanceFactory.Ability.disService().getCachedDevicesList();
        setSkillDistributionRecordData(commandData, String.valueOf(0),
                String.valueOf(delayTime), ret, OperationReportUtils.parseDevicesListToReport(devicesList));
        OperationReportUtils.getInstance().reportSkillDistributionRecord();
        if (ret != 0) {
            setSkillDistributionFaultRecordData(commandData, String.valueOf(0),
                    ret, OperationReportUtils.parseDevicesListToReport(devicesList));
            OperationReportUtils.getInstance().reportServiceDistributionFault();
        }
    }

    private void setSkillDistributionFaultRecordData(CommandData commandData, String type,
            int errorCode, String fromDevType) {
        OperationReportUtils.getInstance().getSkillDistributionFaultRecord()
                .setErrorCode(errorCode)
                .setDestDevType(commandData.getDevType())
                .setFromDevType(fromDevType)
                .setType(type);
    }

    private void setSkillDistributionRecordData(CommandData commandData, String type,
            String delay, int result, String fromDevType) {
        OperationReportConstants.SkillDistributionRecord skillDistributionRecord = OperationReportUtils
                .getInstance().getSkillDistributionRecord();
        skillDistributionRecord.setDestDevType(commandData.getDevType());
        // Only the exact string "near" maps to 1. Any other value, null included, maps to 2.
        int distance = TextUtils.equals(commandData.getDistanceType(),
                "near") ? RECORD_DISTANCE_TYPE_NEAR : RECORD_DISTANCE_TYPE_FAR;
        skillDistributionRecord.setDistance(String.valueOf(distance))
                .setResult(String.valueOf(result)).setFromDevType(fromDevType)
                .setType(type).setDelay(delay);
    }
}
