/*
 * Holds the room server WebSocket endpoints as public constants, one per environment name. All use
 * wss except SERVER_CLOUD, which uses plain ws to a fixed address and port.
 */
package com.alipay.mobile.artvc.utilities;

public class ServerAddressUtility {
    private final static String TAG = "ServerAddressUtility";

    public static final String SERVER_PRE = "wss://room-pre.example/ws";
    public static final String SERVER_ONLINE = "wss://room.example/ws";
    public static final String SERVER_SANDBOX = "wss://room-sandbox.example/ws";

    public static final String SERVER_DEV = "wss://room-dev.example/ws";
    public static final String SERVER_CLOUD = "ws://203.0.113.15:7002/ws";
    public static final String SERVER_TEST = "wss://room.test.example/ws";
}
