/*
 * Contract for a channel that connects to a server URL, disconnects, and sends string messages.
 */
package com.alipay.mobile.artvccore.biz.websocket;

public interface IWebSocketChannel {


    /**
     * 连接
     */
    void connect(String serverUrl);


    /**
     * 断开链接
     */
    void disconnect();


    /**
     * 发送消息
     */
    void sendMessage(String message);


}
