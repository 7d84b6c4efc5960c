/*
 * Records conversation cards into a chat history while listening on the message bus. Incoming
 * messages go through onReceive to a SwitchConsumer keyed by event type. Control messages with
 * NEWSESSION content restart the chat record. Card display messages are turned into view entries
 * by the card template factory and stored if their view type is 1 or 2. The constructor sets up
 * the record manager and the factory before registering the handlers, so both exist by the time a
 * message can be dispatched.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.Optional;

/**
 * chat history listener
 *
 */
public class VoiceChatHistoryListener implements VaEventListener {
    private static final String TAG = "VoiceChatHistoryListener";

    /**
     * Maps each event type to its handler; it is filled by registerListeners and read by
     * onReceive.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    public ChatRecordManager chatRecordManager;

    public CardTemplateFactory cardTemplateFactory;

    public VoiceChatHistoryListener() {
        chatRecordManager = new ChatRecordManager();
        // The manager is initialised with 0 and a record is started with 0 right away, so history
        // is open before the first card arrives.
        chatRecordManager.init(0);
        chatRecordManager.onChatRecordStart(0);
        // The factory is built with null, and its creators are registered before any card can be
        // converted.
        this.cardTemplateFactory = new CardTemplateFactory(null);
        cardTemplateFactory.registerCreators();
        registerListeners();
    }

    public final void registerListeners() {
        messageConsumer.register(VaEvent.CONTROL.type(), this::handleControlMessage);
        messageConsumer.register(VaEvent.CARD_DISPLAY.type(), this::generateChatHistory);
    }

    public final void handleControlMessage(VaMessage vaMessage) {
        VaLog.warn(TAG, "handleControlMsg");
        Optional<UiPayload> optionalUiPayload = vaMessage.payloadAs(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.warn(TAG, "optionalUiPayload is null");
            return;
        }
        // The content is compared case-insensitively; a new session starts a fresh chat record,
        // and any other control content is ignored.
        if ("NEWSESSION".equalsIgnoreCase((optionalUiPayload.get()).getContent())) {
            VaLog.warn(TAG, "new session");
            if (chatRecordManager != null) {
                chatRecordManager.onChatRecordStart(0);
            }
        }
    }

    /**
     * Dispatches the message to the handler registered for its event type.
     *
     * @param vaMessage   vaMessage
     */
    @Override
    public void onReceive(VaMessage vaMessage) {
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    /**
     * Responses are ignored.
     *
     * @param vaMessage   vaMessage
     */
    @Override
    public void onResponse(VaMessage vaMessage) {
    }

    public final void generateChatHistory(VaMessage vaMessage) {
        VaLog.info(TAG, "generateChatHistory");
        Optional<UiPayload> optionalUiPayload = vaMessage.payloadAs(UiPayload.class);
        if (!optionalUiPayload.isPresent()) {
            VaLog.warn(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload payload = optionalUiPayload.get();
        if (payload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) payload).getCard();
            // When the factory returns an empty result for the card, nothing is added.
            cardTemplateFactory.createViewEntry(card).ifPresent(entry -> {
                addChatRecord(entry);
            });
        } else {
            VaLog.warn(TAG, "unexpected payload type");
        }
    }

    public final void addChatRecord(ViewEntry entry) {
        VaLog.info(TAG, "addChatRecord");
        if (entry == null) {
            VaLog.warn(TAG, "addChatRecord entry null return;");
            return;
        }
        if (chatRecordManager == null) {
            VaLog.warn(TAG, "chatRecordManager is null");
            return;
        }
        // Only entries with view type 1 or 2 are kept; all others are dropped without a log.
        if (entry.getViewType() == 1
            || entry.getViewType() == 2) {
            chatRecordManager.addChatRecord(entry);
        }
    }
}
