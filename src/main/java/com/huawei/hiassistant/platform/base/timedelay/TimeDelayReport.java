/*
 * Turns the lifecycle events of a voice interaction into latency records and hands them to one
 * TimeDelayHandle. Each public report method takes a message, works out a
 * "sessionId_interactionId" key, and records a named span's start, end or duration, or a session
 * attribute, under that key. Spans usually open in one method and close in another, so the order
 * of calls matters: for example, reportLastAsr opens T004 to T007, and later TTS, app and
 * directive events close them. External apps can also post JSON timing requests through
 * reportPostMsg, which are parsed into a Bundle and sent to the segmented or end-to-end handler
 * according to the span name.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 自动上报上报性能
 */
public class TimeDelayReport {
    public static final String TAG = "TimeDelayReport";

    /**
     * Separator used to join device id, session id and interaction id into a translocation id,
     * e.g. "dev&s1&2".
     */
    public static final String AND = "&";

    /**
     * e2e时延上报类型
     */
    public static final String PATTERN_E2E = "^T\\d{3}-\\d{1}$";

    /**
     * 分段时延上报类型
     */
    public static final String PATTERN_SEGMENT = "^T\\d{3}$";

    /**
     * These key names are read from the posted JSON map and reused as the keys of the request
     * Bundle built from it.
     */
    public static final String APPID = "appId";

    public static final String SESSIONID = "sessionId";

    public static final String INTERACTIONDID = "interactionId";

    public static final String NAME = "name";

    public static final String STARTTIME = "startTime";

    public static final String ENDTIME = "endTime";

    public static final String DURATION = "duration";

    /**
     * Every report in this class goes through this single instance, and each call to it passes the
     * same kind of "sessionId_interactionId" key, so spans opened and closed by different methods
     * are matched under one key.
     */
    public TimeDelayHandle timeDelayHandle = new TimeDelayHandle();

    /**
     * Uses the header's ids only when the session id is non-empty and the interaction id is
     * positive. For example, "s1" and 3 give "s1_3", while a null message, a missing header or
     * interaction id 0 falls back to BusinessFlowId's current session. The result is never null.
     */
    private String getKey(AssistantMessage<?> message) {
        return Optional.ofNullable(message)
            .map(AssistantMessage::getHeader)
            .filter(header -> !TextUtils.isEmpty(header.getSessionId()) && header.getInteractionId() > 0)
            .map(header -> header.getSessionId() + "_" + header.getInteractionId())
            .orElse(BusinessFlowId.getInstance().getSessionId() + "_" + BusinessFlowId.getInstance().getInteractionId());
    }

