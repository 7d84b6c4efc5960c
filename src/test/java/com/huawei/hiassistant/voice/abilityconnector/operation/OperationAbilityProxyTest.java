package com.huawei.hiassistant.voice.abilityconnector.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The operation upload: a message for a cloud receiver goes to /hivoice/v3/operation with a token,
 * and the cloud's answer comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationAbilityProxyTest {
    @Test
    public void operationMessageIsUploadedAndAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        CloudStubServer cloud = StandInHost.cloud();
        int requestsBefore = cloud.getRequestLog().size();
        VoiceKitSdkContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitSdkContext.getInstance().setParam("authSk", "test-sk");
        // The user has agreed to privacy: the cloud client is built only then (an earlier test's SDK may have said no).
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);
        AtomicReference<VoicekitCallbackInfo> answer = new AtomicReference<>();
        Intent intent = new Intent().putExtra("sender", "APP").putExtra("receiver", "DM")
                .putExtra("messageName", "commandHandle").putExtra("OperationMsg", "{\"operation\":\"like\"}");

        new OperationAbilityProxy().postMessage(intent, answer::set);

        AppThreads.idleUntil(() -> answer.get() != null);
        assertEquals(0, answer.get().getResultCode());
        assertTrue(answer.get().getContent().getString("operationResponse").contains("success"));
        List<String> log = cloud.getRequestLog();
        assertTrue(log.subList(requestsBefore, log.size()).contains("/hivoice/v3/operation"));
    }
}
