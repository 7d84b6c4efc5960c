/*
 * Carries a remote request: a CommandData, an execution type, a list of Response objects and an
 * upload flag. Reference fields start null and the flag starts false; the getters and setters only
 * read and replace them.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;

import java.util.List;

public class RemoteRequest {

    public CommandData commandData;

    public String execType;

    public List<Response> responses;

    public boolean uploadFlag;

    public CommandData getCommandData() {
        return commandData;
    }

    public String getExecType() {
        return execType;
    }

    public List<Response> getResponses() {
        return responses;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBeans tools see a property named uploadFlag.
     */
    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public void setCommandData(CommandData commandData) {
        this.commandData = commandData;
    }

    public void setExecType(String execType) {
        this.execType = execType;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
