package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * The page query's response. operationResult is itself a JSON string, parsed into QueryPageResult.
 */
public class QueryPageResponse {
    public String errorCode;

    public String errorMsg;

    public String operationResult;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOperationResult() {
        return operationResult;
    }
}
