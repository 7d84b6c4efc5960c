/*
 * Measures an OkHttp response body stream without copying bytes by forwarding each read to the
 * wrapped okio Source. The first read stamps the metric's completion time, and the first
 * successful read removes the metric from ActiveRequests. Bytes are summed across reads, and
 * NetworkMetrics.recordBodyRead is called with that total at end of stream or at the declared
 * content length, on close, and on a failing read before the error is rethrown.
 */
package com.huawei.agconnect.apms.network;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Wraps a Source to calculate response bytes.  No copy of bytes is performed.
 */
public class InstrumentedSource extends ForwardingSource {

    public final InstrumentedResponseBody responseBody;
    public final HttpMetric metric;
    public long totalBytesRead;
    public boolean removedFromActive = false;

    public InstrumentedSource(InstrumentedResponseBody responseBody, Source source, HttpMetric metric) {
        super(source);
        this.responseBody = responseBody;
        this.metric = metric;
    }

    @Override
    public void close() throws IOException {
        NetworkMetrics.recordBodyRead(metric,"", totalBytesRead);
        super.close();
    }

    public boolean timeRecorded = false;

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (!timeRecorded){
            // Elapsed milliseconds since the request started; 150 ms is stored as 150, while zero,
            // negative or int-overflowing spans are stored as -1.
            long completeTime = (System.currentTimeMillis() - metric.startTime);
            if (completeTime > 0 && completeTime < Integer.MAX_VALUE){
                metric.completeTime = (int) completeTime;
            } else {
                metric.completeTime = -1;
            }
            timeRecorded = true;
        }
        long bytesRead;
        try {
            bytesRead = super.read(sink, byteCount);
        } catch (Throwable error) {
            // When error occurs we will still "close" the trace using totalBytesRead up to the error
            // point
            metric.setResponseSize(totalBytesRead);
            metric.errorMessage = error.getMessage();
            NetworkMetrics.recordBodyRead(metric, DnsUtils.getErrorReason(), totalBytesRead);
            throw error;
        }
        // A -1 result marks end of stream and adds nothing, so reads of 60, 40 and then -1 leave
        // the total at 100.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        if (!removedFromActive) {
            if (metric != null) {
                ActiveRequests.requests.remove(metric);
                removedFromActive = true;
            }
        }
        try {
            // The body counts as complete either at end of stream or once the total equals
            // contentLength, e.g. 60 plus 40 against a length of 100.
            if ((bytesRead == -1 || totalBytesRead == responseBody.contentLength())
                && metric != null) {
                NetworkMetrics.recordBodyRead(metric,"", totalBytesRead);
            }
        } catch (Throwable error) {
            responseBody.metric.errorMessage = error.getMessage();
            NetworkMetrics.recordBodyRead(metric,DnsUtils.getErrorReason(), totalBytesRead);
            throw error;
        }
        return bytesRead;
    }
}