    /**
     * Parses the posted JSON into a map. If parsing yields null, every field takes its default: an
     * empty appId and name, the current BusinessFlowId session and interaction, and -1 for the
     * three times.
     */
    private Bundle getMaintenanceBundle(String requestMsg) {
        Map<String, String> params = GsonUtils.toBean(requestMsg, Map.class);
        Bundle requestBundle = new Bundle();
        String appId = Optional.ofNullable(params)
            .map(param -> param.get(APPID))
            .orElse("");
        // An absent or empty session id or interaction id falls back to the current flow, so the
        // handlers' non-empty checks pass unless BusinessFlowId itself is empty.
        String sessionId = Optional.ofNullable(params)
            .map(param -> param.get(SESSIONID))
            .filter(s -> !TextUtils.isEmpty(s))
            .orElse(BusinessFlowId.getInstance().getSessionId());
        String interactionId = Optional.ofNullable(params)
            .map(param -> param.get(INTERACTIONDID))
            .filter(s -> !TextUtils.isEmpty(s))
            .orElse(String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        String name = Optional.ofNullable(params)
            .map(param -> param.get(NAME))
            .orElse("");
        // -1 marks a missing or unparsable time; it is stored as is and later passed to the handle
        // unchanged.
        long startTime = Optional.ofNullable(params)
            .map(param -> NumberUtil.parseLong(param.get(STARTTIME), -1, TAG))
            .orElse(-1L);
        long endTime = Optional.ofNullable(params)
            .map(param -> NumberUtil.parseLong(param.get(ENDTIME), -1, TAG))
            .orElse(-1L);
        long duration = Optional.ofNullable(params)
            .map(param -> NumberUtil.parseLong(param.get(DURATION), -1, TAG))
            .orElse(-1L);

        requestBundle.putString(APPID, appId);
        requestBundle.putString(SESSIONID, sessionId);
        requestBundle.putString(INTERACTIONDID, interactionId);
        requestBundle.putString(NAME, name);
        requestBundle.putLong(STARTTIME, startTime);
        requestBundle.putLong(ENDTIME, endTime);
        requestBundle.putLong(DURATION, duration);
        return requestBundle;
    }

    /**
     * Handles names such as "T001-2": only the START of the matching T001 sub-span is recorded
     * here, from the posted startTime. All four sub-spans are ended together with the recording
     * start time in reportStartRecord.
     */
    private void handleE2eDelayTimeRecord(Bundle bundle, VoicekitCallback callBack) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(SESSIONID)) || TextUtils.isEmpty(bundle.getString(INTERACTIONDID))
            || TextUtils.isEmpty(bundle.getString(NAME))) {
            KitLog.error(TAG, "handleE2eDelayTimeRecord postMsg param is not right.");
            return;
        }

        String sessionInteractionId = bundle.getString(SESSIONID) + "_" + bundle.getString(INTERACTIONDID);
        long startTime = bundle.getLong(STARTTIME);
        String name = bundle.getString(NAME, "");
        if (name == null) {
            KitLog.error(TAG, "handleE2eDelayTimeRecord name is null.");
            return;
        }

        // A name that matches the end-to-end pattern but is not one of these four, such as
        // "T001-5", falls through to default and records nothing.
        switch (name) {
            case "T001-1":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00101, TimeDelayProperty.Time.START, startTime, sessionInteractionId);
                break;
            case "T001-2":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00102, TimeDelayProperty.Time.START, startTime, sessionInteractionId);
                break;
            case "T001-3":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00103, TimeDelayProperty.Time.START, startTime, sessionInteractionId);
                break;
            case "T001-4":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00104, TimeDelayProperty.Time.START, startTime, sessionInteractionId);
                break;
            default:
                break;
        }
    }

    /**
     * Routes a request by the shape of its name. "T101" matches the segment pattern (T plus three
     * digits), and "T001-2" matches the end-to-end pattern (T, three digits, a hyphen and one
     * digit). The two patterns can't both match, and a name like "T1011" or "" only gets a debug
     * log.
     */
    private void handleMaintenanceRequest(Bundle requestBundle, VoicekitCallback callBack) {
        if (requestBundle == null) {
            KitLog.error(TAG, "handleMaintenanceRequest requestBundle is Null");
            return;
        }

        String name = requestBundle.getString(NAME, "");
        if (Pattern.matches(PATTERN_SEGMENT, name)) {
            handleSegmentedDelayTimeRecord(requestBundle, callBack);
        } else if (Pattern.matches(PATTERN_E2E, name)) {
            handleE2eDelayTimeRecord(requestBundle, callBack);
        } else {
            KitLog.debug(TAG, "handleMaintenanceRequest postMsg name is incorrect.");
        }
    }

    /**
     * Records the segment spans posted by the external app. Each case uses only the fields it
     * needs: startTime, endTime or duration.
     */
    private void handleSegmentedDelayTimeRecord(Bundle bundle, VoicekitCallback callBack) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(SESSIONID)) || TextUtils.isEmpty(bundle.getString(INTERACTIONDID))
            || TextUtils.isEmpty(bundle.getString(NAME))) {
            KitLog.error(TAG, "handleSegmentedDelayTimeRecord postMsg param is not right.");
            return;
        }

        String sessionInteractionId = bundle.getString(SESSIONID) + "_" + bundle.getString(INTERACTIONDID);
        long startTime = bundle.getLong(STARTTIME);
        long endTime = bundle.getLong(ENDTIME);
        long duration = bundle.getLong(DURATION);
        String name = bundle.getString(NAME, "");
        if (name == null) {
            KitLog.error(TAG, "handleSegmentedDelayTimeRecord name is null.");
            return;
        }

        switch (name) {
            case "T101":
                // T101 gets both ends at once, and its end time also opens T102. The later "T102"
                // request then closes T102, so T102 measures the gap between the two posts.
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T101, TimeDelayProperty.Time.START, startTime, sessionInteractionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T101, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T102, TimeDelayProperty.Time.START, endTime, sessionInteractionId);
                break;
            case "T102":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T102, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                break;
            case "T210":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T210, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                break;
            case "T401":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T401, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                break;
            case "T402":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T402, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                // T004 was opened in reportLastAsr, so the posted T402 end also closes the whole
                // T004 span at the same instant.
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T004, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                break;
            case "T411":
                // Same pair of records as reportOperAppDuration: the posted duration becomes T411,
                // and endTime closes T006, which was opened in reportLastAsr.
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T411, TimeDelayProperty.Time.DURATION, duration, sessionInteractionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts the hops T301, T302 and T310 (via isUpdateRspCaredDuration) plus T201, T202 and
     * T203, comparing each hop with the enum's getName(). A null duration is rejected.
     */
    private boolean isDmResultCaredDuration(Session.Duration duration) {
        if (duration == null) {
            return false;
        }

        return isUpdateRspCaredDuration(duration)
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T201.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T202.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T203.getName());
    }

    /**
     * Narrower filter used for voice-context responses: only T301, T302 and T310.
     */
    private boolean isUpdateRspCaredDuration(Session.Duration duration) {
        if (duration == null) {
            return false;
        }

        return TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T301.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T302.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T310.getName());
    }

    /**
     * Opens T401, T402 and T404 with one shared timestamp, so their later ends measure from the
     * same instant. T401 and T402 are closed by the posted segment requests of the same names.
     */
    private void reportDmResult(String sessionInteractionId) {
        if (sessionInteractionId == null) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T401, TimeDelayProperty.Time.START, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T402, TimeDelayProperty.Time.START, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T404, TimeDelayProperty.Time.START, nowTime, sessionInteractionId);
    }

    /**
     * Handles an intention result in three chained stages. The VoiceKitMessage stage reports
     * intent id, recognizer, network protocol, device type, T902 latency and T901 network cost.
     * The Session stage reports app id and translocation id. The last stage keeps only the
     * durations that isDmResultCaredDuration accepts. If a stage yields null (no body, no session,
     * or no durations), Optional.map turns it into an empty result, the later stages are skipped,
     * and the list is empty.
     */
    public void reportIntentionHandlerResult(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        reportDmResult(sessionInteractionId);
        List<Session.Duration> filteredDurationList = message
            .getBody(VoiceKitMessage.class)
            .map(voiceKitMessage -> {
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.INTENTIONID, voiceKitMessage.getIntentId(), sessionInteractionId);
                // result source type 2 means the result came from the cloud
                String recognizer = voiceKitMessage.getResultSourceType() == 2 ? "Cloud" : "Local";
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.RECOGNIZER, recognizer, sessionInteractionId);
                Optional.ofNullable(voiceKitMessage.getNetProtocol())
                    .ifPresent(netProtocol -> {
                        // A protocol of exactly "h2" is recorded as HTTP, and any other non-null
                        // value as QUIC. When the protocol is null, no protocol state is reported.
                        if ("h2".equals(netProtocol)) {
                            timeDelayHandle.reportNetprotocolState(TimeDelayProperty.EventName.SPEECHRECOGNIZE,
                                TimeDelayProperty.Protocol.HTTP, sessionInteractionId);
                        } else {
                            timeDelayHandle.reportNetprotocolState(TimeDelayProperty.EventName.SPEECHRECOGNIZE,
                                TimeDelayProperty.Protocol.QUIC, sessionInteractionId);
                        }
                    });
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.DEVICETYPE, DeviceUtil.getDeviceName(), sessionInteractionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T902, TimeDelayProperty.Time.DURATION, voiceKitMessage.getLatency(), sessionInteractionId);
                long networkCost = ModuleInstanceFactory.Commander.networkCheckProvider().getLastValidCostTime();
                // A negative cost from the network check provider is clamped to 0. A local result
                // always records T901 as 0, whatever the measured cost.
                networkCost = (networkCost < 0) ? 0 : networkCost;
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T901, TimeDelayProperty.Time.DURATION,
                    TextUtils.equals(recognizer, "Cloud") ? networkCost : 0, sessionInteractionId);
                return voiceKitMessage.getSession();
            })
            .map(session -> {
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.APPID, session.getAppId(), sessionInteractionId);
                // The translocation id is only built when the device id and session id are present
                // and the interaction id is positive, e.g. devF "d1", session "s1" and interaction
                // 2 give "d1&s1&2".
                if (session.getDevF() != null && session.getSessionId() != null && session.getInteractionId() > 0) {
                    String translocationId = session.getDevF() + AND + session.getSessionId() + AND + session.getInteractionId();
                    timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID, translocationId, sessionInteractionId);
                }
                return session.getDurations();
            })
            .map(durations -> durations.stream()
                .filter(this::isDmResultCaredDuration)
                .collect(Collectors.toList()))
            .orElse(new ArrayList<>());

        for (Session.Duration duration : filteredDurationList) {
            // valueOf looks an enum constant up by its declared name, so each hop that passed the
            // getName() filter must also be a constant name, or an IllegalArgumentException is
            // thrown and the rest of the list is not reported.
            TimeDelayProperty.Name name = TimeDelayProperty.Name.valueOf(duration.getHop());
            long time = duration.getDuration();
            timeDelayHandle.reportTimeState(name, TimeDelayProperty.Time.DURATION, time, sessionInteractionId);
        }
    }

    /**
     * Records the response to a voice-context update: its T902 latency, then the T301, T302 and
     * T310 durations from the session. Whatever the body holds, it then closes T410, which
     * reportVoiceContext opened.
     */
    public void reportVoiceContextRsp(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        List<Session.Duration> filteredDurationList = message
            .getBody(VoiceKitMessage.class)
            .map(voiceKitMessage -> {
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T902, TimeDelayProperty.Time.DURATION, voiceKitMessage.getLatency(), sessionInteractionId);
                return voiceKitMessage;
            })
            .map(VoiceKitMessage::getSession)
            .map(Session::getDurations)
            .map(durations -> durations.stream()
                .filter(this::isUpdateRspCaredDuration)
                .collect(Collectors.toList()))
            .orElse(new ArrayList<>());

        for (Session.Duration duration : filteredDurationList) {
            TimeDelayProperty.Name name = TimeDelayProperty.Name.valueOf(duration.getHop());
            long time = duration.getDuration();
            timeDelayHandle.reportTimeState(name, TimeDelayProperty.Time.DURATION, time, sessionInteractionId);
        }

        // Reported after the durations and even when the body is absent, so T410 is always closed
        // at the moment the response is handled.
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T410, TimeDelayProperty.Time.END, System.currentTimeMillis(), sessionInteractionId);
    }

    public void reportCloudError(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        // A cloud error opens the same T401, T402 and T404 spans as a normal intention result, but
        // reports no recognizer, session or duration data.
        reportDmResult(getKey(message));
    }

    public void reportVoiceContext(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T410, TimeDelayProperty.Time.START, System.currentTimeMillis(), sessionInteractionId);
    }

    public void reportAll(AssistantMessage<?> message) {
        // The message is not read. The handle is asked to report everything it has gathered so
        // far.
        timeDelayHandle.reportAllTimeDelayInfos();
    }

    public void reportOperAppDuration(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        // Only runs when the body is an Intent. With start 1000 and end 1500 the T411 duration is
        // 500. A missing "startTime" extra defaults to 0, so the duration becomes the whole end
        // timestamp, and a missing "endTime" extra uses the current time.
        message.getBody(Intent.class).ifPresent(intent -> {
            long startTime = intent.getLongExtra("startTime", 0);
            long endTime = intent.getLongExtra("endTime", System.currentTimeMillis());
            timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T411, TimeDelayProperty.Time.DURATION, endTime - startTime, sessionInteractionId);
            timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.END, endTime, sessionInteractionId);
        });
    }

    public void reportInitFinish(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        // T103 is keyed by the empty string, not a session key, and pairs with the START recorded
        // under the same empty key in reportCreateStart.
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T103, TimeDelayProperty.Time.END, System.currentTimeMillis(), "");
    }

    /**
     * The directives of an interaction have all been executed: T007 ends.
     *
     * @param message message of the finished directive set
     */
    public void reportExecuteDirectivesFinished(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        // Closes T007, which reportLastAsr opened under the same key.
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T007, TimeDelayProperty.Time.END, System.currentTimeMillis(), sessionInteractionId);
    }

    public void reportCreateStart(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T103, TimeDelayProperty.Time.START, System.currentTimeMillis(), "");
    }

    public void reportStartRecord(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        // One timestamp closes T104 and all four T001 sub-spans opened by
        // handleE2eDelayTimeRecord. T104's start is recorded under the empty key in
        // reportStartRecognize, while this end uses the session key.
        String sessionInteractionId = getKey(message);
        long nowTime = System.currentTimeMillis();
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T104, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00101, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00102, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00103, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00104, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
    }

    public void reportStartRecognize(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        // These attribute calls pass no session key, unlike most calls in this class, which use
        // the three-argument form.
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.APPID, UuidUtils.getPrivacyUuid());
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.DEVICETYPE, DeviceUtil.getDeviceName());
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T104, TimeDelayProperty.Time.START, System.currentTimeMillis(), "");
    }

    public void reportFirstAsr(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        // A Long body is taken as the caller's own timestamp for the first ASR result; without
        // one, the current time is used. The end of T210 comes from a posted "T210" segment
        // request.
        long time = message.getBody(Long.class).orElse(System.currentTimeMillis());
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T210, TimeDelayProperty.Time.START, time, sessionInteractionId);
    }

    public void reportLastAsr(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);
        // The last ASR result opens four spans at one instant. T004 is closed by a posted T402
        // request, T005 by reportTtsStart, T006 by T411 (posted or via reportOperAppDuration), and
        // T007 by reportExecuteDirectivesFinished.
        long endTime = message.getBody(Long.class).orElse(System.currentTimeMillis());
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T004, TimeDelayProperty.Time.START, endTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T005, TimeDelayProperty.Time.START, endTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.START, endTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T007, TimeDelayProperty.Time.START, endTime, sessionInteractionId);
    }

    public void reportTtsStart(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        // The time is captured before the key is worked out, so the recorded end isn't shifted by
        // the lookup.
        long nowTime = System.currentTimeMillis();
        // Prefers the Session parcelable stored under "recognize_session" in a Bundle body, when
        // its session id is non-empty and its interaction id positive. Otherwise it falls back to
        // getKey, so TTS spans can attach to the interaction that produced the text.
        String sessionInteractionId = message.getBody(Bundle.class)
            .map(bundle -> bundle.getParcelable("recognize_session"))
            .filter(parcelable -> parcelable instanceof Session)
            .map(parcelable -> (Session) parcelable)
            .filter(session -> !TextUtils.isEmpty(session.getSessionId()) && session.getInteractionId() > 0)
            .map(session -> session.getSessionId() + "_" + session.getInteractionId()).orElse(getKey(message));

        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T403, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T005, TimeDelayProperty.Time.END, nowTime, sessionInteractionId);
    }

    public void reportSendTxtToTts(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = message.getBody(Bundle.class)
            .map(bundle -> bundle.getParcelable("recognize_session"))
            .filter(parcelable -> parcelable instanceof Session)
            .map(parcelable -> (Session) parcelable)
            .filter(session -> !TextUtils.isEmpty(session.getSessionId()) && session.getInteractionId() > 0)
            .map(session -> session.getSessionId() + "_" + session.getInteractionId()).orElse(getKey(message));

        // Opens T403 under the same key rule as reportTtsStart, which closes it when playback
        // starts.
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T403, TimeDelayProperty.Time.START, System.currentTimeMillis(), sessionInteractionId);
    }

    /**
     * Called with the engine's init Intent rather than a message, and reports its attributes
     * without a session key. A missing "deviceId3rd" extra gives an empty app id, and a missing
     * "deviceName" extra falls back to the local device name.
     */
    public void reportInitRecognizeEngine(Intent intent) {
        if (intent == null) {
            return;
        }

        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.APPID, intent.getStringExtra("deviceId3rd") == null
            ? "" : intent.getStringExtra("deviceId3rd"));
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.DEVICETYPE, intent.getStringExtra("deviceName") == null
            ? DeviceUtil.getDeviceName() : intent.getStringExtra("deviceName"));
        // Built from the current BusinessFlowId, not from the intent, e.g. "d1&s1&2".
        String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext())
            + AND
            + BusinessFlowId.getInstance().getSessionId()
            + AND
            + BusinessFlowId.getInstance().getInteractionId();
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID, translocationId);
    }

    /**
     * 真实回复类型上报
     */
    public void reportRealRecognizer(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        String sessionInteractionId = getKey(message);

        // getKey always joins with "_", so this filter only fails if that changes. Every
        // underscore is replaced, so "s1_2" becomes "s1&2", but an underscore inside the session
        // id itself would also turn into "&".
        Optional.ofNullable(sessionInteractionId)
            .filter(s -> s.contains("_"))
            .ifPresent(s -> {
                String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()) + AND + s.replace("_", AND);
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID, translocationId, sessionInteractionId);
            });

        // A String body is taken as the real recognizer label and overrides nothing else.
        message.getBody(String.class)
            .ifPresent(s -> timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.RECOGNIZER, s, sessionInteractionId));
    }

    /**
     * 处理e2eTimeStat时延上报消息
     */
    public void reportPostMsg(Intent intent, VoicekitCallback callBack) {
        // Both arguments must be non-null, even though the callback is only passed along to the
        // handlers.
        if (intent == null || callBack == null) {
            KitLog.error(TAG, "postOperationMessage operationInfo or callBack is Null");
            return;
        }

        String messageSender = intent.getStringExtra("sender");
        String receiver = intent.getStringExtra("receiver");
        String messageName = intent.getStringExtra("messageName");
        String envId = "hiVoiceApp";
        // Requests are accepted only when receiver, message name and sender all match these fixed
        // values; any other intent is ignored without a log.
        if (!("VoiceKit".equals(receiver)
            && "e2eTimeStat".equals(messageName) && envId.equals(messageSender))) {
            return;
        }

        // The "OperationMsg" extra carries the JSON timing request that getMaintenanceBundle
        // parses. An empty value is logged and dropped.
        String postMsg = intent.getStringExtra("OperationMsg");
        if (TextUtils.isEmpty(postMsg)) {
            KitLog.error(TAG, "postMaintenanceRequest params error");
            return;
        }
        KitLog.debug(TAG, "postMsg timeDelayRequest -> {}", postMsg);

        Bundle requestBundle = getMaintenanceBundle(postMsg);
        handleMaintenanceRequest(requestBundle, callBack);
    }

}
