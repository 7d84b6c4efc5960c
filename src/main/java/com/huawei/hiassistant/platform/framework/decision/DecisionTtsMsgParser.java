/*
 * Parses JSON strings from the decision engine into a TtsBroadcastPayload and passes the outcome
 * to a single registered listener. The JSON must hold a DsMessage whose content has exactly one
 * entry, and that entry's header name must be "ttsBroadcast". The listener receives an empty
 * Optional whenever parsing or validation fails.
 */
package com.huawei.hiassistant.platform.framework.decision;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.service.DsMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

/**
 * parser for tts donate message from decision engine
 *
 */
public class DecisionTtsMsgParser {
    /**
     * Only one listener is kept, and setListener replaces it. While it is null, parseAndNotify
     * does not parse anything.
     */
    public TtsMsgParserListener listener;

    /**
     * tts data donate message data parser
     *
     */
    public interface TtsMsgParserListener {
        void onEvent(Optional<TtsBroadcastPayload> tsBroadcastPayload);
    }

    private Optional<TtsBroadcastPayload> parseTtsBroadcast(String data) {
        // A content list with zero entries or more than one maps to null. For example, two entries
        // give an empty Optional here, headerName becomes "", and the method returns empty.
        Optional<HeaderPayload> contentDataOptional = Optional.ofNullable(
                GsonUtils.toBean(data, DsMessage.class))
                .map(DsMessage::getContent)
                .map(DsMessage.Content::getContentDatas)
                .map(dataList -> dataList.size() == 1 ? dataList.get(0) : null);
        Optional<Header> headerOptional = contentDataOptional
                .map(HeaderPayload::getHeader);
        String headerName = headerOptional.map(Header::getName).orElse("");
        if (!"ttsBroadcast".equals(headerName)) {
            KitLog.error("DecisionTtsMsgParser", "header name error");
            return Optional.empty();
        }
        // The header check passed, but the entry may still lack a payload or its JSON object, and
        // then no bean is built.
        JsonObject payload = contentDataOptional
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .orElse(null);
        if (payload == null) {
            KitLog.error("DecisionTtsMsgParser", "field missing");
            return Optional.empty();
        }
        // The result can still be empty if GsonUtils returns null for this JSON object.
        return Optional.ofNullable(GsonUtils.toBean(payload, TtsBroadcastPayload.class));
    }

    /**
     * register listener for parsed tts donate message
     *
     * @param ttsListener listener for tts donate message
     */
    public void setListener(TtsMsgParserListener ttsListener) {
        this.listener = ttsListener;
    }

    /**
     * tts donate broadcast message judge
     *
     * @param data donate data
     * @return status whether is tts donate data
     */
    public boolean isTtsBroadcast(String data) {
        // Runs the same single-entry "ttsBroadcast" header check as parseTtsBroadcast but never
        // reads the payload. Data that fails to parse gives "" and therefore false.
        String headerName = Optional.ofNullable(GsonUtils.toBean(data, DsMessage.class))
                .map(DsMessage::getContent)
                .map(DsMessage.Content::getContentDatas)
                .map(dataList -> dataList.size() == 1 ? dataList.get(0) : null)
                .map(HeaderPayload::getHeader)
                .map(Header::getName)
                .orElse("");
        boolean parseResult = "ttsBroadcast".equals(headerName);
        if (!parseResult) {
            KitLog.info("DecisionTtsMsgParser", "not tts donate data");
        }
        return parseResult;
    }

    /**
     * parse data, and notify listener
     *
     * @param data data from decision engine
     */
    public void parseAndNotify(String data) {
        // Parsing happens inside notifyListener, so the data string is not parsed at all when no
        // listener is set.
        Optional.ofNullable(listener).ifPresent(listener -> notifyListener(data, listener));
    }

    private void notifyListener(String data, TtsMsgParserListener listener) {
        Optional<TtsBroadcastPayload> tsBroadcastPayload = parseTtsBroadcast(data);
        listener.onEvent(tsBroadcastPayload);
    }
}
