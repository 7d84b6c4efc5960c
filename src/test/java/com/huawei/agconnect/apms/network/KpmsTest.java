/*
 * Runs one end-to-end Robolectric test. After StandInHost is installed, an analytics report call
 * must leave KPMS initialized. A translation through TranslationRemoteService must then produce
 * init followed by a text result of 200. Finally, reportNow must log a line holding "KPMS=" and
 * the translation cloud address under the HiAnalyticsInstance tag. Callbacks may arrive on other
 * threads, so results go into a CopyOnWriteArrayList, and awaitResults waits for each expected
 * count before the next step.
 */
package com.huawei.agconnect.apms.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * KPMS network metrics: the voice kit's analytics report starts KPMS, a translation call of the app
 * is collected, and reportNow writes the batch to the analytics instance.
 */
@RunWith(RobolectricTestRunner.class)
public class KpmsTest {
    @Test
    public void collectsTranslationCallAndReportsIt() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        // onReport is expected to start KPMS as a side effect; the assert checks hasInit rather
        // than the report itself.
        HiAnalyticsReport.getInstance().onReport();
        assertTrue(KPMS.hasInit);

        TranslationRemoteService service = new TranslationRemoteService(app);
        List<String> results = new CopyOnWriteArrayList<>();
        service.init(new InitCallback() {
            @Override
            public void onInit() {
                results.add("init");
            }

            @Override
            public void onUnInit(int errorcode) {
                results.add("uninit " + errorcode);
            }
        }, new Intent().putExtra("region", 2).putExtra("auth_ak", "ak").putExtra("auth_sk", "sk")
            .putExtra("deviceId", "device-1"));
        // The translation is requested only after init has been recorded, so waiting for one entry
        // orders the two calls.
        awaitResults(results, 1);
        service.setTextCallback((TextTranslationResponse response) -> results.add("text " + response.getErrorCode()));
        TextTranslationRequest request = new TextTranslationRequest("en", "fr");
        request.addOriTexts("hello");
        service.translation(request);
        awaitResults(results, 2);
        service.destroy();
        assertEquals(List.of("init", "text 200"), results);

        KPMS.getInstance().reportNow();

        // The reports are read back from the analytics instance's log and joined into one string,
        // so the assert message shows all of them.
        String reports = ShadowLog.getLogsForTag("HiAnalyticsInstance").stream().map(item -> item.msg)
            .collect(Collectors.joining("\n"));
        assertTrue(reports, reports.contains("KPMS=") && reports.contains(StandInHost.translationCloud().address()));
    }

    private static void awaitResults(List<String> results, int count) {
        // Gives the callbacks up to 10000 ms through AppThreads.idleUntil to bring the list to
        // count, then runs whatever is queued on the main looper.
        AppThreads.idleUntil(() -> results.size() >= count, 10000L);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
