/*
 * Stamps a new business-flow message with the current session, interaction, dialog and
 * audio-stream ids, and opens a new active interaction when recognition starts. All of
 * createNewFlow's updates run under one static LOCK, so concurrent flows read consistent ids. It
 * needs FrameworkBus.flowState() to be installed before any call.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 对业务流程上下文对象进行初始化的工具类
 *
 */
public class BusinessFlowUtil {
    public static final Object LOCK = new Object();

    /**
     * 创建一个新的流程
     * 这里面会涉及到活动交互的增加
     *
     * @param createBy
     * @param newFlow
     * @param clear
     */
    public static void createNewFlow(String createBy, AssistantMessage<?> newFlow, boolean clear) {
        if (newFlow == null || newFlow.getHeader() == null) {
            KitLog.error(BusinessFlowUtil.class.getSimpleName(), "newFlow is invalid. return.");
            return;
        }
        synchronized (LOCK) {
            // With clear set, all existing active interactions are dropped before a new one may be
            // added below.
            if (clear) {
                FrameworkBus.flowState().clearActiveInteraction();
            }
            String sessionId = BusinessFlowId.getInstance().getSessionId();

            // The message id is advanced on every valid call, including ResendNlu, before the
            // branch on createBy.
            newFlow.getHeader().setMessageId(BusinessFlowId.getInstance().updateMessageId());

            // fullDuplexRecognize and startRecognize both open a new interaction; only
            // fullDuplexRecognize also starts a fresh audio stream id.
            if (TextUtils.equals(createBy, "fullDuplexRecognize")) {
                String audioStreamId = UuidUtils.getUuid();
                FullDuplex.stateManager().setCurrentAudioStreamId(audioStreamId);
                addNewInteraction(sessionId);
            } else if (TextUtils.equals(createBy, "startRecognize")) {
                addNewInteraction(sessionId);
            } else if (TextUtils.equals(createBy, "ResendNlu")) {
                // ResendNlu keeps the message's existing session, interaction and stream ids; it
                // only gets the new message id above and is logged.
                logNewFlow(createBy, newFlow);
                return;
            } else {
                KitLog.debug(BusinessFlowUtil.class.getSimpleName(), "createNewFlow else");
            }

            // Non-full-duplex messages clear the shared audio stream id. For example, a
            // fullDuplexRecognize call whose header is not in full-duplex mode ends up stamped
            // with an empty stream id, even though one was generated above.
            if (!newFlow.getHeader().isFullDuplexMode()) {
                FullDuplex.stateManager().setCurrentAudioStreamId("");
            }

            // These reads happen after the branch, so the header reflects any interaction just
            // added and the stream id as it stands now.
            newFlow.getHeader().setSessionId(sessionId);
            newFlow.getHeader().setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            newFlow.getHeader().setDialogId(BusinessFlowId.getInstance().getDialogId());
            newFlow.getHeader().setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            newFlow.getHeader().setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());

            logNewFlow(createBy, newFlow);
        }
    }

    /**
     * Order matters: the interaction id is incremented first, and the active entry is built from
     * the incremented value. This method takes no lock itself; only calls made from inside
     * createNewFlow run under LOCK.
     */
    public static void addNewInteraction(String sessionId) {
        BusinessFlowId.getInstance().addInteractionId();
        FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(sessionId, BusinessFlowId.getInstance().getInteractionId()));
    }

    /**
     * Session, message and audio stream ids are masked with getSecurityString, while the
     * interaction id is logged unmasked.
     */
    public static void logNewFlow(String createBy, AssistantMessage<?> newFlow) {
        KitLog.info(BusinessFlowUtil.class.getSimpleName(), "createNewFlow: createBy: " + createBy
            + ", sessionId: " + KitLog.getSecurityString(newFlow.getHeader().getSessionId())
            + ", interactionId: " + newFlow.getHeader().getInteractionId()
            + ", messageId: " + KitLog.getSecurityString(newFlow.getHeader().getMessageId())
            + ", audioStreamId: " + KitLog.getSecurityString(newFlow.getHeader().getAudioStreamId()));
    }
}
