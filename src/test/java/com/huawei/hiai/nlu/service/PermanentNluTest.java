/*
 * Tests PermanentNlu with StandInHost installed. connectService followed by a main-looper idle
 * binds the service. analyzeAssistant must then return a JSON string whose body repeats the text
 * and holds an empty intentions array.
 */
package com.huawei.hiai.nlu.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On-device language understanding: the NLU client binds the HiAI NLU service and gets its
 * analysis of a text synchronously.
 */
@RunWith(RobolectricTestRunner.class)
public class PermanentNluTest {
    @Test
    public void analysisComesFromTheNluService() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        PermanentNlu nlu = PermanentNlu.createNLuService(app);
        nlu.connectService();
        shadowOf(Looper.getMainLooper()).idle();

        // This call is synchronous and its return value is parsed directly, so the bind must be
        // complete before this line.
        String result = nlu.analyzeAssistant("{\"text\":\"what time is it\"}");

        JsonObject body = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("body");
        assertEquals("what time is it", body.get("text").getAsString());
        assertEquals(0, body.getAsJsonArray("intentions").size());
        nlu.destroy();
    }
}
