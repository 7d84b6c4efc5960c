package com.huawei.agconnect.apms.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * KPMS network metrics: an okhttp call traced by TracingCallback is collected once its body is
 * read, and reportNow writes the batch to the analytics instance.
 */
@RunWith(RobolectricTestRunner.class)
public class KpmsTest {
    @Test
    public void collectsTracedCallAndReportsIt() throws IOException {
        KPMS.getInstance().init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/collect");
        Request request = new Request.Builder().url("http://127.0.0.1:1/api/ping").build();
        Call call = new OkHttpClient().newCall(request);
        List<String> bodies = new ArrayList<>();
        TracingCallback tracing = new TracingCallback(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
            }

            @Override
            public void onResponse(Call okCall, Response response) throws IOException {
                bodies.add(response.body().string());
            }
        }, new HttpMetric(null, null));
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
            .message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), "pong")).build();

        tracing.onResponse(call, response);
        KPMS.getInstance().reportNow();

        assertEquals(List.of("pong"), bodies);
        String reports = ShadowLog.getLogsForTag("HiAnalyticsInstance").stream().map(item -> item.msg)
            .collect(Collectors.joining("\n"));
        assertTrue(reports, reports.contains("KPMS=") && reports.contains("http://127.0.0.1:1/api/ping"));
    }
}
