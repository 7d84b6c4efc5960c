/*
 * Result codes paired with messages, which DmService passes to connection listeners or puts into
 * doDialog error JSON. Codes in the 8000s come from connecting, and codes in the 9000s come from
 * doDialog.
 */
package com.huawei.hiai.dm.service;

public enum DmServiceCodes {
    // 成功
    OK(0, "OK"),

    // 绑定hiAI插件失败
    BIND_HIAI_PLUGIN_FAILED(8001, "bind hiai plugin failed"),

    // 绑定hiAI插件异常
    BIND_HIAI_PLUGIN_EXCEPTION(8002, "bind hiai plugin throw exception"),

    // 绑定Dm服务失败
    GET_DM_SERVICE_FAILED(8003, "get dm service from hiai failed"),

    // 获取Dm服务异常
    GET_DM_SERVICE_REMOTE_EXCEPTION(8004, "get dm service throw RemoteException"),

    // plugin service为空
    PLUGIN_SERVICE_IS_NULL(8005, "plugin service is null"),

    // dm服务为空
    DO_DIALOG_BUT_SERVICE_NULL(9001, "do dialog but dm service is null"),

    // dm服务请求异常
    DO_DIALOG_REMOTE_EXCEPTION(9001, "do dialog but throw RemoteException");

    public final int errCode;

    public final String errMsg;

    DmServiceCodes(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Formats as "code: <errCode>, message: <errMsg>", the text DmService logs for each connection
     * result.
     */
    @Override
    public String toString() {
        return "code: " + errCode + ", message: " + errMsg;
    }
}
