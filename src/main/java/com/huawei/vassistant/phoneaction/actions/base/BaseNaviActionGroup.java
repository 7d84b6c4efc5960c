/*
 * Answers a current-position query. startQueryCurPosition picks one of the payload's responses by
 * result code, based on whether location is enabled and whether the location service has a
 * position text. processQueryResult then shows the first display text and speaks the first TTS
 * text. Each text has the position put in by replaceHolder.
 */
package com.huawei.vassistant.phoneaction.actions.base;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.location.LocationQueryPayload;
import com.huawei.vassistant.phoneaction.payload.navigation.ResponseBean;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;

import java.util.List;
import java.util.Optional;

/**
 * BaseNaviActionGroup
 */
public class BaseNaviActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "NavigationActionGroup";

    /**
     * Token in response templates that replaceHolder swaps for the position text.
     */
    public static final String PLACE_HOLDER = "{position}";

    /**
     * Only the first entry of each list is used. A null or empty list skips that output, so a bean
     * can be shown without being spoken, or the reverse.
     */
    private void processQueryResult(ResponseBean bean, String curPostion) {
        List<String> displayText = bean.getDisplayText();
        if (displayText != null && !displayText.isEmpty()) {
            sendRobotContentToUi(replaceHolder(displayText.get(0), curPostion));
        }

        List<String> ttsText = bean.getTtsText();
        if (ttsText != null && !ttsText.isEmpty()) {
            sendTextToSpeak(replaceHolder(ttsText.get(0), curPostion));
        }
    }

    /**
     * Every occurrence of the placeholder is replaced; a template without it gets the position
     * appended. For example, "You are at {position}" with "X" gives "You are at X", and "Location:
     * " gives "Location: X". With an empty position the placeholder is simply removed. htdText
     * must be non-null.
     */
    private String replaceHolder(String htdText, String curPositionText) {
        if (htdText.contains(PLACE_HOLDER)) {
            return htdText.replace(PLACE_HOLDER, curPositionText);
        }
        return htdText + curPositionText;
    }

    /**
     * 通过状态码返回对于的响应实体
     *
     * @param code 状态码
     * @param allResponse 对应的响应实体列表
     * @return 对于的响应实体ResponseBean
     */
    public Optional<ResponseBean> genResponseByCode(String code, List<ResponseBean> allResponse) {
        VaLog.info(TAG, "genResponseByCode");
        // An empty code or a null list yields empty. Null beans are skipped, and when several
        // beans share a code the first one in list order wins.
        if (TextUtils.isEmpty(code) || allResponse == null) {
            return Optional.empty();
        }
        VaLog.info(TAG, "code = " + code);
        for (ResponseBean bean : allResponse) {
            if (bean != null && code.equals(bean.getResultCode())) {
                return Optional.of(bean);
            }
        }
        return Optional.empty();
    }

    /**
     * 查询当前位置
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    public int startQueryCurPosition(LocationQueryPayload payload) {
        // payload itself must be non-null. Missing responses return 0 with nothing shown or
        // spoken.
        if (payload.getResponses() == null || payload.getResponses().isEmpty()) {
            VaLog.error(TAG, "empty responses");
            return 0;
        }
        List<ResponseBean> allResponses = payload.getResponses();
        boolean hasLocPara = LocationUtil.isLocationEnabled();
        // With location disabled, the response with code "2" is used with an empty position. The
        // method returns 1 even when no response has that code.
        if (!hasLocPara) {
            genResponseByCode("2", allResponses)
                    .ifPresent(responseBean -> {
                        processQueryResult(responseBean, "");
                    });
            return 1;
        }
        // Reads the position text from the shared location service state rather than requesting a
        // new fix.
        String curPosition = AppMgr.State.locationService.getLocationText();
        VaLog.info(TAG, "locationText isEmpty?" + TextUtils.isEmpty(curPosition));
        // Code "1" is used when no position text is available, and code "0" with the text
        // substituted otherwise.
        if (TextUtils.isEmpty(curPosition)) {
            genResponseByCode("1", allResponses)
                    .ifPresent(responseBean -> {
                        processQueryResult(responseBean, "");
                    });
        } else {
            genResponseByCode("0", allResponses)
                    .ifPresent(responseBean -> {
                        processQueryResult(responseBean, curPosition);
                    });
        }
        return 1;
    }
}
