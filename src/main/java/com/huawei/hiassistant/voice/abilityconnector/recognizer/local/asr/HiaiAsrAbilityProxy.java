/*
 * Wraps a speech recognizer that is acquired from HiaiAsrAbilityManager under key 2, and turns
 * session data and intent data into Intent extras for that recognizer. A normal round runs
 * initAsrEngine, then startRecognize, then repeated writeAudio calls, then stopRecognize or
 * cancelRecognize. startRecognize first clears buffered audio and cancels any running recognition,
 * then starts listening and pushes hot words. destroy hands the recognizer back to the manager.
 * The shared state is the cancelled flag and the audio cache, and the cache is only touched while
 * holding lock.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.bean.AsrCommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别能力代理类
 *
 */
public class HiaiAsrAbilityProxy implements HiaiAsrAbilityInterface {
    /**
     * Used by putCommonHeader, together with ID_MSG_START_RECOGNIZE, as the receiver and message
     * name stamped on every header this class sends.
     */
    private static final String ASR = "ASR";

    private static final String ID_MSG_START_RECOGNIZE = "startRecognize";

    private static final String TAG = "HiaiAsrAbilityProxy";

    /**
     * Acquired once in the constructor and may be null, so every use checks for null first. Most
     * methods copy it into a local first, so the check and the call see the same reference.
     */
    public AsrRecognizer recognizer;

    /**
     * Set by cancelRecognize so that a repeated cancel does nothing, and cleared at the start of
     * startRecognize.
     */
    public volatile boolean cancelled;

    public final Object lock = new Object();

    /**
     * Holds at most one pending chunk between writeAudio calls, because the second chunk always
     * triggers a flush and a clear.
     */
    public List<byte[]> audioCache = new ArrayList<>(1);

    public AsrListener listener;

    /**
     * Acquires under key 2, and destroy releases the same key, so the two numbers must stay equal.
     */
    public HiaiAsrAbilityProxy(AsrListener listener) {
        this.listener = listener;
        recognizer
                = HiaiAsrAbilityManager.getInstance().acquire(2);
    }

    /**
     * Builds the start intent from the common header plus optional extras. VAD front and end wait
     * times come from the caller's client_context ASRSettingsParameter payload. Session hot words
     * come from the SceneInfo payload in the client_context cached in VoiceKitContext. Each
     * optional chain stops quietly when any link yields null.
     */
    private Intent buildRecognizeIntent(Session session, Intent intent) {
        KitLog.info(TAG, "buildNewIntent");
        final Intent result = new Intent();
        putCommonHeader(session, result);
        Optional.ofNullable(intent).map(intent1 -> intent1.getStringExtra("client_context"))
                .map(ctx -> GsonUtils.toBean(ctx, RecognizeContext.class))
                .map(recognizeContext -> recognizeContext.getContextsPayload("ASRSettingsParameter", "System"))
                .map(contextsPayload -> contextsPayload.getPayload().getJsonObject())
                .ifPresent(jsonObject -> {
                    // The value is read as a string and then parsed, so a non-numeric value only
                    // logs a warning and leaves vad_front_wait_ms unset. The end-wait block below
                    // follows the same rule.
                    Optional.ofNullable(jsonObject.get("vadfonttimems")).map(JsonElement::getAsString).ifPresent(vadfonttimems -> {
                        try {
                            KitLog.info(TAG, "set front vad:" + vadfonttimems);
                            result.putExtra("vad_front_wait_ms", Integer.valueOf(vadfonttimems));
                        } catch (NumberFormatException e) {
                            KitLog.warn(TAG, "NumberFormatException occurred");
                        }
                    });

                    Optional.ofNullable(jsonObject.get("vadendtimems")).map(JsonElement::getAsString).ifPresent(vadendtimems -> {
                        try {
                            KitLog.info(TAG, "set end vad:" + vadendtimems);
                            result.putExtra("vad_end_wait_ms", Integer.valueOf(vadendtimems));
                        } catch (NumberFormatException e) {
                            KitLog.warn(TAG, "NumberFormatException occurred");
                        }
                    });
                });

        // This second client_context is read from the shared VoiceKitContext, not from the
        // caller's intent.
        String clientContext = VoiceKitContext.getInstance()
                .get("client_context", String.class)
                .orElse("");
        Optional.of(clientContext)
                .map(clientContextInfo -> GsonUtils.toBean(clientContext, RecognizeContext.class))
                .map(recognizeContext -> recognizeContext.getContextsPayload("SceneInfo", "System"))
                .map(contextsPayload -> contextsPayload.getPayload().getJsonObject().get("hotwords"))
                .map(hotwords -> hotwords.toString())
                .ifPresent(hotwordsResult -> {
                    try {
                        KitLog.debug(TAG, "set hotWords:{}", hotwordsResult);
                        // Wraps the hot words under "<Session>", so a hotwords value of ["a","b"]
                        // is sent as {"<Session>":["a","b"]}. If hotwords is not a JSON array, the
                        // JSONException is logged and the extra is skipped.
                        result.putExtra("asr_hot_words_session", new JSONObject().put("<Session>", new JSONArray(hotwordsResult)).toString());
                    } catch (NumberFormatException | JSONException e) {
                        KitLog.warn(TAG, "NumberFormatException occurred");
                    }
                });
        return result;
    }

