package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.SessionInfo;

/**
 * Uploads the client info that a directive set gathered (GetClientInfo). For a set that came from
 * another device (DIS session), the info goes back to that device as its voice context; otherwise
 * it goes to the cloud as a System.UploadClientInfo voice context.
 */
public class ClientInfoProcessor {
    private static final String TAG = "ClientInfoProcessor";

    /**
     * 处理客户端信息
     *
     * @param msg message with a SessionInfo body
     * @param disSession session of the last remote (DIS) request, empty when there was none
     */
    public void handleClientInfo(AssistantMessage<?> msg, String disSession) {
        SessionInfo sessionInfo = msg == null ? null : msg.getBody(SessionInfo.class).orElse(null);
        if (sessionInfo == null || sessionInfo.getParams() == null) {
            KitLog.debug(TAG, "no client info");
            return;
        }
        String infos = sessionInfo.getParams().toString();
        // The last DIS request stays known after it is answered: only its own set answers it.
        if (!TextUtils.isEmpty(disSession)
                && sessionInfo.getSession() != null
                && sessionInfo.getSession().equals(GsonUtils.toBean(disSession, Session.class))) {
            JsonObject response = new JsonObject();
            response.addProperty("resultCode", 0);
            response.addProperty("voiceContext", infos);
            ModuleInstanceFactory.Ability.disService().sendResponse(disSession, 0, response.toString());
            return;
        }
        Payload payload = new Payload();
        payload.setJsonObject(GsonUtils.toBean(infos, JsonObject.class));
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("UploadClientInfo", "System"));
        headerPayload.setPayload(payload);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(sessionInfo.getSession(),
                GsonUtils.toJson(voiceContext));
    }
}
