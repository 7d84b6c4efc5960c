/*
 * Payload wrapping one Gson JSON array of infos, exposed as a public field and through a getter
 * and setter, and null until set.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload carrying a JSON array of infos.
 *
 */
public class Infos extends Payload {
    public JsonArray infos;

    public JsonArray getInfos() {
        return infos;
    }

    public void setInfos(JsonArray infos) {
        this.infos = infos;
    }
}
