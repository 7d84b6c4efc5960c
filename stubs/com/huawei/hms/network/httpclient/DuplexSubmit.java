/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: a duplex request
 * over its own HTTP/1.1 connection, as okhttp carries duplex bodies over HTTP/2 only and over HTTP/1.1
 * reads no response before the body ends.
 */
package com.huawei.hms.network.httpclient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okio.Okio;

/**
 * One call of a duplex request: the request head is sent, the body's writer streams the body as chunks
 * (it ends when the writer closes the stream), and meanwhile the response is read, so response parts
 * reach the caller while the body is still being written. Reads have no time limit, as the response
 * may rest while the body is being written.
 */
final class DuplexSubmit extends Submit<ResponseBody> {
    private static final int CHUNK_BYTES = 8192;

    private final OkHttpClient client;

    private final Request request;

    private final RequestFinishedInfo info = new RequestFinishedInfo();

    private volatile Socket socket;

    private volatile boolean isCanceled;

    DuplexSubmit(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        okhttp3.Request okRequest = request.toOkHttp();
        // Only the call start time and the protocol are filled in for a duplex call, so the other
        // stage times in its RequestFinishedInfo stay unset in this stub, unlike Network Kit,
        // which records the stages of a finished request.
        info.getMetricsTime().callStartTime = System.currentTimeMillis();
        info.getMetrics().protocol = Protocol.HTTP_1_1.toString();
        try {
            return exchange(connect(okRequest.url()), okRequest);
        } catch (IOException | RuntimeException e) {
            closeSocket();
            throw e;
        }
    }

    private Response<ResponseBody> exchange(Socket connection, okhttp3.Request okRequest) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        OutputStream out = new BufferedOutputStream(connection.getOutputStream());
        StringBuilder head = new StringBuilder(okRequest.method()).append(' ')
                .append(okRequest.url().encodedPath())
                .append(okRequest.url().encodedQuery() == null ? "" : "?" + okRequest.url().encodedQuery())
                .append(" HTTP/1.1\r\nHost: ").append(okRequest.url().host()).append(':')
                .append(okRequest.url().port()).append("\r\n");
        for (int i = 0; i < okRequest.headers().size(); i++) {
            head.append(okRequest.headers().name(i)).append(": ").append(okRequest.headers().value(i)).append("\r\n");
        }
        if (request.body.contentType() != null) {
            head.append("Content-Type: ").append(request.body.contentType()).append("\r\n");
        }
        head.append("Transfer-Encoding: chunked\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
        request.body.writeTo(new ChunkedOutput(out));

        String[] status = readLine(in).split(" ", 3);
        if (status.length < 2 || !status[0].startsWith("HTTP/")) {
            throw new ProtocolException("unexpected status line");
        }
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            headers.add(line);
        }
        okhttp3.Headers responseHeaders = headers.build();
        String type = responseHeaders.get("Content-Type");
        String length = responseHeaders.get("Content-Length");
        InputStream body = "chunked".equalsIgnoreCase(responseHeaders.get("Transfer-Encoding"))
                ? new ChunkedInput(in) : in;
        okhttp3.Response response = new okhttp3.Response.Builder().request(okRequest).protocol(Protocol.HTTP_1_1)
                .code(Integer.parseInt(status[1])).message(status.length > 2 ? status[2] : "")
                .headers(responseHeaders)
                .body(okhttp3.ResponseBody.create(type == null ? null : MediaType.parse(type),
                        length == null ? -1L : Long.parseLong(length), Okio.buffer(Okio.source(body))))
                .build();
        return new Response<>(response, new ResponseBody(response.body()));
    }

    private Socket connect(HttpUrl url) throws IOException {
        Socket plain = new Socket();
        socket = plain;
        if (isCanceled) {
            throw new IOException("Canceled");
        }
        plain.connect(new InetSocketAddress(url.host(), url.port()), client.connectTimeoutMillis());
        if (!url.isHttps()) {
            return plain;
        }
        SSLSocket secure = (SSLSocket) client.sslSocketFactory().createSocket(plain, url.host(), url.port(), true);
        socket = secure;
        secure.startHandshake();
        if (!client.hostnameVerifier().verify(url.host(), secure.getSession())) {
            throw new SSLPeerUnverifiedException("hostname not verified: " + url.host());
        }
        return secure;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int next = in.read(); next != '\n'; next = in.read()) {
            if (next < 0) {
                throw new EOFException("connection closed");
            }
            line.write(next);
        }
        return line.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
    }

    @Override
    public void enqueue(final Callback<ResponseBody> callback) {
        client.dispatcher().executorService().execute(() -> {
            Response<ResponseBody> response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    @Override
    public void cancel() {
        isCanceled = true;
        closeSocket();
    }

    private void closeSocket() {
        Socket connection = socket;
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public RequestFinishedInfo getRequestFinishedInfo() {
        return info;
    }

    /**
     * The request body as chunks: what is written is sent as a chunk at each flush (or every 8 KiB), and
     * close sends the last chunk; the connection stays open for the response.
     */
    private static final class ChunkedOutput extends OutputStream {
        private final OutputStream out;

        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        private boolean isClosed;

        ChunkedOutput(OutputStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int value) throws IOException {
            write(new byte[] {(byte) value}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] bytes, int off, int len) throws IOException {
            if (isClosed) {
                throw new IOException("body closed");
            }
            pending.write(bytes, off, len);
            if (pending.size() >= CHUNK_BYTES) {
                sendChunk();
            }
        }

        @Override
        public synchronized void flush() throws IOException {
            sendChunk();
            out.flush();
        }

        @Override
        public synchronized void close() throws IOException {
            if (!isClosed) {
                sendChunk();
                isClosed = true;
                out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        }

        private void sendChunk() throws IOException {
            if (pending.size() > 0) {
                out.write((Integer.toHexString(pending.size()) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                pending.writeTo(out);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                pending.reset();
            }
        }
    }

    /**
     * A chunked response body, read as the chunks arrive.
     */
    private static final class ChunkedInput extends InputStream {
        private final InputStream in;

        private long remaining;

        private boolean isFirst = true;

        private boolean isDone;

        ChunkedInput(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] bytes, int off, int len) throws IOException {
            if (isDone) {
                return -1;
            }
            if (remaining == 0) {
                if (!isFirst) {
                    readLine(in);
                }
                isFirst = false;
                String size = readLine(in);
                int extension = size.indexOf(';');
                remaining = Long.parseLong((extension < 0 ? size : size.substring(0, extension)).trim(), 16);
                if (remaining == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailer fields
                    }
                    isDone = true;
                    return -1;
                }
            }
            int read = in.read(bytes, off, (int) Math.min(len, remaining));
            if (read < 0) {
                throw new EOFException("connection closed inside a chunk");
            }
            remaining -= read;
            return read;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
