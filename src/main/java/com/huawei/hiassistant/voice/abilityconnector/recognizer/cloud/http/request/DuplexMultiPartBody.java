package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.trans.ByteString;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Class implementing duplex multi-part body.
 */
public class DuplexMultiPartBody extends RequestBody {
    /**
     *  Default media type of multi-part body
     */
    public static final MediaType MULTIPART_MIXED = MediaType.get("multipart/mixed");
    public static final byte[] COLON_SPACE = new byte[] {':', ' '};
    public static final byte[] CRLF = new byte[] {'\r', '\n'};
    public static final byte[] DASHDASH = new byte[] {'-', '-'};
    public final ByteString boundary;
    public final MediaType type;
    public final MediaType contentTypeHeader;
    public final List<DuplexPart> parts;

    /**
     * Becomes true only once the closing delimiter has been written, so endOfStream stays false
     * while the background writer is still running.
     */
    public volatile boolean written;

    /**
     * registers Multi-part metadata
     *
     * @param boundary boundary
     * @param type media type
     * @param parts all parts
     */
    public DuplexMultiPartBody(ByteString boundary, MediaType type, List<DuplexPart> parts) {
        this.boundary = boundary;
        this.type = type;
        // The boundary is part of the Content-Type. For example, the default type with boundary
        // "abc" gives "multipart/mixed; boundary=abc".
        this.contentTypeHeader = MediaType.get(type + "; boundary=" + boundary.utf8());
        this.parts = parts;
    }

    /**
     * get media type
     *
     * @return media type
     */
    public static MediaType getDefaultType() {
        return MULTIPART_MIXED;
    }

    /**
     * get boundary
     *
     * @return boundary
     */
    public String getBoundary() {
        return this.boundary.utf8();
    }

    @Override
    public String contentType() {
        return contentTypeHeader == null ? null : contentTypeHeader.toString();
    }

    @Override
    public boolean endOfStream() {
        KitLog.debug("DuplexMultiPartBody", "endOfStream == " + written);
        return written;
    }

