package com.huawei.hiassistant.platform.framework.bus.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;

/**
 * 流程状态机接口
 */
public interface BusinessFlowStateManagerInterface {
    /**
     * 查询状态机的现在状态
     * @param request
     */
    BusinessFlowState getCurrentState(InteractionIdInfo request);

    /**
     * 强制跳转到某个状态
     * @param targetState
     */
    void switchTo(BusinessFlowState targetState, Session request);

    /**
     * 重置状态
     */
    void resetState();

    /**
     * 重置全双工的相关状态
     */
    void resetFullDuplexStatus();

    /**
     * 增加活动交互id
     *
     * @param request
     */
    void addActiveInteraction(InteractionIdInfo request);

    /**
     * 检查该交互id是否在活动交互中
     * @param sessionId
     */
    boolean isInteractionActive(InteractionIdInfo sessionId);

    /**
     * 清空活动交互
     */
    void clearActiveInteraction();

    /**
     * 是否在录制
     * @return
     */
    boolean isAppRecording(InteractionIdInfo request);

    /**
     * 设置录制状态
     */
    void setAppRecording(InteractionIdInfo request, boolean switcher);

    /**
     * 设置识别中状态
     * @param request
     * @param switcher
     */
    void setRecognizing(InteractionIdInfo request, boolean switcher);

    /**
     * 保存中断信息
     * @param request
     * @param info
     */
    void saveInterruptInfo(InteractionIdInfo request, InterruptTtsInfo info);

    /**
     * 是否在识别中
     */
    boolean isRecognizing(InteractionIdInfo request);

    /**
     * 获取中断信息
     */
    InterruptInfo getInterruptInfo(InteractionIdInfo request);
}
