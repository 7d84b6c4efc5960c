/*
 * Holds at most one pending decision status in a static slot and reports it later. Each
 * updateLatest reports the status already held before storing the new one, and reportAndClear
 * reports whatever is held and empties the slot.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;

import java.util.Optional;

/**
 * 上一个阶段的决策报告;
 *
 */
public class DecisionResultReporter {
    public static AbstractDecisionStatus latestStatus;

    /**
     * 更新最新决策状态报告实例,并上报之前的实例;
     *
     * @param dsReport OnResultDecisionStatus 成功数据
     */
    public static void updateLatest(OnResultDecisionStatus dsReport) {
        KitLog.info("DecisionResultReporter", "updateLatestRespDecStatus");
        // The previous status is reported before it is overwritten, so a status is never dropped
        // without being reported; an empty slot is skipped.
        Optional.ofNullable(DecisionResultReporter.latestStatus).ifPresent(AbstractDecisionStatus::report);
        DecisionResultReporter.latestStatus = dsReport;
    }

    /**
     * 上报之前未上报的决策信息;
     */
    public static void reportAndClear() {
        Optional.ofNullable(latestStatus).ifPresent(AbstractDecisionStatus::report);
        // Clearing the slot stops a later updateLatest or reportAndClear from reporting the same
        // status a second time.
        latestStatus = null;
    }

}
