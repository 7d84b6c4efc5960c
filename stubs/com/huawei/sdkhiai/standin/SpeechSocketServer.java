// Part of the translation cloud stand-in (see TranslationCloudServer): the speech translation
// WebSocket. A session is a JSON header naming the source and target language, then audio (binary
// frames) or text (text frames), then "--end--". On the end the stand-in answers one final result:
// the text sent (or a note of the audio's length) tagged with the target language, and closes.
package com.huawei.sdkhiai.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Unlike the speech translation service it replaces, this class recognizes and translates nothing:
 * audio frames are only counted, and the result's dst is TranslationCloudServer.translate's tagged
 * copy of the source, so a session of 3200 audio bytes and no text gets "[fr] speech of 3200
 * bytes" for target fr. It listens only on a loopback port that the system picks, so callers must
 * read getPort after construction, and each accepted connection is served on its own daemon
 * thread.
 */
public final class SpeechSocketServer implements Closeable {
    private static final String END = "--end--";

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final Pattern KEY = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)");

    private final SSLServerSocket serverSocket;

    private final String path;

    SpeechSocketServer(SSLContext sslContext, String path) throws IOException {
        this.path = path;
        serverSocket = (SSLServerSocket) sslContext.getServerSocketFactory()
            .createServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "standin-speech-socket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "standin-speech-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (!handshake(in, out)) {
                return;
            }
            String messageId = "";
            String srcLanguage = "";
            String dstLanguage = "";
            StringBuilder text = new StringBuilder();
            long audioBytes = 0;
            boolean hasHeader = false;
            while (true) {
                int first = in.read();
                if (first < 0) {
                    return;
                }
                int opcode = first & 0x0f;
                byte[] payload = readPayload(in);
                if (opcode == 0x8) {
                    writeFrame(out, 0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    writeFrame(out, 0xA, payload);
                } else if (opcode == 0x2) {
                    audioBytes += payload.length;
                } else if (opcode == 0x1) {
                    String message = new String(payload, StandardCharsets.UTF_8);
                    if (END.equals(message)) {
                        String src = text.length() > 0 ? text.toString()
                            : String.format(Locale.ROOT, "speech of %d bytes", audioBytes);
                        writeFrame(out, 0x1, result(messageId, src, srcLanguage, dstLanguage)
                            .getBytes(StandardCharsets.UTF_8));
                        writeFrame(out, 0x8, new byte[] {0x03, (byte) 0xE8});
                        return;
                    } else if (!hasHeader) {
                        hasHeader = true;
                        JsonObject header = parse(message);
                        messageId = field(header.getAsJsonObject("session"), "messageId");
                        JsonObject eventPayload = firstPayload(header);
                        srcLanguage = field(eventPayload, "srcLanguage");
                        dstLanguage = field(eventPayload, "dstLanguage");
                    } else {
                        text.append(message);
                    }
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the client went away
        }
    }

    private boolean handshake(DataInputStream in, OutputStream out) throws IOException, NoSuchAlgorithmException {
        String request = readHead(in);
        if (!request.startsWith("GET " + path) || !KEY.matcher(request).find()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return false;
        }
        switchProtocols(request, out);
        return true;
    }

    /** Reads a request's head, up to and with its blank line; the cloud stand-in uses it too. */
    public static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        while (last != 0x0d0a0d0a) {
            int value = in.read();
            if (value < 0) {
                break;
            }
            head.write(value);
            last = (last << 8) | value;
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    /** Accepts the WebSocket upgrade of the request head; the cloud stand-in uses it too. */
    public static void switchProtocols(String head, OutputStream out) throws IOException, NoSuchAlgorithmException {
        Matcher key = KEY.matcher(head);
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest(((key.find() ? key.group(1) : "") + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Reads one frame's payload (after its first byte), unmasked; the cloud stand-in uses it too. */
    public static byte[] readPayload(DataInputStream in) throws IOException {
        int second = in.readUnsignedByte();
        boolean masked = (second & 0x80) != 0;
        long length = second & 0x7f;
        if (length == 126) {
            length = in.readUnsignedShort();
        } else if (length == 127) {
            length = in.readLong();
        }
        byte[] mask = new byte[4];
        if (masked) {
            in.readFully(mask);
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        if (masked) {
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
        }
        return payload;
    }

    /** Writes one unmasked final frame; the cloud stand-in uses it too. */
    public static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >>> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (((long) payload.length >>> shift) & 0xff));
            }
        }
        out.write(payload);
        out.flush();
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject firstPayload(JsonObject request) {
        JsonElement events = request.get("events");
        if (events != null && events.isJsonArray() && events.getAsJsonArray().size() > 0) {
            JsonElement payload = events.getAsJsonArray().get(0).getAsJsonObject().get("payload");
            if (payload != null && payload.isJsonObject()) {
                return payload.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String field(JsonObject object, String name) {
        if (object == null) {
            return "";
        }
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String result(String messageId, String src, String srcLanguage, String dstLanguage) {
        JsonObject result = new JsonObject();
        result.addProperty("src", src);
        result.addProperty("dst", TranslationCloudServer.translate(src, dstLanguage));
        result.addProperty("srcLanguage", srcLanguage);
        result.addProperty("dstLanguage", dstLanguage);
        result.addProperty("sentenceId", 0);
        result.addProperty("audioBegin", 0);
        result.addProperty("audioEnd", 0);
        result.addProperty("final", true);
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", 0);
        response.addProperty("errorMsg", "success");
        response.addProperty("messageId", messageId);
        response.addProperty("finish", true);
        response.add("result", result);
        return response.toString();
    }
}
