package com.huawei.hiassistant.platform.base.report;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Operation reports: an event that the platform reports reaches the report stand-in of the device's
 * region (HiAnalytics or the big-data reporter), which writes it to the log when it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationReportTest {
    @Test
    public void aFailedSdkCreateIsReported() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        AppThreads.awaitPlatformStart();
        // As the app's initRecognizeEngine does: the user agreed to the privacy statement.
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);

        VoiceKitSdk.create(app, new Intent(), new VoiceKitSdkListener() {
            @Override
            public void onInit(VoiceKitSdk voiceKitSdk) {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });

        // The SDK-create event 3001 with its result, kept by the reporter of the device's region:
        // HiAnalytics oversea (operation ids offset by 991670000), else the big-data reporter.
        assertTrue(AppThreads.idleUntil(() -> {
            HiAnalyticsReport.getInstance().onReport();
            return ShadowLog.getLogsForTag("HiAnalyticsInstance").stream()
                    .anyMatch(log -> log.msg.contains("991673001={result=-1"))
                    || ShadowLog.getLogsForTag("BdReporter").stream()
                    .anyMatch(log -> log.msg.contains("event 3001: {\"result\":\"-1\""));
        }));
    }

    @Test
    public void aRecognizeResultWithoutAnNluResultIsReported() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        AppThreads.awaitPlatformStart();
        VoiceKitMessage result = GsonUtils.toBean("{\"events\":[{\"header\":{\"namespace\":\"DialogInfo\","
                + "\"name\":\"NLPRecognizer\"},\"payload\":{\"intentName\":\"chat\"}}]}", VoiceKitMessage.class);

        OperationReportUtils.getInstance().reportBusinessFlowRecognizeRecord(result, true);

        assertTrue(AppThreads.idleUntil(() -> {
            HiAnalyticsReport.getInstance().onReport();
            return ShadowLog.getLogsForTag("HiAnalyticsInstance").stream()
                    .anyMatch(log -> log.msg.contains("991672029="))
                    || ShadowLog.getLogsForTag("BdReporter").stream()
                    .anyMatch(log -> log.msg.contains("event 2029:"));
        }));
    }
}
