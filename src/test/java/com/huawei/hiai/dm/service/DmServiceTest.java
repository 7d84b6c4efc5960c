/*
 * Tests DmService with StandInHost installed. connectService must report code 0 once the main
 * looper is idled. doDialog, given a JSON query holding asrText, must then hand back a JSON answer
 * whose first directive is a DisplayText repeating the text.
 */
package com.huawei.hiai.dm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On-device dialogue: the DM client binds the HiAI plug-in service, takes its dialogue plug-in and
 * gets the answer to a query.
 */
@RunWith(RobolectricTestRunner.class)
public class DmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInHost.install(app);
    }

    @Test
    public void dialogueAnswerComesFromTheDmPlugin() {
        AtomicInteger connectCode = new AtomicInteger(-1);
        DmService dmService = DmService.createDmService(app);
        dmService.connectService(new DmConnectionListener() {
            @Override
            public void onConnect(int code, String msg) {
                connectCode.set(code);
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The connection result is posted to the main looper; without idling, connectCode would
        // still hold its starting value of -1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, connectCode.get());

        AtomicReference<String> answer = new AtomicReference<>();
        dmService.doDialog("{\"asrText\":\"good morning\"}", answer::set);

        // The answer is checked right after doDialog, so it is expected to be delivered before
        // doDialog returns.
        assertTrue(answer.get() != null);
        // Reads directives[0] of the answer; for the query "good morning" it must have header.name
        // DisplayText and payload.text "good morning".
        JsonObject directive = JsonParser.parseString(answer.get()).getAsJsonObject()
                .getAsJsonArray("directives").get(0).getAsJsonObject();
        assertEquals("DisplayText", directive.getAsJsonObject("header").get("name").getAsString());
        assertEquals("good morning", directive.getAsJsonObject("payload").get("text").getAsString());
    }
}
