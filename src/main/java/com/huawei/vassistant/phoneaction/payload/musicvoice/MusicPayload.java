/*
 * Holds one music command as a mutable Payload: action and cmd strings, a target package, call
 * parameters, an untyped JSON data object, a responses list and a result-upload flag. Every
 * accessor reads or writes its field directly, with no checks or copying, so callers share the
 * very objects the bean holds.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phoneaction.payload.common.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicPayload extends Payload {
    public String action;
    public CallParams callParams;
    public String cmd;
    /**
     * An untyped org.json object; nothing in this class checks its keys or content.
     */
    public JSONObject data;
    public boolean needUploadResult;
    public String packageName;
    /**
     * Starts as an empty list, so getResponses returns non-null until setResponses stores another
     * value, null included.
     */
    public List<Response> responses = new ArrayList();

    public String getAction() { return this.action; }

    public CallParams getCallParams() { return this.callParams; }

    public String getCmd() { return this.cmd; }

    public JSONObject getData() { return this.data; }

    public String getPackageName() { return this.packageName; }

    public List<Response> getResponses() { return this.responses; }

    public boolean isNeedUploadResult() { return this.needUploadResult; }

    public void setAction(String action) { this.action = action; }

    public void setCallParams(CallParams callParams) { this.callParams = callParams; }

    public void setCmd(String cmd) { this.cmd = cmd; }

    public void setData(JSONObject data) { this.data = data; }

    public void setNeedUploadResult(boolean needUploadResult) { this.needUploadResult = needUploadResult; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public void setResponses(List<Response> responses) { this.responses = responses; }
}
