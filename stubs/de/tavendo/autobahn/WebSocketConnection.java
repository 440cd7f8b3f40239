// Stand-in for the Autobahn WebSocket connection, on OkHttp's WebSocket client. The callers use the obfuscated
// names of the SDK they were built with: a(URI, observer) connects, a(String) sends a text frame, b() closes.
package de.tavendo.autobahn;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketConnection implements WebSocket {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private okhttp3.WebSocket socket;
    private WebSocketConnectionObserver observer;
    private volatile boolean connected;

    public void a(URI uri, final WebSocketConnectionObserver observer) {
        if (socket != null) {
            throw new IllegalStateException("already connected");
        }
        this.observer = observer;
        Request request = new Request.Builder().url(uri.toString()).build();
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                connected = true;
                observer.onOpen();
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                // Every text frame arrives here as a String, and onRawTextMessage is never called.
                // Autobahn instead gives text frames to onRawTextMessage as raw UTF-8 bytes when
                // its options ask for raw text, and this connect takes no options.
                observer.onTextMessage(text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                observer.onBinaryMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                connected = false;
                observer.onClose(WebSocketConnectionObserver.WebSocketCloseNotification.NORMAL, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                boolean wasConnected = connected;
                connected = false;
                observer.onClose(wasConnected ? WebSocketConnectionObserver.WebSocketCloseNotification.CONNECTION_LOST
                        : WebSocketConnectionObserver.WebSocketCloseNotification.CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    public void a(String text) {
        if (socket != null) {
            socket.send(text);
        }
    }

    public void b() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
