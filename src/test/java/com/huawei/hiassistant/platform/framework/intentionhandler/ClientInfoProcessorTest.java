/*
 * Tests how ClientInfoProcessor routes gathered client info. When the info's session id matches
 * the session of the pending DIS request, the params go back through the DIS ability's
 * sendResponse. Otherwise they are wrapped as an UploadClientInfo System payload and sent to the
 * cloud through updateVoiceContext. ModuleInstanceFactory holds both abilities statically, so
 * setUp swaps in recorders and tearDown restores the previous ones.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDisServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoRecognizeAbilityWrapperProxy;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.framework.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload of the client info that a directive set gathered: to the device that asked through DIS,
 * or to the cloud as the voice context.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientInfoProcessorTest {
    /**
     * Each msg sent through DIS, in call order.
     */
    private final List<String> disResponses = new ArrayList<>();

    /**
     * Each voice context JSON handed to the recognize ability for the cloud, in call order.
     */
    private final List<String> voiceContexts = new ArrayList<>();

    private RecognizeAbilityWrapperInterface recognize;

    private DisServiceAbilityInterface dis;

    @Before
    public void setUp() {
        // Saved so that tearDown can register these abilities again once the test is done.
        recognize = ModuleInstanceFactory.Ability.recognize();
        dis = ModuleInstanceFactory.Ability.disService();
        ModuleInstanceFactory.Ability.registerRecognizeAbility(new PseudoRecognizeAbilityWrapperProxy() {
            @Override
            public void updateVoiceContext(Session session, String voiceContext) {
                voiceContexts.add(voiceContext);
            }
        });
        ModuleInstanceFactory.Ability.registerDisServiceAbility(new PseudoDisServiceAbilityProxy() {
            @Override
            public int sendResponse(String token, int code, String msg) {
                disResponses.add(msg);
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        ModuleInstanceFactory.Ability.registerRecognizeAbility(recognize);
        ModuleInstanceFactory.Ability.registerDisServiceAbility(dis);
    }

    /**
     * Builds a message whose body is a SessionInfo for the given session id with params
     * {"errorCode":0}. The same session is passed to the builder.
     */
    private static AssistantMessage<SessionInfo> clientInfo(String sessionId) throws JSONException {
        SessionInfo info = new SessionInfo();
        info.setSession(new Session().setSessionId(sessionId));
        info.setParams(new JSONObject().put("errorCode", 0));
        return AssistantMessage.builder(info, info.getSession()).build();
    }

    @Test
    public void theDisRequestGetsItsInfoAndLaterLocalSetsGoToTheCloud() throws JSONException {
        ClientInfoProcessor processor = new ClientInfoProcessor();
        // The DIS request's session, serialized to JSON as handleClientInfo receives it. Its id
        // "remote" is what incoming info is matched against.
        String disSession = GsonUtils.toJson(new Session().setSessionId("remote"));

        // Matching ids give one DIS response that contains the params, and nothing goes to the
        // cloud.
        processor.handleClientInfo(clientInfo("remote"), disSession);
        assertEquals(1, disResponses.size());
        assertTrue(disResponses.get(0).contains("errorCode"));
        assertTrue(voiceContexts.isEmpty());

        // A different id with the same DIS session leaves the DIS count at 1. The params arrive
        // instead in the cloud context, with errorCode 0 under UploadClientInfo/System.
        processor.handleClientInfo(clientInfo("local"), disSession);
        assertEquals(1, disResponses.size());
        JsonObject uploaded = GsonUtils.toBean(voiceContexts.get(0), VoiceContext.class)
                .getVoicePayload("UploadClientInfo", "System").getPayload().getJsonObject();
        assertEquals(0, uploaded.get("errorCode").getAsInt());
    }
}
