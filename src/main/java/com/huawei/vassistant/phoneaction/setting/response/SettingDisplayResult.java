/*
 * Carries a settings result for display: action, target, error code, spoken and shown text, and a
 * view type with its JSON details. It also keeps a table of response texts keyed by return code.
 * Callers fill it through setters and addRetCodeAndResponseText, then read text back by code.
 * Equality covers error code, action, target and view type. When both view types are non-empty it
 * also covers the isNewSession flag in the view JSON. The response table and the text fields play
 * no part in equality.
 */
package com.huawei.vassistant.phoneaction.setting.response;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.bean.common.UiDisplayParams;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 设置返回的DisplayResult
 */
public class SettingDisplayResult extends UiDisplayParams {
    public String action;

    public String target;

    public int errorCode;

    public String ttsResponse;

    public String textResponse;

    public String asrResultXml;

    public String ttsResponseCode;

    public String viewType;

    /**
     * Parsed view details; only its isNewSession flag is read here, in equals.
     */
    public JSONObject viewTypeObject;

    /**
     * Maps return codes to response texts. It holds only non-empty pairs, and equals and hashCode
     * ignore it.
     */
    public Map<String, String> responseTextMap = new ArrayMap<>();

    /**
     * 添加返回码以及对应的responseText
     *
     * @param retCode 返回码
     * @param responseText 返回responseText
     */
    public void addRetCodeAndResponseText(String retCode, String responseText) {
        // An empty code or text is dropped, and a repeated code replaces the earlier text.
        if (TextUtils.isEmpty(retCode) || TextUtils.isEmpty(responseText)) {
            return;
        }
        responseTextMap.put(retCode, responseText);
    }

    /**
     * 清空map
     */
    public void clearResponseTextMap() {
        responseTextMap.clear();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument fails this instanceof check and returns false.
        if (!(obj instanceof SettingDisplayResult)) {
            return false;
        }
        SettingDisplayResult displayResult = (SettingDisplayResult) obj;
        if (getErrorCode() != displayResult.getErrorCode()) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so an action, target or view type left unset
        // on both sides still matches.
        if (!TextUtils.equals(getAction(), displayResult.getAction())) {
            return false;
        }
        if (!TextUtils.equals(getTarget(), displayResult.getTarget())) {
            return false;
        }
        if (!TextUtils.equals(getViewType(), displayResult.getViewType())) {
            return false;
        }
        // viewType相同并且不为空，判断isNewSession的值是否相同
        if (!TextUtils.isEmpty(getViewType()) && !TextUtils.isEmpty(displayResult.getViewType())
                && isNewSession(getViewTypeObject()) != isNewSession(displayResult.getViewTypeObject())) {
            // Example: two results whose view types are set and equal are unequal when one JSON
            // has isNewSession true and the other is null, because null counts as false.
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Leaves out the isNewSession flag. Objects that equals calls equal always agree on these
        // four fields, so their hashes still match.
        return Objects.hash(errorCode, action, target, viewType);
    }

    public String getBusinessName() {
        return "settings";
    }

    public String getAction() {
        return action;
    }

    public String getAsrResultXml() {
        return asrResultXml;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 根据对应的返回码获取返回码对应的responseText文本
     *
     * @param retCode 返回码
     * @return 返回码对应的responseText
     */
    public String getResponseTextByRetCode(String retCode) {
        // An empty or unknown code gives an empty string, never null.
        if (TextUtils.isEmpty(retCode)) {
            return "";
        }
        return responseTextMap.getOrDefault(retCode, "");
    }

    public String getTarget() {
        return target;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public String getTtsResponse() {
        return ttsResponse;
    }

    public String getTtsResponseCode() {
        return ttsResponseCode;
    }

    public String getViewType() {
        return viewType;
    }

    public JSONObject getViewTypeObject() {
        return viewTypeObject;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAsrResultXml(String asrResultXml) {
        this.asrResultXml = asrResultXml;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }

    public void setTtsResponseCode(String ttsResponseCode) {
        this.ttsResponseCode = ttsResponseCode;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setViewTypeObject(JSONObject viewTypeObject) {
        this.viewTypeObject = viewTypeObject;
    }

    /**
     * A null object or a missing key yields false.
     */
    private boolean isNewSession(JSONObject viewTypeObject) {
        return viewTypeObject != null && viewTypeObject.optBoolean("isNewSession");
    }
}
