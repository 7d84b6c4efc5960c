/*
 * Abstract base for phone action groups that fills text templates from dialog shared data and
 * turns output into UI, control and recognition requests. getUpdateText replaces the phone-number,
 * contact-name and profile-address tokens, and getTtsTextInScreenReader inserts per-contact phone
 * numbers for numbered tokens, taken from the contact list in sharedDataMap. UI output is built as
 * VoiceKitMessage objects and handed to intentionExecutorCallBack; it is dropped when no callback
 * is set. startFloatView reads and updates the float state in VoiceSession before it sends its
 * control messages.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.communication.ContactShowResult;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.List;
import java.util.Locale;

/**
 * phone base action
 *
 */
public abstract class PhoneBaseActionGroup extends BaseActionGroup {
    public static final String TAG = "PhoneBaseActionGroup";
    /**
     * Shared-data key whose value replaces each of the home, company and parking address tokens,
     * so all three get the same text.
     */
    public static final String PROFILE_TTS_KEY = "profileTtsKey";
    public static final String POI_LIST_KEY = "poikey";
    /**
     * Read straight from sharedDataMap; its value is expected to be a list whose ContactShowResult
     * entries supply the numbers for the numbered tokens.
     */
    public static final String CONTACT_LIST_KEY = "contactlistkey";
    /**
     * Used both as the template token and as the shared-data key for its value; CONTACT_NAME_KEY
     * works the same way.
     */
    public static final String PHONE_NUMBER_KEY = "#{phoneNumber}";
    public static final String CONTACT_NAME_KEY = "#{contactName}";
    public static final String PROFILE_HOME_NAME_KEY = "#{homeAddress}";
    public static final String PROFILE_COMPANY_NAME_KEY = "#{companyAddress}";
    public static final String PROFILE_PARKING_NAME_KEY = "#{parkingAddress}";

    /**
     * Only the presence of this token in a template turns on numbered replacement; REPLACE_STRING
     * is then formatted with a 1-based index, so list position 0 gives #{number1} and position 2
     * gives #{number3}.
     */
    public static final String TALK_BACK_PHONE_NUMBER_KEY = "#{number1}";
    public static final String REPLACE_STRING = "#{number%1$s}";

    /**
     * get text by set text.
     *
     * @param defaultText defaultText.
     * @return text
     */
    public String getUpdateText(String defaultText) {
        // Null or empty input returns an empty string without reading shared data.
        if (TextUtils.isEmpty(defaultText)) {
            return "";
        }

        String resultString = defaultText;

        // Combine number with the default word
        if (defaultText.contains(PHONE_NUMBER_KEY)) {
            // Each presence check tests the original template, so a token is replaced only if the
            // template itself held it; a missing shared value becomes an empty string.
            resultString = defaultText.replace(PHONE_NUMBER_KEY, getSharedDataInDialog(
                    PHONE_NUMBER_KEY, String.class, ""));
        }
        // Numbered phone tokens are filled after the phone-number token and before the contact and
        // address tokens.
        resultString = getTtsTextInScreenReader(defaultText, resultString);

        // Combine contacts with the default words
        if (defaultText.contains(CONTACT_NAME_KEY)) {
            resultString = resultString.replace(CONTACT_NAME_KEY, getSharedDataInDialog(
                    CONTACT_NAME_KEY, String.class, ""));
        }

        // Combine profile address with the default words
        if (defaultText.contains(PROFILE_HOME_NAME_KEY)) {
            resultString = resultString.replace(PROFILE_HOME_NAME_KEY,
                     getSharedDataInDialog(PROFILE_TTS_KEY, String.class, ""));
        }

        // Combine profile address with the default words
        if (defaultText.contains(PROFILE_COMPANY_NAME_KEY)) {
            resultString = resultString.replace(PROFILE_COMPANY_NAME_KEY,
                    getSharedDataInDialog(PROFILE_TTS_KEY, String.class, ""));
        }

        // Combine profile address with the default words
        if (defaultText.contains(PROFILE_PARKING_NAME_KEY)) {
            resultString = resultString.replace(PROFILE_PARKING_NAME_KEY,
                    getSharedDataInDialog(PROFILE_TTS_KEY, String.class, ""));
        }

        VaLog.logIfEnabled(TAG, "resultString {}", resultString);

        return resultString;
    }