    @Override
    public void writeTo(OutputStream bufferedSink) throws IOException {
        KitLog.info("DuplexMultiPartBody", "AsyncTask writeTo");
        // Returns before any byte is written. The body is written on a shared AsyncTask pool
        // thread, and IOExceptions there are only logged, never passed back to this caller.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
            () -> writeAsync(bufferedSink));
    }

    /**
     * Write content to sink quietly
     *
     * @param bufferSink Sink where content is write to
     */
    private void writeAsync(OutputStream bufferSink) {
        writeBodyQuietly(bufferSink);
    }

    private void writeBodyQuietly(OutputStream bufferSink) {
        try {
            writeBytes(bufferSink);
        } catch (IOException e) {
            KitLog.error("DuplexMultiPartBody", e.getMessage());
            try {
                bufferSink.close();
            } catch (IOException closeException) {
                KitLog.error("DuplexMultiPartBody", closeException.getMessage());
            }
        }
    }

    private void writeBytes(@Nullable OutputStream bufferedSink) throws IOException {
        KitLog.info("DuplexMultiPartBody", "writeBytes");
        // A null sink returns without setting written, so endOfStream keeps reporting false.
        if (bufferedSink == null) {
            KitLog.error("DuplexMultiPartBody", "writeBytes bufferedSink is null");
            return;
        }
        // Each part should be preceded by a boundary and optional headers,
        // followed by a newline or carriage return and a newline.
        int partCount = parts.size();
        for (int i = 0; i < partCount; i++) {
            // Each part opens with "--", the boundary, then CRLF. With boundary "abc" the line is
            // "--abc\r\n".
            bufferedSink.write(DASHDASH);
            bufferedSink.write(StringUtils.getBytes(getBoundary()));
            bufferedSink.write(CRLF);

            DuplexPart part = parts.get(i);
            Headers headers = part.headers;
            RequestBody body = part.body;

            int headerCount = headers != null ? headers.size() : 0;
            for (int h = 0; h < headerCount; h++) {
                bufferedSink.write(StringUtils.getBytes(headers.name(h)));
                bufferedSink.write(COLON_SPACE);
                bufferedSink.write(StringUtils.getBytes(headers.value(h)));
                bufferedSink.write(CRLF);
            }

            // Content-Type and Content-Length come only from the body. This is why
            // DuplexPart.create rejects those two names in part headers, so neither is written
            // twice.
            String fieldContentType = body.contentType();
            if (fieldContentType != null) {
                bufferedSink.write(StringUtils.getBytes("Content-Type: "));
                bufferedSink.write(StringUtils.getBytes(fieldContentType));
                bufferedSink.write(CRLF);
            }

            long fieldContentLength = body.contentLength();
            // A value of -1 means the length is unknown. No Content-Length line is written, and
            // the part ends at the next delimiter.
            if (fieldContentLength != -1) {
                bufferedSink.write(StringUtils.getBytes("Content-Length: "));
                bufferedSink.write(StringUtils.getBytes(fieldContentLength));
                bufferedSink.write(CRLF);
            }

            // This blank line ends the part's headers; the body bytes follow.
            bufferedSink.write(CRLF);

            body.writeTo(bufferedSink);

            // The CRLF after the body comes before the next delimiter line.
            bufferedSink.write(CRLF);
        }

        // The closing delimiter has "--" on both sides. With boundary "abc" the body ends with
        // "--abc--\r\n".
        bufferedSink.write(DASHDASH);
        bufferedSink.write(StringUtils.getBytes(getBoundary()));
        bufferedSink.write(DASHDASH);
        bufferedSink.write(CRLF);
        bufferedSink.flush();
        this.written = true;
        // The sink is closed here, so nothing more can be written to it after this body.
        bufferedSink.close();
        KitLog.debug("DuplexMultiPartBody", "writeBytes finish");
    }

    @Override
    public boolean isDuplex() {
        // Always reports duplex, whatever flag the caller used to choose this body type.
        return true;
    }

    /**
     * Metadata class of Multi-part body
     */
    public static final class DuplexPart {
        public final Headers headers;
        public final RequestBody body;

        public DuplexPart(Headers headers, RequestBody body) {
            this.headers = headers;
            this.body = body;
        }

        /**
         * create part
         *
         * @param headers headers
         * @param body http request body
         * @return duplex part
         */
        public static DuplexPart create(@Nullable Headers headers, RequestBody body) {
            // A part without a body is rejected immediately, before it can reach writeBytes.
            if (body == null) {
                throw new NullPointerException("duplexBody == null");
            }
            // Content-Type and Content-Length are written from the body itself, so supplying them
            // here would produce duplicate header lines.
            if (headers != null && headers.get("Content-Type") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Type");
            }
            if (headers != null && headers.get("Content-Length") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Length");
            }
            return new DuplexPart(headers, body);
        }
    }

    /**
     * builder of duplex multi part
     */
    public static final class DuplexMultiPartBuilder {
        public final ByteString boundary;
        public final List<DuplexPart> parts = new ArrayList<>();
        public MediaType type = DuplexMultiPartBody.getDefaultType();

        /**
         * Instantiates a new Duplex multi part builder.
         */
        public DuplexMultiPartBuilder() {
            // The default boundary is a random UUID string, so it is unlikely to appear inside
            // part content.
            this(UUID.randomUUID().toString());
        }

        /**
         * Instantiates a new Duplex multi part builder.
         *
         * @param boundary the boundary
         */
        public DuplexMultiPartBuilder(String boundary) {
            this.boundary = ByteString.encodeUtf8(boundary);
        }

        /**
         * Set type duplex multi part builder.
         *
         * @param type the type
         * @return the duplex multi part builder
         */
        public DuplexMultiPartBuilder setType(MediaType type) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            // Only top-level multipart types are accepted. For example, multipart/form-data is
            // allowed and text/plain throws.
            if (!"multipart".equals(type.type())) {
                throw new IllegalArgumentException("multipart != " + type);
            }
            this.type = type;
            return this;
        }

        /**
         * Add part duplex multi part builder.
         *
         * @param duplexPart the duplex part
         * @return the duplex multi part builder
         */
        public DuplexMultiPartBuilder addPart(DuplexPart duplexPart) {
            if (duplexPart == null) {
                throw new NullPointerException("duplexPart == null");
            }
            parts.add(duplexPart);
            return this;
        }

        /**
         * Add part duplex multi part builder.
         *
         * @param headers the headers
         * @param duplexBody the duplex body
         * @return the duplex multi part builder
         */
        public DuplexMultiPartBuilder addPart(@Nullable Headers headers,
            RequestBody duplexBody) {
            DuplexPart duplexPart = DuplexPart.create(headers, duplexBody);
            return addPart(duplexPart);
        }

        /**
         * Build duplex multi part body duplex multi part builder.
         *
         * @return the duplex multi part builder
         */
        public DuplexMultiPartBody build() {
            // An empty body throws IllegalStateException. PostRequest avoids this case by sending
            // a form body when it has no parts.
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            // The builder's own list is handed over, so parts added to the builder after build
            // also appear in this body.
            return new DuplexMultiPartBody(boundary, type, parts);
        }
    }
}
