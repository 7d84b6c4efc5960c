/*
 * Models the request for local NLU recognition as nested beans. A Session sits beside a
 * NluRecognizeBody that carries the text, language, request ids, time values and dialogue flags,
 * plus optional device, user, scene and active-dialogue data. Callers build a body with chained
 * setters, e.g. new NluRecognizeBody().setText(t).setLanguageCode(l).setRequestId(r), then attach
 * it with setBody, which returns void. Every field is public, so values can also be read or
 * written directly. No type here validates or defaults anything: unset object fields stay null and
 * unset flags stay false.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Request parameters of local NLU recognition.
 */
public class NluRecognizeParam {
    /**
     * The session travels beside the body rather than inside it, the same layout NluResult uses.
     */
    public Session session;
    public NluRecognizeBody body;

    public NluRecognizeBody getBody() {
        return body;
    }

    public Session getSession() {
        return session;
    }

    public void setBody(NluRecognizeBody body) {
        // Stores the reference, so later changes to the body object show through this param.
        this.body = body;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Body of the NLU recognition request.
     */
    public static class NluRecognizeBody {
        public boolean isTtsSpeaking;
        public boolean firstDialog;
        public boolean fullDuplexMode;
        /**
         * messageId and requestId are separate values with separate setters; nothing here links or
         * generates them.
         */
        public String messageId;
        public String requestId;
        public String requestType;
        public String languageCode;
        public String text;
        public DeviceInfo deviceInfo;
        /**
         * sceneParams and activeDialogue have setters but no getters in this class, so readers
         * must use the public fields.
         */
        public SceneParams sceneParams;
        public ActiveDialogue activeDialogue;
        /**
         * Passed through as given; nothing in this class reads its content.
         */
        public IdsContext idsContext;
        public String timeZone;
        /**
         * Held as a string, unlike the long tm time in DecisionLearnParam.EventInfo; no format is
         * enforced here.
         */
        public String timestamp;
        public UserInfo userInfo;
        /**
         * Carried as a raw string, not as a parsed NluResult object.
         */
        public String nluResult;
        /**
         * setModalParams is the one body setter that returns void, so it cannot sit inside a
         * setter chain.
         */
        public JsonObject modalParams;

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public IdsContext getIdsContext() {
            return idsContext;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getMessageId() {
            return messageId;
        }

        public JsonObject getModalParams() {
            return modalParams;
        }

        public String getNluResult() {
            return nluResult;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getRequestType() {
            return requestType;
        }

        public String getText() {
            return text;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public boolean isFirstDialog() {
            return firstDialog;
        }

        public boolean isFullDuplexMode() {
            return fullDuplexMode;
        }

        public boolean isTtsSpeaking() {
            return isTtsSpeaking;
        }

        /**
         * Each chained setter returns the same body, so a chain edits one object rather than
         * building copies.
         */
        public NluRecognizeBody setActiveDialogue(ActiveDialogue activeDialogue) {
            this.activeDialogue = activeDialogue;
            return this;
        }

        public NluRecognizeBody setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public NluRecognizeBody setFirstDialog(boolean firstDialog) {
            this.firstDialog = firstDialog;
            return this;
        }

        public NluRecognizeBody setFullDuplexMode(boolean fullDuplexMode) {
            this.fullDuplexMode = fullDuplexMode;
            return this;
        }

        public NluRecognizeBody setIdsContext(IdsContext idsContext) {
            this.idsContext = idsContext;
            return this;
        }

        public NluRecognizeBody setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public NluRecognizeBody setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public void setModalParams(JsonObject modalParams) {
            this.modalParams = modalParams;
        }

        public NluRecognizeBody setNluResult(String nluResult) {
            this.nluResult = nluResult;
            return this;
        }

        public NluRecognizeBody setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public NluRecognizeBody setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public NluRecognizeBody setSceneParams(SceneParams sceneParams) {
            this.sceneParams = sceneParams;
            return this;
        }

        public NluRecognizeBody setText(String text) {
            this.text = text;
            return this;
        }

        public NluRecognizeBody setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public NluRecognizeBody setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * The accessor pair is isTtsSpeaking/setTtsSpeaking, while the field itself keeps the is
         * prefix.
         */
        public NluRecognizeBody setTtsSpeaking(boolean ttsSpeaking) {
            isTtsSpeaking = ttsSpeaking;
            return this;
        }

        public NluRecognizeBody setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        /**
         * Lists only some fields: sceneParams, activeDialogue, idsContext, modalParams and
         * isTtsSpeaking are left out. The boolean flags are printed inside quotes like strings.
         * DeviceInfo and UserInfo define no toString, so they print as the default class name and
         * hash.
         */
        @Override
        public String toString() {
            return "NluRecognizeBody{"
                    + "deviceInfo=" + deviceInfo
                    + ", languageCode='" + languageCode + '\''
                    + ", messageId='" + messageId + '\''
                    + ", requestId='" + requestId + '\''
                    + ", requestType='" + requestType + '\''
                    + ", text='" + text + '\''
                    + ", fullDuplexMode='" + fullDuplexMode + '\''
                    + ", firstDialog='" + firstDialog + '\''
                    + ", userInfo=" + userInfo
                    + ", timeZone='" + timeZone + '\''
                    + ", timestamp='" + timestamp + '\''
                    + ", nluResult=" + nluResult
                    + '}';
        }
    }

    /**
     * Scene parameters.
     */
    public static class SceneParams {
        /**
         * A scene is a name plus a Params object; both setters return void, unlike the body's
         * chained setters.
         */
        public Params params;
        public String name;

        public String getName() {
            return name;
        }

        public Params getParams() {
            return params;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParams(Params params) {
            this.params = params;
        }
    }

    /**
     * Parameters of a scene.
     */
    public static class Params {
        /**
         * appVisible is the only scene parameter, kept as a raw JsonArray with no element type
         * fixed here.
         */
        public JsonArray appVisible;

        public JsonArray getAppVisible() {
            return appVisible;
        }

        public void setAppVisible(JsonArray appVisible) {
            this.appVisible = appVisible;
        }
    }

    /**
     * Active dialogue state.
     */
    public static class ActiveDialogue {
        /**
         * Both setters return this, e.g. new
         * ActiveDialogue().setNeedClarify(true).setExpectedIntent(name); nothing ties the flag to
         * whether expectedIntent is set.
         */
        public boolean isNeedClarify;
        public String expectedIntent;

        public String getExpectedIntent() {
            return expectedIntent;
        }

        public boolean isNeedClarify() {
            return isNeedClarify;
        }

        public ActiveDialogue setExpectedIntent(String expectedIntent) {
            this.expectedIntent = expectedIntent;
            return this;
        }

        public ActiveDialogue setNeedClarify(boolean needClarify) {
            isNeedClarify = needClarify;
            return this;
        }
    }

    /**
     * User information.
     */
    public static class UserInfo {
        /**
         * All user values are plain strings except wakeUpWord, a JsonArray; none is checked here,
         * and accessToken is held exactly as given.
         */
        public String ownerId;
        public String packageName;
        public String accessToken;
        public String uid;
        public String homeCountry;
        public String roamingCountry;
        public JsonArray wakeUpWord;

        public String getAccessToken() {
            return accessToken;
        }

        public String getHomeCountry() {
            return homeCountry;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRoamingCountry() {
            return roamingCountry;
        }

        public String getUid() {
            return uid;
        }

        public JsonArray getWakeUpWord() {
            return wakeUpWord;
        }

        public UserInfo setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public UserInfo setHomeCountry(String homeCountry) {
            this.homeCountry = homeCountry;
            return this;
        }

        public UserInfo setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public UserInfo setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public UserInfo setRoamingCountry(String roamingCountry) {
            this.roamingCountry = roamingCountry;
            return this;
        }

        public UserInfo setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UserInfo setWakeUpWord(JsonArray wakeUpWord) {
            this.wakeUpWord = wakeUpWord;
            return this;
        }
    }

    /**
     * Device information.
     */
    public static class DeviceInfo {
        /**
         * Four free-form strings with chained setters; nothing checks their values.
         */
        public String devF;
        public String deviceBrand;
        public String deviceType;
        public String sysVersion;

        public String getDevF() {
            return devF;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public DeviceInfo setDevF(String devF) {
            this.devF = devF;
            return this;
        }

        public DeviceInfo setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public DeviceInfo setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceInfo setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
            return this;
        }
    }
}
