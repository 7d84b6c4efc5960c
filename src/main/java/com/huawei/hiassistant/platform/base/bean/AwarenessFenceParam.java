package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.JsonObject;

/**
 * An awareness fence to register or unregister: its type, identifier and arguments.
 */
public class AwarenessFenceParam {
    public String type;

    public String identifier;

    public JsonObject args;

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public JsonObject getArgs() {
        return args;
    }
}
