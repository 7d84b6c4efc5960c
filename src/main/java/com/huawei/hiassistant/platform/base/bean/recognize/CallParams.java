/*
 * Holds call parameters: a Gson JsonObject directive, a list of HeaderPayload directives and a
 * response type. The directive and the list start empty rather than null, but their setters accept
 * any reference.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CallParams {

    public JsonObject directive = new JsonObject();

    /**
     * The initial capacity of 1 only sizes the backing array; the list still grows as items are
     * added.
     */
    public List<HeaderPayload> directives = new ArrayList<>(1);

    public String responseType;

    public JsonObject getDirective() {
        return directive;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setDirective(JsonObject directive) {
        this.directive = directive;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }
}
