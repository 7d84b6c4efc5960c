/*
 * Pairs a Header with a Payload and identifies the pair by the key namespace.name. The merge
 * method folds another pair's payload into this one only when both keys match. The nested Gson
 * deserializer builds instances from JSON objects that have header and payload members. It picks
 * Application as the payload type for System.Application and plain Payload otherwise, and returns
 * an empty HeaderPayload instead of failing on incomplete input.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.system.Application;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

public class HeaderPayload {
    public Header header;

    public Payload payload;

    /**
     * Both parts start non-null, so getHeaderKey and merge work on a freshly built instance.
     */
    public HeaderPayload() {
        header = new Header();
        payload = new Payload();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * get String key
     *
     * @return String
     */
    public String getHeaderKey() {
        // String concatenation turns a null part into the text null, so a header with namespace
        // System and name Application gives System.Application, while a header with neither set
        // gives null.null.
        return header.getNamespace() + '.' + header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * merged current payload with new payload
     *
     * @param newHeaderPayload newHeaderPayload
     * @return HeaderPayload
     */
    public HeaderPayload merge(HeaderPayload newHeaderPayload) {
        if (newHeaderPayload == null) {
            return this;
        }
        String currentKey = getHeaderKey();
        String newKey = newHeaderPayload.getHeaderKey();
        // Both keys come from concatenation and so are never null; equality therefore means the
        // same namespace and name text.
        boolean isSameEvent = TextUtils.equals(currentKey, newKey);
        // A mismatched key is ignored without a log. This instance is returned either way, so
        // callers can chain.
        if (isSameEvent) {
            payload.merge(newHeaderPayload.payload);
        }
        return this;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Implements Gson's JsonDeserializer, so a Gson instance that has this adapter builds
     * HeaderPayload through deserialize; TAG labels its log lines.
     */
    public static class HeaderPayloadDeserialize implements JsonDeserializer<HeaderPayload> {
        public static final String TAG = "HeaderPayloadDeserialize";

        @Override
        public HeaderPayload deserialize(JsonElement jsonElement, Type type,
                                         JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            HeaderPayload headerPayload = new HeaderPayload();
            if (jsonElement == null) {
                KitLog.error(TAG, "json element null");
                return headerPayload;
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject == null) {
                KitLog.error(TAG, "jsonObject is null");
                return headerPayload;
            }

            // Both members must exist. Otherwise an instance with a default Header and Payload is
            // returned rather than a partly filled one.
            if (!jsonObject.has("header") || !jsonObject.has("payload")) {
                return headerPayload;
            }
            headerPayload.header = GsonUtils.toBean(jsonObject.get("header"), Header.class);
            if (headerPayload.getHeader() == null) {
                KitLog.error(TAG, "voice payload");
                // Puts back a non-null header, so getHeaderKey on the result still works; the
                // payload stays the default empty one.
                headerPayload.header = new Header();
                return headerPayload;
            }

            String headerName = headerPayload.header.getName();
            String nameSpace = headerPayload.header.getNamespace();
            JsonElement payload = jsonObject.get("payload");
            Payload headerPayloadExtend;
            // Only the exact pair of namespace System and name Application selects the Application
            // subclass. For example, name Application under namespace Custom gets a plain Payload.
            if (TextUtils.equals(headerName, "Application")
                    && TextUtils.equals(nameSpace, "System")) {
                headerPayloadExtend = new Application();
            } else {
                headerPayloadExtend = new Payload();
            }
            if (payload != null) {
                // Hands the raw payload object to the chosen Payload through setJsonObject instead
                // of mapping it field by field.
                headerPayloadExtend.setJsonObject(payload.getAsJsonObject());
            }
            headerPayload.payload = headerPayloadExtend;
            return headerPayload;
        }
    }
}
