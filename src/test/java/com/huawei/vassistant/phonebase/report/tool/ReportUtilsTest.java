package com.huawei.vassistant.phonebase.report.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The operation reports: an event goes with its pending values to the analytics SDK (the
 * HiAnalytics stand-in, which logs what it reports), under the id mapped onto the reports' base
 * id; an enter event without a session waits for the next session and goes with its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilsTest {
    private boolean deviceIdAllowed;

    private boolean usageAllowed;

    @Before
    public void setUp() {
        // The analytics address comes from the host's cloud stand-in.
        StandInHost.install(RuntimeEnvironment.getApplication());
        // The consents are read once, when ReportUtils loads; reports need both.
        deviceIdAllowed = ReportUtils.deviceIdAllowed;
        usageAllowed = ReportUtils.usageAllowed;
        ReportUtils.deviceIdAllowed = true;
        ReportUtils.usageAllowed = true;
    }

    @After
    public void tearDown() {
        ReportUtils.deviceIdAllowed = deviceIdAllowed;
        ReportUtils.usageAllowed = usageAllowed;
    }

    @Test
    public void eventGoesWithItsPendingValues() throws InterruptedException {
        // 65788: the chips shown, a stream event.
        ReportUtils.reportEvent(65788, "chips", "3");
        ReportUtils.reportByType(65788);

        assertTrue(awaitReport(mappedId(65788), "chips=3"));
    }

    @Test
    public void eventIsNotReportedWhileTheUserExperiencePlanIsOff() throws InterruptedException {
        ReportUtils.usageAllowed = false;
        ReportUtils.reportEvent(65788, "chips", "plan-off");
        ReportUtils.reportByType(65788);

        assertFalse(awaitReport(mappedId(65788), "chips=plan-off", 50));
    }

    @Test
    public void enterEventWithoutSessionGoesWithTheNextSession() throws InterruptedException {
        BusinessSession.setSessionId("");
        // 65688: the assistant entered.
        ReportUtils.reportEvent(65688, "time", "42");
        ReportUtils.reportByType(65688);
        assertFalse(awaitReport(mappedId(65688), "time=42", 10));

        AppManager.SDK.renewSession();

        assertTrue(awaitReport(mappedId(65688), "session=" + BusinessSession.getSessionId()));
    }

    private static String mappedId(int eventId) {
        return (Reporter.getBaseId() + eventId - 65536) + "={";
    }

    private static boolean awaitReport(String event, String value) throws InterruptedException {
        return awaitReport(event, value, 500);
    }

    private static boolean awaitReport(String event, String value, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean reported = ShadowLog.getLogsForTag("HiAnalyticsInstance").stream()
                    .anyMatch(log -> log.msg.contains(event) && log.msg.contains(value));
            if (reported) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
