/*
 * Supports full-duplex recognition for a HiaiAbilityProxy by looking up the dialog context stored
 * per audio stream id in the FullDuplex state manager. isNeedWaitContext tells whether that
 * context is still missing for a full-duplex session. startWaitTimeout schedules a task that,
 * after 500 ms, starts dialog processing with an empty ASR text and an NLU error response. That
 * request uses the stored context if it has arrived, or a new request built from the session and
 * the client context. cancelTimeout removes the pending task, and updateNluRequest copies the
 * stored IDS context into an outgoing NLU request.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

public class HiaiAbilityProxyFullDuplexHelper {
    /**
     * Receives the built dialog request when the timeout fires; if it is null, the task builds the
     * request but sends nothing.
     */
    public HiaiAbilityProxy proxy;
    /**
     * Only the most recently scheduled task is kept here, so cancelTimeout can only remove that
     * one.
     */
    public Runnable timeoutTask;

    public HiaiAbilityProxyFullDuplexHelper(HiaiAbilityProxy proxy){
        this.proxy = proxy;
    }

    public void startWaitTimeout(Session session){
        // Cancelling first keeps at most one pending timeout per helper; without it, the earlier
        // task would lose its reference yet still fire and start a second dialog.
        cancelTimeout();
        timeoutTask = createTimeoutRunnable(session);
        // The task runs on the shared FullDuplex thread 500 ms after scheduling unless
        // cancelTimeout removes it first.
        FullDuplex.Tools.THREAD.postDelayed(timeoutTask, 500L);
    }

    /**
     * Returns true only for a full-duplex session with a non-empty audio stream id whose stored
     * context is null or empty; any other session needs no wait.
     */
    public boolean isNeedWaitContext(Session session){
        if (session == null
                || !session.isFullDuplexMode()
                || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.debug("HiaiAbilityProxyFullDuplexHelper", "isNeedWaitContext is false");
            return false;
        }
        String dialogRequestStr = FullDuplex.stateManager().getContextByAudioStreamId(session.getAudioStreamId());
        return TextUtils.isEmpty(dialogRequestStr);
    }

    public Runnable createTimeoutRunnable(final Session session) {
        return new Runnable(){
            @Override
            public void run() {
                KitLog.info("HiaiAbilityProxyFullDuplexHelper", "fullDuplexWaitTimeoutRunnable");
                // A null session falls back to an empty stream id, so the context lookup still
                // runs.
                String audioStreamId = Optional.ofNullable(session).map(Session::getAudioStreamId).orElse("");
                KitLog.debug("HiaiAbilityProxyFullDuplexHelper", "createTimeoutRunnable session={}", session);
                String dialogRequestStr = FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId);
                DialogRequestParam dialogRequestParam = GsonUtils.toBean(dialogRequestStr, DialogRequestParam.class);
                // When parsing yields no request, a fresh one is built from the session and
                // enriched with the client context.
                if(dialogRequestParam == null){
                  dialogRequestParam = new DialogRequestParam(session);
                  addClientContext(dialogRequestParam);
                }
                // Both paths mark the request as a full-duplex start addressed to the DM receiver.
                dialogRequestParam.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("DM");

                // Appends an ASR context with empty text and sequence 1, standing for an empty
                // utterance.
                JsonObject asrJson = new JsonObject();
                asrJson.addProperty("asrText","");
                asrJson.addProperty("asrSequence",1);
                HeaderPayload asr = new HeaderPayload();
                asr.setHeader(new Header("AsrRecognize", "TextRecognizer"));
                asr.getPayload().setJsonObject(asrJson);
                dialogRequestParam.getContexts().add(asr);

                // Pairs the empty ASR with a final NLU error response (error code 2, index 0,
                // empty text), so the request carries both an ASR and an NLU result even though
                // nothing was recognized.
                JsonObject nluJson = new JsonObject();
                nluJson.addProperty("errorCode",2);
                nluJson.addProperty("errorMsg","text is null.");
                nluJson.addProperty("isLastResponse",true);
                nluJson.addProperty("viaGreen",false);
                nluJson.addProperty("responseIndex",0);
                nluJson.addProperty("text","");
                HeaderPayload nlu = new HeaderPayload();
                nlu.setHeader(new Header("NLU", "Response"));
                nlu.getPayload().setJsonObject(nluJson);
                dialogRequestParam.getContexts().add(nlu);
                // The field is read when the task runs, so a proxy cleared after scheduling leaves
                // the request built but unsent.
                if (HiaiAbilityProxyFullDuplexHelper.this.proxy != null) {
                  proxy.startDialogProcess(session, GsonUtils.toJson(dialogRequestParam));
                }
            }
        };
    }

    /**
     * Removes only the task currently held in timeoutTask; the reference is kept, and a task that
     * already ran is unaffected.
     */
    public void cancelTimeout(){
        FullDuplex.Tools.THREAD.removeCallbacks(timeoutTask);
    }

    /**
     * Returns nluJson unchanged unless the session is full-duplex with a stream id and a stored
     * context exists. Both the request body and the stored IDS context must also be present. In
     * that case the request is re-serialized with that IDS context and the full-duplex message
     * name.
     */
    public String updateNluRequest(Session session,String nluJson) {
        if(session == null
                || !session.isFullDuplexMode()
                || TextUtils.isEmpty(session.getAudioStreamId())){
            KitLog.debug("HiaiAbilityProxyFullDuplexHelper", "updateNluRequest parameter invaild");
            return nluJson;
        }
        KitLog.info("HiaiAbilityProxyFullDuplexHelper", "fullDuplex updateNluRequest");
        String audioStreamId = session.getAudioStreamId();
        String dialogRequestStr = FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId);
        if (!TextUtils.isEmpty(dialogRequestStr)) {
            KitLog.debug("HiaiAbilityProxyFullDuplexHelper", "audioStreamId={},context exists.", audioStreamId);
            NluRecognizeParam nluRequestParam = GsonUtils.toBean(nluJson, NluRecognizeParam.class);
            DialogRequestParam dialogRequestParam = GsonUtils.toBean(dialogRequestStr, DialogRequestParam.class);
            if(nluRequestParam!=null && nluRequestParam.getBody()!=null && dialogRequestParam!=null
                    && dialogRequestParam.getIdsContext()!=null) {
                nluRequestParam.getBody().setIdsContext(dialogRequestParam.getIdsContext());
                nluRequestParam.getSession().setMessageName("startRecognizeByFullDuplex");
                nluJson = GsonUtils.toJson(nluRequestParam);
            }
        }
        return nluJson;
    }

    /**
     * Merges the contexts and events from the client_context entry of VoiceKitContext into param
     * and returns the same object. An empty entry, or one that parses to null, leaves param as it
     * was.
     */
    private DialogRequestParam addClientContext(DialogRequestParam param){
      if (param == null) {
          KitLog.error("HiaiAbilityProxyFullDuplexHelper", "getCurrentContext dialogRequestParam is null");
          return param;
      } else {
          String clientContext = VoiceKitContext.getInstance().get("client_context", String.class).orElse("");
          KitLog.debug("HiaiAbilityProxyFullDuplexHelper", "constructDmServiceParam clientContext: {}", clientContext);
          if (!TextUtils.isEmpty(clientContext)) {
              RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
              if (recognizeContext != null) {
                  param.addContexts(recognizeContext.getContexts());
                  param.addEvents(recognizeContext.getEvents());
              }
          }
          return param;
      }
    }

}
