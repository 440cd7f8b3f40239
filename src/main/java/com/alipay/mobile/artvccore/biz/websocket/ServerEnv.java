/*
 * Provides the WebSocket endpoint URLs for the online, test and sandbox environments as public
 * constants.
 */
package com.alipay.mobile.artvccore.biz.websocket;

public class ServerEnv {

    /**
     * 线上环境。
     */
    public final static String ONLINE = "wss://room.example/ws";

    /**
     * 测试环境。
     */
    public final static String TEST = "wss://room-test.example/ws";

    /**
     * 沙箱环境。
     */
    public final static String SANDBOX = "wss://room-sandbox.example/ws";

}
