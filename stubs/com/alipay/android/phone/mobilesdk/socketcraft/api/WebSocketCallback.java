// Stand-in for the socket-craft WebSocket SDK's event callback.
package com.alipay.android.phone.mobilesdk.socketcraft.api;

import java.nio.ByteBuffer;

public interface WebSocketCallback {
    void onSocketClose();

    void onSocketError(String msg);

    void onSocketMessage(String text);

    void onSocketMessage(ByteBuffer bytes);

    void onSocketOpen();
}