    /**
     * 取消语音识别
     */
    @Override
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");
        // Makes cancel idempotent until the next startRecognize, so the engine's cancel runs at
        // most once per round.
        if (cancelled) {
            return;
        }
        cancelled = true;
        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.cancel();
        }
    }

    /**
     * 识别引擎destroy
     */
    @Override
    public void destroy() {
        // Releases key 2 from the constructor but leaves the cancelled flag and audioCache
        // untouched.
        KitLog.info(TAG, "destroy");
        HiaiAsrAbilityManager.getInstance().release(2);
    }

    @Override
    public boolean isInitEngineFinished() {
        // Returns false no matter whether initAsrEngine has run.
        return false;
    }

    /**
     * 初始化识别引擎
     */
    @Override
    public void initAsrEngine() {
        // Destroys the recognizer and then re-initializes the same instance with engine_mode 0,
        // audio_src_type 0 and the constructor's listener. Nothing happens when recognizer is
        // null.
        KitLog.info(TAG, "initEngine");
        final Intent intent = new Intent();
        intent.putExtra("engine_mode", 0);
        intent.putExtra("audio_src_type", 0);
        if (recognizer != null) {
            recognizer.destroy();
            recognizer.init(intent, listener);
        }
    }

    /**
     * 启动识别
     */
    @Override
    public void startRecognize(Session session, Intent intent) {
        // Cleared before the rejection checks, so even a start that is refused lets the next
        // cancelRecognize reach the engine again.
        cancelled = false;
        if (intent == null) {
            KitLog.error(TAG, "start Recognize error!!! intent is null");

            return;
        }

        // A non-empty text extra marks a text request, which this proxy does not handle, so it
        // returns without touching the engine.
        final String text = intent.getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            KitLog.error(TAG, "text recognize not start");
            return;
        }

        // Drops any leftover half-pair of audio and cancels an ongoing recognition, so PCM from
        // the previous round is never prepended to the new one.
        resetEngine();
        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.startListening(buildRecognizeIntent(session, intent));
            //更新热词
            updateHotWords(session, VisibleInfoCacheManager.getInstance()
                    .getAppVisibles(session.getAudioStreamId()));
            OperationReportUtils.getInstance().reportDataUpstream(
                    "1",
                    "voice");
        }
    }

    /**
     * 停止识别
     */
    @Override
    public void stopRecognize() {
        // Only asks the engine to stop listening. A single chunk still waiting in audioCache is
        // not flushed.
        KitLog.info(TAG, "endRecognize");
        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.stopListening();
        }
    }

    /**
     * 构建热词提示
     *
     */
    @Override
    public void updateHotWords(Session session, String appVisibleResult) {
        // Builds a map from scene to words. For example
        // {"appVisibles":[{"hotwords":[{"scenes":"music","names":[{"name":"A","synonyms":["B"]}]}]}]}
        // yields {"music":["A","B"]}. If parsing fails, sessionHotWordsExt is omitted but the
        // common header is still sent.
        KitLog.info(TAG, "updateHotWords");
        final Intent intent = new Intent();
        try {
            final JSONObject asrHotwordObject = new JSONObject();
            JSONObject jsonHotwords = new JSONObject(appVisibleResult);
            if (jsonHotwords.has("appVisibles")) {
                JSONArray appVisibles = jsonHotwords.getJSONArray("appVisibles");
                int size = appVisibles.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = appVisibles.getJSONObject(i);
                    processHotWords(jsonObject, asrHotwordObject);
                }
            }
            KitLog.debug(TAG, "asrHotWords is {}", asrHotwordObject.toString());
            intent.putExtra("sessionHotWordsExt", asrHotwordObject.toString());
        } catch (JSONException err) {
            KitLog.error(TAG, "JSONException");
        }
        putCommonHeader(session, intent);
        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.setParameter(intent);
        }
    }

    /**
     * Has its own catch, so a bad hotwords array in one app entry ends only that entry and the
     * loop in updateHotWords goes on.
     */
    private void processHotWords(JSONObject jsonObject, JSONObject asrHotwordObject) {
        try {
            if (jsonObject != null && jsonObject.has("hotwords")) {
                JSONArray jsonHotwords = jsonObject.getJSONArray("hotwords");
                if (jsonHotwords == null) {
                    return;
                }
                int length = jsonHotwords.length();
                KitLog.info(TAG, "hotWords length is " + length);

                for (int index = 0; index < length; index++) {
                    // 更新热词.
                    addScene(asrHotwordObject, jsonHotwords.getJSONObject(index));
                }
            }
        } catch (JSONException err) {
            KitLog.error(TAG, "JSONException");
        }
    }

    /**
     * Appends to the list already stored for the same scene, so entries from several apps
     * accumulate under one key, and duplicates are kept.
     */
    private void addScene(JSONObject asrHotwordObject, JSONObject scenesObj) {
        if (scenesObj == null) {
            return;
        }
        try {
            if (scenesObj.has("scenes")) {
                String currentScene = scenesObj.getString("scenes");
                JSONArray currentNameList;
                if (asrHotwordObject.has(currentScene)) {
                    currentNameList = asrHotwordObject.getJSONArray(currentScene);
                } else {
                    currentNameList = new JSONArray();
                }
                if (scenesObj.has("names")) {
                    JSONArray namesObj = scenesObj.getJSONArray("names");
                    if (namesObj == null) {
                        return;
                    }
                    int length = namesObj.length();
                    for (int jndex = 0; jndex < length; jndex++) {
                        JSONObject infoObj = namesObj.getJSONObject(jndex);
                        if (infoObj != null && infoObj.has("name")) {
                            currentNameList.put(infoObj.get("name"));
                        }
                        // Called even when the entry has no name, so synonyms are added on their
                        // own in that case.
                        addSynonyms(currentNameList, infoObj);
                    }
                }
                asrHotwordObject.put(currentScene, currentNameList);
            }
        } catch (JSONException err) {
            KitLog.error(TAG, "JSONException");
        }
    }

    /**
     * Throws to addScene's catch, which skips the final put. A scene that was new at that point is
     * then left out of the result.
     */
    private void addSynonyms(JSONArray currentNameList, JSONObject infoObj) throws JSONException {
        if (infoObj != null && infoObj.has("synonyms")) {
            JSONArray synonyms = infoObj.getJSONArray("synonyms");
            if (synonyms == null) {
                return;
            }
            int wordLength = synonyms.length();
            for (int index = 0; index < wordLength; index++) {
                currentNameList.put(synonyms.getString(index));
            }
        }
    }

    /**
     * 更新手机联系人等信息
     */
    @Override
    public void updateLexicon(List<String> contactList) {
        // Sends the contacts as lexicon_items {"<Contact>":[...]} and the lexicon name list
        // ["<Contact>"]. For example, ["x","y"] becomes {"<Contact>":["x","y"]}. A null or empty
        // list returns before any engine call.
        KitLog.info(TAG, "updateLexicon");
        if (contactList == null || contactList.size() == 0) {
            KitLog.error(TAG, "updateLexicon error contactList is null");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String str : contactList) {
            jsonArray.put(str);
        }
        ArrayList<String> list = new ArrayList<>(1);
        JSONObject object = new JSONObject();
        try {
            object.put("<Contact>", jsonArray);
        } catch (JSONException e) {
            KitLog.warn(TAG,"JSONException");
            return;
        }
        list.add("<Contact>");

        final Intent updateLexiconIntent = new Intent();
        updateLexiconIntent.putExtra("lexicon_name", list);
        updateLexiconIntent.putExtra("lexicon_items", object.toString());

        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.updateLexicon(updateLexiconIntent);
        }
    }

    /**
     * Sums the lengths, then copies each array in order. For example, two 640-byte chunks give a
     * 1280-byte array with the second chunk starting at offset 640.
     */
    private byte[] concatBytes(byte[]... bytes) {
        int len = 0;
        for (byte[] ele : bytes) {
            len += ele.length;
        }
        byte[] result = new byte[len];
        int offset = 0;
        for (byte[] ele : bytes) {
            System.arraycopy(ele, 0, result, offset, ele.length);
            offset += ele.length;
        }
        return result;
    }

    @Override
    public void writeAudio(byte[] data) {
        KitLog.debug(TAG, "writeAudio");
        synchronized (lock) {
            audioCache.add(data);
            if (audioCache.size() >= 2) {
                byte[] totalBytes = concatBytes(audioCache.get(0), audioCache.get(1));
                if (recognizer != null) {
                    recognizer.writePcm(totalBytes, totalBytes.length);
                }
                audioCache.clear();
            }
        }
    }

    /**
     * Copies the session through CommonDataUtil and stamps it as a startRecognize message for ASR,
     * including when called from updateHotWords. It attaches ASR context values from the latest
     * IDS data when present, then stores the Gson JSON under asr_common_head.
     */
    private void putCommonHeader(Session session, Intent intent) {
        final Session curSession = CommonDataUtil.buildSession(session);
        curSession.setMessageName(ID_MSG_START_RECOGNIZE).setReceiver(ASR);
        final AsrCommonHeader asrCommonHeader = new AsrCommonHeader(curSession);
        Optional.ofNullable(VoiceBusinessFlowCache.getInstance().getLatestIdsData())
                .map(IdsContext::getKvData)
                .map(KvData::getAsrContext)
                .map(KvData.KvDataBean::getValues)
                .ifPresent(asrCommonHeader::setContext);
        final String asrCommonHeadJson = GsonUtils.toJson(asrCommonHeader);
        KitLog.debug(TAG, "asrCommonHeader: " + asrCommonHeadJson);
        intent.putExtra("asr_common_head", asrCommonHeadJson);
    }

    private void resetEngine() {
        KitLog.debug(TAG, "resetAsrEngine");
        // Only the cache clear needs lock. The engine cancel runs outside it so writeAudio is not
        // blocked during the cancel.
        synchronized (lock) {
            audioCache.clear();
        }
        final AsrRecognizer asrClient = this.recognizer;
        if (asrClient != null) {
            asrClient.cancel();
        }
    }

    /**
     * Lets subclasses share this exact instance instead of acquiring another one.
     */
    public AsrRecognizer getRecognizer() {
        return recognizer;
    }
}
