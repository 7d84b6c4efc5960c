package com.huawei.hiai.nlu.model;

import com.huawei.hiai.nlu.sdk.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Correlation Result Class, parsing JSON data obtained from language understanding services.
 */
public class ResponseResult {
    /**
     * Result code.
     */
    public int code;

    /**
     * Result message.
     */
    public String message;

    /**
     * JSON original data obtained from the language understanding service.
     */
    public String jsonRes;

    /**
     * Leaves code at 0 and message and jsonRes at null.
     */
    public ResponseResult() {
    }

    /**
     * Method for Parse the Result Information of Callback Data.
     *
     * @param jsonRelsut original data obtained from the language understanding service
     * @return Result Information of Callback Data
     */
    public static ResponseResult parserResult(String jsonRelsut) {
        String tag = "ResponseResult";
        ResponseResult result = new ResponseResult();
        // A null input gives code 4 with message and jsonRes left null.
        if (jsonRelsut == null) {
            result.code = 4;
            return result;
        }

        try {
            // Stored before parsing, so the raw text is kept even when it is not valid JSON.
            result.jsonRes = jsonRelsut;
            // On JSONException the fields read so far are kept; if "code" was never read it stays
            // 0. A present "code" without "message" keeps the code and leaves message null.
            JSONObject respJson = new JSONObject(jsonRelsut);
            result.code = respJson.getInt("code");
            result.message = respJson.getString("message");
            // A nonzero code is only logged; the result is returned either way.
            if (result.getCode() != 0) {
                LogUtil.e(tag, "get ResponseResult fail. errorCode=" + result.getCode());
                LogUtil.e(tag, "get ResponseResult fail. message=" + result.getMessage());
                return result;
            }
        } catch (JSONException e) {
            LogUtil.e(tag, "ResponseResult parserResult.");
        }

        return result;
    }

    /**
     * method for Returns the Result Code for Language Understanding Processing.
     *
     * @return int Result Code for Language Understanding Processing
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Method to Return Original Data of JSON.
     *
     * @return String Original data for JSON
     */
    public String getJsonRes() {
        return this.jsonRes;
    }

    /**
     * Method for Return Result Message.
     *
     * @return String Result Information
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Creates a result with the given code and message.
     *
     * @param code result code
     * @param message result message
     */
    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
