package com.alipay.mobile.artvc.websocket;

/**
 * Signaling transport: connect to a URL, send text signals, then disconnect.
 */
public interface IWebSocketChannel {
    /**
     * 连接到websocket服务端
     *
     * @param wsUrl wsUrl 服务端url
     */
    void connect(String wsUrl);

    /**
     * 发送信令
     *
     * @param message 发送message
     */
    void sendMessage(String message);

    /**
     * 发送disconnect信令
     */
    void disconnect();
}
