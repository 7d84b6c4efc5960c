package com.huawei.vassistant.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Directives as the cloud's dialogue replies carry them, for tests that hand them to the action executor.
 */
public final class CloudDirectives {
    private CloudDirectives() {
    }

    /**
     * One directive: its header (namespace and name) and its payload JSON.
     */
    public static HeaderPayload of(String namespace, String name, String payloadJson) {
        HeaderPayload directive = new HeaderPayload();
        directive.setHeader(new Header(name, namespace));
        Payload payload = new Payload();
        payload.setJsonObject((JsonObject) JsonParser.parseString(payloadJson));
        directive.setPayload(payload);
        return directive;
    }
}
