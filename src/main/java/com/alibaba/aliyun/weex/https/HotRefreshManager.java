/*
 * Keeps at most one OkHttp WebSocket open and turns its events into Handler messages. A text frame
 * of exactly "refresh" posts MSG_RENDER; a socket failure or an address OkHttp rejects posts
 * MSG_CONNECT_ERROR. The singleton's handler and socket are guarded by its monitor, and messages
 * are dropped while no handler is set. Callers set the handler before connecting; a second connect
 * closes the earlier socket.
 */
package com.alibaba.aliyun.weex.https;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Debug hot reload of native-rendered pages: keeps one socket to the page's dev server; a
 * "refresh" message asks the page's handler to render again (275), a failure reports 276.
 */
public class HotRefreshManager {
    public static final int MSG_RENDER = 275;
    public static final int MSG_CONNECT_ERROR = 276;

    private static final HotRefreshManager INSTANCE = new HotRefreshManager();

    /**
     * A read timeout of 0 disables it, so an idle dev-server connection is not dropped while it
     * waits for the next message.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private Handler handler;
    private WebSocket socket;

    public static HotRefreshManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Opens the socket to the given ws:// address, closing an earlier one first. */
    public synchronized boolean connect(String url) {
        // Closing first means only one socket is ever live.
        disConnect();
        try {
            socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    if ("refresh".equals(text)) {
                        send(MSG_RENDER);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    send(MSG_CONNECT_ERROR);
                }
            });
            // true only means the connection was started; success or failure arrives later in the
            // listener on OkHttp's threads.
            return true;
        } catch (IllegalArgumentException e) {
            send(MSG_CONNECT_ERROR);
            return false;
        }
    }

    public synchronized boolean disConnect() {
        if (socket == null) {
            return false;
        }
        // Code 1000 is the WebSocket protocol's normal-closure status.
        socket.close(1000, "disconnect");
        socket = null;
        return true;
    }

    /**
     * The handler is read under the lock but posted outside it, because listener callbacks run on
     * OkHttp threads; the message carries only its what value.
     */
    private void send(int what) {
        Handler h;
        synchronized (this) {
            h = handler;
        }
        if (h != null) {
            h.obtainMessage(what).sendToTarget();
        }
    }
}
