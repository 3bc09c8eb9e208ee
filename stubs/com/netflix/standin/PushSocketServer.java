// Stand-in for the push WebSocket server, which can't be had here. Runs on this machine over
// okhttp3 MockWebServer: it checks a client's auth payload (a secure message) with the
// SecureMessageServer stand-in and answers with the outcome, sends
// what it is told to (such as _CLOSE_), and is told by refuse(...) to turn connections away.
package com.netflix.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class PushSocketServer {
    private final MockWebServer server = new MockWebServer();
    private final SecureMessageServer secureMessages;
    private final List<WebSocket> open = new CopyOnWriteArrayList<>();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final AtomicInteger connections = new AtomicInteger();
    private volatile int refuseStatus;
    private volatile int refuseTimes;

    public PushSocketServer(SecureMessageServer secureMessages) {
        this.secureMessages = secureMessages;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                connections.incrementAndGet();
                if (refuseTimes != 0) {
                    refuseTimes--;
                    return new MockResponse().setResponseCode(refuseStatus);
                }
                return new MockResponse().withWebSocketUpgrade(new Listener());
            }
        });
        server.start();
    }

    /** The WebSocket address, the SDK's push endpoint setting. */
    public String url() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/ws";
    }

    /** Turns the next {@code times} connections away with the HTTP status (times < 0: all). */
    public void refuse(int httpStatus, int times) {
        refuseStatus = httpStatus;
        refuseTimes = times;
    }

    /** Sends the text on every open socket. */
    public void send(String text) {
        for (WebSocket socket : open) {
            socket.send(text);
        }
    }

    /** The next text a client sent, or null after the timeout. */
    public String takeMessage(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public int getConnectionCount() {
        return connections.get();
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : open) {
            socket.close(1001, "Server shutdown");
        }
        server.shutdown();
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            open.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            try {
                JSONObject json = new JSONObject(text);
                if (!"AUTH".equals(json.optString("type"))) {
                    return;
                }
                JSONObject reply = new JSONObject().put("type", "AUTH");
                try {
                    SecureMessageServer.Request request = secureMessages.open(
                            json.getJSONObject("msl").toString().getBytes(StandardCharsets.UTF_8), "/websocket/auth");
                    reply.put("status", "SUCCESS").put("profileGuid", request.userId);
                } catch (Exception e) {
                    reply.put("status", "FAILED").put("reason", String.valueOf(e.getMessage()));
                }
                webSocket.send(reply.toString());
            } catch (org.json.JSONException e) {
                // Not JSON: kept in received only.
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            open.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            open.remove(webSocket);
        }
    }
}