    /**
     * Replaces #{number1}, #{number2} and so on with the phone number of the contact at the
     * matching list position. Example: with two contacts whose numbers are A and B, "1: #{number1}
     * 2: #{number2}" becomes "1: A 2: B". The text comes back unchanged when the template lacks
     * #{number1} or the shared value is not a List. Entries that are not ContactShowResult leave
     * their token in place.
     */
    private String getTtsTextInScreenReader(String defaultText,  String resultString) {
        String outText = resultString;
        String replaceStr;
        // for screen reader tts, need add phone number to tts, format is 1: phone number
        if (defaultText.contains(TALK_BACK_PHONE_NUMBER_KEY)) {
            Object shareData = sharedDataMap.get(CONTACT_LIST_KEY);
            if (shareData instanceof List) {
                List<?> shareDataList = (List<?>) shareData;
                int size = shareDataList.size();
                VaLog.logInfo(TAG, "size: " + size);
                for (int i = 0; i < size; i++) {
                    String shareStr = String.format(Locale.ROOT, REPLACE_STRING, i + 1);
                    Object shareBean = shareDataList.get(i);
                    if (shareBean instanceof ContactShowResult) {
                        ContactShowResult contactShowResult = (ContactShowResult) shareBean;
                        replaceStr = contactShowResult.getPhoneNumber();
                        outText = outText.replace(shareStr, replaceStr);
                    }
                }
            }
        }
        return outText;
    }

    /**
     * remove float window
     * message : REMOVE_FLOATVIEW
     */
    public void removeFloatView() {
        sendControlMessage("REMOVE_FLOATVIEW", null);
    }

    /**
     * Wraps content and intent in a UiPayload sent as a UI_BACKGROUD message; the callback field
     * is read once into a local, so the null check and the call use the same reference.
     */
    @Override
    public void sendCacheableMsgToUi( String content, Intent intent) {
        VaLog.logInfo(TAG, "Send cacheable message to ui");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(
                UiMessageType.UI_BACKGROUD, uiPayload);
        IntentionExecutorInterface.CallBack callBack = intentionExecutorCallBack;
        if (callBack != null) {
            callBack.onUiProcess(message);
        }
    }

    /**
     * Same delivery path as sendCacheableMsgToUi, with the message type chosen by the caller;
     * nothing is sent when no callback is set.
     */
    public void sendCardMsgToUi(UiMessageType type, UiPayload uiPayload) {
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(type, uiPayload);
        IntentionExecutorInterface.CallBack callBack = intentionExecutorCallBack;
        if (callBack != null) {
            callBack.onUiProcess(message);
        }
    }

    /**
     * send display card to ui
     *
     * @param title template name
     * @param text card text
     */
    public void sendDisplayContentToUi( String title, String text) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(title);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(text);
        card.setTemplateData(data);
        // The card id is the current time in milliseconds as a decimal string.
        card.setId(Long.toString(System.currentTimeMillis()));
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    /**
     * send text to recognize
     *
     * @param text text
     */
    @Override
    public void sendTextToRecognize( String text) {
        // The request intent carries the text itself, client_context only when the dialog holds
        // one, and calledType fixed to cardText.
        Intent sdkIntent = new Intent();
        sdkIntent.putExtra("text", text);
        getSharedDataInDialog("client_context", String.class)
                .ifPresent(s -> sdkIntent.putExtra("client_context", s));
        sdkIntent.putExtra("calledType", "cardText");
        AppManager.RECOGNIZE.startTextRecognize(sdkIntent);
    }

    /**
     * send ui ui control message.
     *
     * @param messageName ui type.
     */
    public void sendUiControlMessage( String messageName) {
        sendControlMessage(messageName, null);
    }

    /**
     * send ui ui start float message.
     */
    public void startFloatView() {
        // If half screen is displayed, enter the floating window
        if (VoiceSession.isHalfScreen() || !VoiceSession.isFloatBallActive()) {
            // Reached when the half screen is shown or the float ball is not yet active; an
            // already active float ball outside half screen sends nothing.
            VoiceSession.setFloatBallActive(true);
            sendUiControlMessage(VoiceSession.isHalfScreen() ? "HALF_SCREEN_TO_FLOAT" : "START_FLOAT_VIEW");
            // remove float window chips and timer
            sendUiControlMessage("RM_FLOATWINDOW_CHIPS_ASR");
            sendUiControlMessage("RM_FLOATWINDOWTIMER");
        }
    }
}
