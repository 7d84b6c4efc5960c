/*
 * Payload for continuous media that bundles a command, a list of responses and an integer type,
 * each a public field with matching accessors. Nothing is copied, so getResponses returns the
 * stored list itself, and a caller that changes it changes the payload.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * Gets information about this payload continuous media.
 *
 */
public class MediaContinuous extends Payload {
    public CommandData commandData;

    public List<Response> responses;

    /**
     * No constructor assigns it, so it is 0 until set.
     */
    public int type;

    public CommandData getCommandData() {
        return commandData;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public int getType() {
        return type;
    }

    public void setCommandData(CommandData commandData) {
        this.commandData = commandData;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setType(int type) {
        this.type = type;
    }
}
