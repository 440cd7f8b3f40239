/*
 * Plain holder given to SignalReceiver.recvICEServerInfo, with room, session, config and
 * server-list strings.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class AVCallICEServerInfo {
    public String roomId;
    public String sessionId;

    public String config;
    public String iceServerInfos;

}
