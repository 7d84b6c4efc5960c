package com.huawei.agconnect.apms.network;

import com.huawei.agconnect.apms.network.collect.model.event.network.HttpEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Wraps a Callback to record metrics.
 */

public class TracingCallback implements Callback {
    public HttpMetric metric;
    public Callback delegate;

    public TracingCallback(Callback delegate, HttpMetric metric) {
        this.metric = metric;
        this.delegate = delegate;
    }

    /**
     * handle error situation for call.enqueue, record the error and send the metric
     * @param error  exception instance
     */
    public void reportFailure(Exception error) {
        HttpErrorRecorder.recordError(metric, error);
        // judge metric had not been send before and not been cancelled
        if (!metric.isFinished() && !metric.isCancelled()) {
            HttpMetric payloadMetric = metric.getMetricData();
            // With no payload nothing is sent and the metric stays unfinished.
            if (payloadMetric != null) {
                HttpEvent event = new HttpEvent(payloadMetric, DnsUtils.getErrorReason());
                metric.setFinished(true);
                EventQueue.enqueue(event);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            reportFailure(e);
        } catch (Throwable error) {
            metric.errorReason = DnsUtils.getErrorReason();
            Exception exception = new Exception(error);
            reportFailure(exception);
        }
        delegate.onFailure(call, e);
    }

    /**
     * handle response situation for call.enqueue, record the response and wrap its body
     * @param call the call
     * @param response the response
     * @throws IOException if the delegate fails
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // judge metric had not been send before.
            if (!metric.isFinished()) {
                NetworkMetrics.recordResponse(metric, response);
            }
        } catch (Throwable error) {
            metric.errorReason = DnsUtils.getErrorReason();
            Exception exception = new Exception(error);
            reportFailure(exception);
        }
        // The delegate gets a rebuilt response whose body counts bytes and records completion
        // while the caller reads it.
        delegate.onResponse(
                call,
                response
                        .newBuilder()
                        .body(new InstrumentedResponseBody(response.body(), metric))
                        .build());
    }
}
