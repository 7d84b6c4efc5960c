/*
 * Routes UI messages from the voice kit to units on the message bus. onReceive first rejects
 * malformed messages, then stores the session, dialog and interaction ids, then maps the first
 * directive's header name to a VaEvent and sends its UiPayload. The registry maps events to units:
 * a registered event goes to each listed unit, any other to the UI unit. registerUnit and
 * clearRegistry change this routing at runtime, and the concurrent map and copy-on-write lists
 * allow that while messages are being dispatched.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.VaLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * uitypelistener
 *
 */
public class VoiceKitNorthListener extends BaseUiListener {
    private static final String TAG = "VoiceKitNorthListener";

    // message types whose receipt is not logged
    public static final Set<String> quietMsgTypes = new HashSet<String>() {
        {
            // Header names listed here are not logged during validation; only the volume display
            // type is listed.
            add(UiMessageType.VOICE_VOLUME_DISPLAY.getName());
        }
    };

    /**
     * Keyed by event; each value is a copy-on-write list built by registerUnit, which can hold the
     * same unit more than once.
     */
    public Map<VaEvent, List<VaUnitNameInterface>> unitRegistry = new ConcurrentHashMap<>();

    @Override
    public void onReceive(VoiceKitMessage message) {
        // Validation must come first, because dispatchMessage casts the first directive and its
        // payload without any checks.
        if (isInvalidMessage(message)) {
            return;
        }
        saveSessionIds(message);
        dispatchMessage(message);
    }

    public void dispatchMessage(VoiceKitMessage message) {
        // Only the first directive is used; any later ones in the message are ignored.
        HeaderPayload headerPayload = (HeaderPayload) message.getDirectives().get(0);
        VaEvent event = resolveEvent(headerPayload.getHeader().getName());
        List<VaUnitNameInterface> units = unitRegistry.get(event);
        UiPayload uiPayload = (UiPayload) headerPayload.getPayload();
        VaMessage vaMessage = new VaMessage(event, uiPayload);
        // Example: an event registered with the base and service units is sent twice, once to
        // each; an event never registered is sent once, to the UI unit.
        if (units != null) {
            for (VaUnitNameInterface unit : units) {
                VaMessageBus.sendMessage(unit, vaMessage);
            }
        } else {
            VaMessageBus.sendMessage(VaUnitName.UI, vaMessage);
        }
    }

    public boolean isInvalidMessage(VoiceKitMessage message) {
        // Checks stop at the first failure: missing or empty directives, a null first directive,
        // an empty header name, and finally a payload that is not a UiPayload. The name is logged
        // before the payload check, so a message rejected for its payload still shows its type.
        if (message.getDirectives() == null || message.getDirectives().isEmpty()) {
            VaLog.debug(TAG, "invalid KitMessage: {}", message);
            return true;
        }
        HeaderPayload headerPayload = (HeaderPayload) message.getDirectives().get(0);
        if (headerPayload == null) {
            return true;
        }
        String msgType = headerPayload.getHeader().getName();
        if (TextUtils.isEmpty(msgType)) {
            VaLog.error(TAG, "msgType is empty");
            return true;
        }
        if (!quietMsgTypes.contains(msgType)) {
            VaLog.debug(TAG, "process msgType: {}", msgType);
        }
        if (!(headerPayload.getPayload() instanceof UiPayload)) {
            VaLog.error(TAG, "error ui payload type");
            return true;
        }
        return false;
    }

    public final void saveSessionIds(VoiceKitMessage message) {
        Session session = message.getSession();
        // With no session the ids stored earlier stay in place, and onReceive still dispatches the
        // message.
        if (session == null) {
            VaLog.warn(TAG, "session is null");
            return;
        }
        BusinessSession.setSessionId(session.getSessionId());
        BusinessDialog.setDialogId(session.getDialogId());
        BusinessDialog.setInteractionId(session.getInteractionId());
    }

    /**
     * Resolve event.
     *
     * @param eventType
     *            event type
     * @return VaEvent event resolved
     */
    public VaEvent resolveEvent(String eventType) {
        // Registered events come first: a key whose type() equals eventType is returned, and only
        // when none matches does lookup fall back to VaEvent.findEvent.
        VaEvent event = unitRegistry.keySet().stream()
                .filter(k -> TextUtils.equals(eventType, k.type()))
                .findFirst()
                .orElse(null);
        return event == null ? VaEvent.findEvent(eventType) : event;
    }

    /**
     * Register unit.
     *
     * @param event
     *            VaEvent
     * @param unit
     *            VaUnitNameInterface
     */
    public void registerUnit(VaEvent event, VaUnitNameInterface unit) {
        // compute runs atomically per key, so two registrations for the same new event end up in
        // one list instead of one replacing the other; duplicates are not filtered.
        unitRegistry.compute(event, (evt, units) -> {
            if (units == null) {
                List<VaUnitNameInterface> newList = new CopyOnWriteArrayList<>();
                newList.add(unit);
                return newList;
            } else {
                units.add(unit);
                return units;
            }
        });
    }

    /**
     * Clear registry.
     */
    public void clearRegistry() {
        // After clearing, every message goes to the UI unit until units are registered again.
        unitRegistry.clear();
    }
}
