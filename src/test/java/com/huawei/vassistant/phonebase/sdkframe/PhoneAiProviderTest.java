/*
 * Tests AppManager.SDK the way the app's code calls it. With no active network, startRecognize
 * sends an ASR_TEXT_DISPLAY message to the voice UI carrying the no-network text, marked as a
 * finished result; a latch and an atomic reference capture it from a bus listener. With
 * Robolectric's default network, the intent gets sourceType 1 and the logs show the provider was
 * reached. The last test wraps the provider in a recording proxy and checks that closing the
 * assistant calls releaseAiEngine but not release.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.host.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The bridge to the platform core, AppManager.SDK, as the app's parts call it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAiProviderTest {
    @Test
    public void startRecognizeWithoutNetworkShowsTheNoNetworkPrompt() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // A null active network makes the connectivity check report that no network is available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The event may arrive on another thread, so a latch and an atomic reference carry it to
        // the test thread.
        CountDownLatch shown = new CountDownLatch(1);
        AtomicReference<DisplayAsrPayload> prompt = new AtomicReference<>();
        VaEventListener listener = message -> {
            if (message.getEvent() == VaEvent.ASR_TEXT_DISPLAY) {
                // payloadAs is empty for another payload type, but the latch still counts down, so
                // a wrong payload shows up as a null prompt below.
                message.payloadAs(DisplayAsrPayload.class).ifPresent(prompt::set);
                shown.countDown();
            }
        };
        // The listener subscribes before startRecognize, so the prompt cannot be missed.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);

        AppManager.SDK.startRecognize(new Intent());

        // Waits on the app's threads until the latch opens; false means no prompt was ever shown.
        assertTrue(AppThreads.idleUntil(() -> shown.getCount() == 0));
        assertEquals(context.getString(R.string.error_no_network), prompt.get().getContent());
        assertTrue(prompt.get().isAsrFinish());
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
    }

    @Test
    public void startRecognizeWithNetworkGoesToTheRecognizer() {
        // Robolectric reports a connected network by default, which this test relies on.
        assertTrue(com.huawei.hiassistant.platform.base.util.NetworkUtil
                .isNetworkAvailable(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent();

        AppManager.SDK.startRecognize(intent);

        // Voice input is the default source, and the recognition reaches the provider.
        assertEquals("1", intent.getStringExtra("sourceType"));
        // A log line mentioning isSupportFullDuplex is the sign that the request reached the
        // provider.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("isSupportFullDuplex")));
    }

    @Test
    public void closingTheAssistantReleasesItsEnginesNotThePlatform() {
        // The real provider is kept so the proxy can forward to it and the finally block can
        // restore it even if the release throws.
        AiProviderInterface provider = AppManager.SDK.aiProvider;
        List<String> calls = new ArrayList<>();
        AppManager.SDK.aiProvider = (AiProviderInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AiProviderInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Forwarding keeps the real behaviour while each method name is recorded.
                    return method.invoke(provider, args);
                });
        try {
            AppAdapter.getInstance().tryReleaseVoiceKitSdk();
        } finally {
            AppManager.SDK.aiProvider = provider;
        }

        // The next opening within the release delay restores the engines on the same platform.
        assertTrue(calls.contains("releaseAiEngine"));
        // The absence of release is what shows that the platform itself was left running.
        assertFalse(calls.contains("release"));
    }
}
