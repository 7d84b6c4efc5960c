/*
 * Handles the gallery "Search" voice action: it forwards the payload's search parameters to the
 * gallery app through GalleryConnectionManager and later turns the gallery's asynchronous reply
 * into spoken text. processGallerySearch registers the callback, stores the payload's response
 * list in responseList, wraps the parameters as a "cmd" JSON object and sends them in an intent.
 * The manager then calls processResultFromGallery with a Bundle whose JSON result picks a response
 * text by error type. clear tears the connection down.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.gallery.GalleryConnectionManager;
import com.huawei.vassistant.phoneaction.gallery.GalleryResponseBean;
import com.huawei.vassistant.phoneaction.gallery.HivoiceToGalleryResult;
import com.huawei.vassistant.phoneaction.payload.common.GallerySearch;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机图库搜索能力
 *
 */
public class GallerySearchActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "GallerySearchActionGroup";
    /**
     * Keys read from the gallery's JSON reply. The two error-type codes are matched against
     * responseList, and whichever one is used when the reply carries no error type depends on the
     * branch taken in processResultFromGallery.
     */
    public static final String KEY_ERROR_TYPE = "errorType";
    public static final String ERROR_TYPE_NOT_FOUND = "1";
    public static final String ERROR_TYPE_FOUND_RESULT = "0";
    public static final String KEY_RESULT_TTS_RESPONSE = "ttsResponse";
    public static final String KEY_RESULT_IS_FINISH = "isFinish";

    /**
     * Created once per instance in the constructor, used by every search and destroyed in clear.
     */
    public GalleryConnectionManager galleryConnectionManager;

    /**
     * Replaced on each search that has parameters and read when the reply arrives; null before the
     * first such search.
     */
    public ArrayList<GalleryResponseBean> responseList;

    public GallerySearchActionGroup() {
        // The method reference is the callback the manager invokes with the gallery's reply
        // Bundle; the action string is passed to the manager unchanged.
        galleryConnectionManager = new GalleryConnectionManager(this::processResultFromGallery,
                "com.huawei.gallery.action.SEARCH_GALLERY");
    }

    /**
     * Returns the text of the first bean whose return code equals the given code, or "" when the
     * list is null or nothing matches, so an empty string is then displayed and spoken.
     */
    private String getResponse(String returnCode) {
        if (responseList == null) {
            return "";
        }
        for (GalleryResponseBean responseBean : responseList) {
            if (TextUtils.equals(responseBean.getReturnCode(), returnCode)) {
                return responseBean.getResponseText();
            }
        }
        return "";
    }

    private void processResultFromGallery(Bundle bundle) {
        // Reported before parsing, so the operation timing ends even for empty or malformed
        // replies.
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        String manualResult = getResultFromGalleryResult(bundle);
        VaLog.debug(TAG, "parseCallbackResult:manualResult={}", manualResult);
        if (TextUtils.isEmpty(manualResult)) {
            VaLog.debug(TAG, "result is empty");
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(manualResult);
            String ttsResponse = resultJson.optString(KEY_RESULT_TTS_RESPONSE);
            boolean isFinished = resultJson.optBoolean(KEY_RESULT_IS_FINISH);
            String errorType = resultJson.optString(KEY_ERROR_TYPE);
            // Trace: {"isFinish":true} with the float ball active opens the float view and speaks
            // the "0" response; with the ball inactive it speaks the "1" response. An explicit
            // errorType such as "2" is used in either branch, and nothing is spoken when isFinish
            // is false.
            if (TextUtils.isEmpty(ttsResponse) && isFinished && VoiceSession.isFloatBallActive()) {
                startFloatView();
                displayAndSpeakRobotContent(getResponse(
                        TextUtils.isEmpty(errorType) ? ERROR_TYPE_FOUND_RESULT : errorType));
            } else if (isFinished) {
                displayAndSpeakRobotContent(getResponse(
                        TextUtils.isEmpty(errorType) ? ERROR_TYPE_NOT_FOUND : errorType));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and nothing is spoken.
            VaLog.error(TAG, "jsonException parseCallbackResult");
        }
    }

    /**
     * Returns "" for a null bundle; when the "handle_result" key is absent, getString yields null,
     * which is returned as is, and the caller's isEmpty check handles both cases.
     */
    private String getResultFromGalleryResult(Bundle result) {
        String manualResult = "";
        if (result != null) {
            manualResult = result.getString("handle_result");
            if (!TextUtils.isEmpty(manualResult)) {
                return manualResult;
            }
        }
        return manualResult;
    }

    @Override
    public void clear() {
        super.clear();
        if (galleryConnectionManager != null) {
            galleryConnectionManager.destroy();
        }
    }

    /**
     * 手机图库搜索
     * @param gallerySearch 手机图库搜索能力相关参数
     * @return 操作结果
     */
    @Action(name = "Search", nameSpace = "Gallery")
    public int processGallerySearch(GallerySearch gallerySearch) {
        VaLog.info(TAG, "gallery search begin:");
        galleryConnectionManager.registerCallback();
        // With no parameters it returns 4 without sending anything, and responseList keeps its
        // value from the previous search.
        if (gallerySearch.getGalleryParams() == null) {
            VaLog.error(TAG, "dm send result is null");
            return 4;
        }
        responseList = gallerySearch.getResponses();
        Intent intent = new Intent();
        String cmd = gallerySearch.getGalleryParams().toString();
        // Example: parameters rendering as {"k":"v"} give {"cmd":{"k":"v"}}; the text is inserted
        // unquoted, so the result is valid JSON only if toString yields a JSON value.
        String modifiedJsonStr = "{" + "\"" + "cmd" + "\"" + ":" + cmd + "}";
        HivoiceToGalleryResult voiceResult = new HivoiceToGalleryResult();
        voiceResult.setCmd(cmd);
        intent.putExtra("recognition_domain", "gallery.search");
        intent.putExtra("recognition_result", modifiedJsonStr);
        // Returns 1 right after sending; the outcome arrives later through
        // processResultFromGallery.
        galleryConnectionManager.sendIntent(intent);
        return 1;
    }
}
