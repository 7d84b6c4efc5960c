/*
 * Enumerates the stages of a business flow, including full-duplex flows: a pseudo state,
 * readiness, data acquisition, data processing, intention understanding and intention handling.
 * Each constant carries a string identical to its own name, which getBusinessFlowState returns.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

/**
 * 业务流程状态。包括全双工在内的整体业务流程的状态枚举值。
 */
public enum BusinessFlowState {
    /**
     * 伪状态
     */
    PSEUDO("PSEUDO"),
    /**
     * 就绪
     */
    READYING("READYING"),
    /**
     * 数据获取
     */
    DATA_ACQUISITION("DATA_ACQUISITION"),
    /**
     * 数据处理
     */
    DATA_PROCESS("DATA_PROCESS"),
    /**
     * 意图理解
     */
    INTENTION_UNDERSTAND("INTENTION_UNDERSTAND"),

    /**
     * 意图处理
     */
    INTENTION_HANDLE("INTENTION_HANDLE");

    /**
     * 状态的字符串值
     */
    public String businessFlowState;

    BusinessFlowState(String businessFlowState) {
        this.businessFlowState = businessFlowState;
    }

    public String getBusinessFlowState() {
        return this.businessFlowState;
    }
}
