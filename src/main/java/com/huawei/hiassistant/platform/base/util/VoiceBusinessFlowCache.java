/*
 * Records, for each session and interaction id, the recognize type, intent, dialog-finished flag
 * and IdsContext that a voice response carried, keeping at most 10 entries plus a pointer to the
 * newest. cache writes the map and latestVoiceFlowInfo, while getVoiceFlowInfo and
 * getLatestIdsData read them and fall back to the newest entry when a lookup misses. An empty
 * sessionId on either side is replaced by the current ids from BusinessFlowId, so a response and a
 * later query without ids meet under the same key. All access to the map and the pointer goes
 * through the static LOCK.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBusinessFlowCache {
    public static final Object LOCK = new Object();
    public static final int MAX_INTERACTION_COUNT = 10;
    public static final String TAG = "VoiceBusinessFlowCache";
    /**
     * Last entry passed to cache; null until the first cache call and again after clear.
     */
    public VoiceFlowInfo latestVoiceFlowInfo;
    public InteractionIdInfoArrayMap<VoiceFlowInfo> voiceFlowMap;

    private VoiceBusinessFlowCache() {
        this.voiceFlowMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(MAX_INTERACTION_COUNT));
    }

    public static VoiceBusinessFlowCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void cache(VoiceKitMessage response) {
        if (response == null) {
            KitLog.error(TAG, "response is null.");
            return;
        }
        synchronized (LOCK) {
            String sessionId = response.getSession().getSessionId();
            short interactionId = response.getSession().getInteractionId();
            // A response without a session id is filed under the current business flow ids
            // instead.
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = BusinessFlowId.getInstance().getSessionId();
                interactionId = BusinessFlowId.getInstance().getInteractionId();
            }
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(sessionId, interactionId);
            if (response.getIdsContext() == null) {
                KitLog.warn(TAG, "ids context is null, replace with latestIdsContext.");
            }
            // A null IdsContext is replaced by the newest cached one, or by a new empty IdsContext
            // when nothing is cached. getLatestIdsData takes LOCK again, which is allowed because
            // synchronized is reentrant.
            VoiceFlowInfo voiceFlowInfo = new VoiceFlowInfo(response.getResultSourceType(), response.isDialogFinished(), response.getIntentName(), response.getIdsContext() != null ? response.getIdsContext() : getLatestIdsData());
            KitLog.info(TAG, "cache new voice flow: sessionId: " + KitLog.getSecurityString(sessionId) + ", interactionId: " + ((int) interactionId) + ", detail: " + voiceFlowInfo.toString());
            // At 10 entries removeOldest runs before the put, so the size stays at most 10. It
            // runs even when the key is already present.
            if (this.voiceFlowMap.size() >= MAX_INTERACTION_COUNT) {
                this.voiceFlowMap.removeOldest();
            }
            this.voiceFlowMap.put(interactionIdInfo, voiceFlowInfo);
            this.latestVoiceFlowInfo = voiceFlowInfo;
        }
    }

    public void clear() {
        synchronized (LOCK) {
            KitLog.info(TAG, "clear");
            this.voiceFlowMap.clear();
            this.latestVoiceFlowInfo = null;
        }
    }

    /**
     * Gives a new empty IdsContext when nothing is cached; otherwise it returns the newest entry's
     * context object itself.
     */
    public IdsContext getLatestIdsData() {
        IdsContext idsContext;
        synchronized (LOCK) {
            if (this.latestVoiceFlowInfo == null) {
                idsContext = new IdsContext();
            } else {
                idsContext = this.latestVoiceFlowInfo.getIdsContext();
            }
        }
        return idsContext;
    }

    /**
     * Returns empty only when the key misses and nothing has been cached since the last clear.
     * Otherwise a miss yields the newest entry, so callers cannot tell an exact hit from the
     * fallback.
     */
    public Optional<VoiceFlowInfo> getVoiceFlowInfo(String sessionId, short interactionId) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = BusinessFlowId.getInstance().getSessionId();
                interactionId = BusinessFlowId.getInstance().getInteractionId();
                KitLog.warn(TAG, "sessionId is empty, correct with latest business id.");
            }
            KitLog.info(TAG, "getVoiceFlowInfo by: sessionId: " + KitLog.getSecurityString(sessionId) + ", interactionId: " + ((int) interactionId));
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(sessionId, interactionId);
            VoiceFlowInfo voiceFlowInfo = this.voiceFlowMap.get(interactionIdInfo);
            if (voiceFlowInfo == null) {
                KitLog.error(TAG, "get VoiceFlowInfo failed, return latestVoiceFlowInfo.");
                voiceFlowInfo = this.latestVoiceFlowInfo;
            }
            return Optional.ofNullable(voiceFlowInfo);
        }
    }

    public static class VoiceFlowInfo {
        public IdsContext idsContext;
        public boolean isDialogFinished;
        public String intentionName;
        public int recognizeType;

        public VoiceFlowInfo(int recognizeType, boolean isDialogFinished, String intentionName, IdsContext idsContext) {
            this.recognizeType = recognizeType;
            this.isDialogFinished = isDialogFinished;
            this.intentionName = intentionName;
            this.idsContext = idsContext;
        }

        /**
         * Each Optional step stops on null, so a missing idsContext or KvData gives false.
         */
        public boolean isAllowCarryOn() {
            return Optional.ofNullable(this.idsContext).map(IdsContext::getKvData).map(KvData::isAllowCarryOn).orElse(false).booleanValue();
        }

        public boolean isDialogFinished() {
            return this.isDialogFinished;
        }

        /**
         * Gives multiTurn unless the dialog is finished with no carry-on and no follow-up.
         * Example: finished true, carry-on false and followUpIntents [] give singleTurn; the same
         * with one follow-up intent gives multiTurn.
         */
        public String getDialogStatus() {
            return (!this.isDialogFinished || isAllowCarryOn() || isFollowup()) ? "multiTurn" : "singleTurn";
        }

        public String getIntentionName() {
            return this.intentionName;
        }

        public IdsContext getIdsContext() {
            return this.idsContext;
        }

        public int getRecognizeType() {
            return this.recognizeType;
        }

        public boolean isFollowup() {
            // Takes the first value of the NLU context, or "" when any link in the chain is null
            // or the list is empty.
            String values = Optional.ofNullable(this.idsContext).map(IdsContext::getKvData).map(KvData::getNluContext).map(KvData.KvDataBean::getValues).filter(list -> !list.isEmpty()).map(list -> list.get(0)).orElse("");
            boolean hasFollowUp = false;
            try {
                // "" or any other non-JSON value throws JSONException here, which is reported as
                // no follow-up.
                JSONObject jsonObject = new JSONObject(values);
                if (jsonObject.has("followUpIntents")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("followUpIntents");
                    // A followUpIntents array that is present but empty still means no follow-up.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hasFollowUp = true;
                    }
                }
                return hasFollowUp;
            } catch (JSONException exception) {
                KitLog.error(VoiceBusinessFlowCache.TAG, "json parse error.");
                return false;
            }
        }

        @Override
        public String toString() {
            return "recognizeType: " + this.recognizeType + "isDialogFinished: " + this.isDialogFinished + ", intentionName: " + this.intentionName + ", isAllowCarryOn: " + isAllowCarryOn();
        }
    }

    private static class SingletonHolder {
        public static final VoiceBusinessFlowCache INSTANCE = new VoiceBusinessFlowCache();

        public SingletonHolder() {
        }
    }
}
