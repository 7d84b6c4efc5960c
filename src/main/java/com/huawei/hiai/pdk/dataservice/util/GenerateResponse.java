/*
 * Builds a reply without contacting the engine. Each call returns a new response with code 2 and
 * the description param invalid.
 */
package com.huawei.hiai.pdk.dataservice.util;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

/**
 * 生成本地（未调用引擎时）的应答
 */
public class GenerateResponse {
    /**
     * 参数非法的结果码
     */
    public static final int PARAM_INVALID = 2;

    /**
     * Private, so the class is used only through its static method.
     */
    private GenerateResponse() {
    }

    /**
     * 参数非法应答
     *
     * @return 应答
     */
    public static IdsCommonResponseData paramInvalidResponse() {
        IdsCommonResponseData responseData = new IdsCommonResponseData();
        responseData.setRetCode(PARAM_INVALID);
        responseData.setDescription("param invalid");
        return responseData;
    }
}
