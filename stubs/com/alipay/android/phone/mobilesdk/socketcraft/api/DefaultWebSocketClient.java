// Stand-in for the socket-craft WebSocket SDK's client, on OkHttp's WebSocket client: connect (ws or wss alike),
// send text, close; events go to the callback.
package com.alipay.android.phone.mobilesdk.socketcraft.api;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Wraps one OkHttp WebSocket on a shared OkHttpClient, and OkHttp delivers the listener's events,
 * and so the callback's, on its own threads.
 */
public class DefaultWebSocketClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final URI uri;
    private final Map<String, String> headers;
    private final WebSocketCallback callback;
    private WebSocket socket;

    public DefaultWebSocketClient(URI uri, Map<String, String> headers, WebSocketCallback callback) {
        this.uri = uri;
        this.headers = headers;
        this.callback = callback;
    }

    public void connect() {
        if (socket != null) {
            throw new IllegalStateException("already connected");
        }
        String url = uri.toString();
        // OkHttp takes ws/wss addresses as http/https.
        if (url.startsWith("ws://")) {
            url = "http://" + url.substring(5);
        } else if (url.startsWith("wss://")) {
            url = "https://" + url.substring(6);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        socket = CLIENT.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                callback.onSocketOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                callback.onSocketMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                callback.onSocketMessage(ByteBuffer.wrap(bytes.toByteArray()));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                callback.onSocketClose();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                callback.onSocketError(String.valueOf(t.getMessage()));
            }
        });
    }

    public void connectWithSSL() {
        connect();
    }

    public void send(String text) {
        if (socket == null) {
            throw new IllegalStateException("not connected");
        }
        socket.send(text);
    }

    public void close() {
        if (socket != null) {
            // 1000 is the normal closure code of RFC 6455; socket stays set afterwards, so a later
            // connect on this instance throws.
            socket.close(1000, null);
        }
    }
}
