/*
 * Checks the account path when no account is signed in. The factory must hand out an HmsProxy and
 * the login status must be false. A token request from SystemActionGroup must then post a voice
 * context whose HuaweiAT payload carries an empty huaweiAT and an empty uid. An asynchronous
 * access request must end in onFail, and a login request must start an activity for result in the
 * HmsProxy.HWID package with the request code passed in. The steps run in that order within one
 * test on Robolectric's application context.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.commonaction.abilityaction.SystemActionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * HUAWEI ID sign-in through the HMS account proxy, with no account signed in (the HMS stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class HmsProxyTest {
    /**
     * Only objects passed with UPDATE_VOICE_CONTEXT land here, and the token check reads the first
     * one, so any earlier update of that kind would be read instead of the token's.
     */
    private final List<Object> commands = new ArrayList<>();

    @Test
    public void withoutSignInTheCloudGetsAnEmptyTokenAndTheLoginGoesToTheAccountApp() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(HmsProxyFactory.getHmsDelegateProxy() instanceof HmsProxy);
        assertFalse(InternalHmsDelegateUtil.getInstance().getLoginStatus(context));

        // The RequestHuaweiAT directive puts the (empty) token into the voice context.
        SystemActionGroup group = new SystemActionGroup();
        group.init(new IntentionExecutorInterface.CallBack() {
            @Override
            public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object obj) {
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode errorCode, String s) {
            }

            @Override
            public void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, Object obj) {
                if (code == IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT) {
                    commands.add(obj);
                }
            }

            @Override
            public void onUiProcess(Object obj) {
            }
        });
        group.requestHuaweiAt(new Payload());
        // The command object is cast to String and parsed with Gson, so the group must hand the
        // voice context over as JSON text; if requestHuaweiAt posted nothing, get(0) throws
        // IndexOutOfBoundsException.
        VoiceContext voiceContext = GsonUtils.toBean((String) commands.get(0), VoiceContext.class);
        JsonObject token = voiceContext.getVoicePayload("HuaweiAT", "System").getPayload().getJsonObject();
        assertEquals("", token.get("huaweiAT").getAsString());
        assertEquals("", token.get("uid").getAsString());

        // A one-element array lets the anonymous listener set a flag the test can read. The
        // assertion right after the call holds only if onFail runs before
        // requestAccessInfoAsynchronous returns.
        boolean[] failed = {false};
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context, new HmsListener() {
            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiId) {
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);

        // The shadow records intents started from this activity, so requestLogin must start the
        // sign-in with startActivityForResult on the activity passed in for
        // getNextStartedActivityForResult to find it.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        InternalHmsDelegateUtil.getInstance().requestLogin(activity, 1003);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HmsProxy.HWID, signIn.intent.getPackage());
        assertEquals(1003, signIn.requestCode);
    }
}
