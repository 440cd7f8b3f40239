// Stand-in for the network diagnosis SDK's IntervalDetectionConfig: repeated ping and TCP ping of a room's addresses.
package com.alibaba.netspeed.network;

public class IntervalDetectionConfig {
    private final int intervalMs;
    private final String roomId;
    private final String pingAddress;
    private final String tcpPingAddress;
    private final int tcpPort;
    private final Object context;
    private String taskId;
    private String type;
    private int pingInterval = 1000;
    private int tcpPingInterval = 1000;

    public IntervalDetectionConfig(int intervalMs, String roomId, String pingAddress, String tcpPingAddress, int tcpPort, Object context) {
        this.intervalMs = intervalMs;
        this.roomId = roomId;
        this.pingAddress = pingAddress;
        this.tcpPingAddress = tcpPingAddress;
        this.tcpPort = tcpPort;
        this.context = context;
    }

    public int getIntervalMs() { return intervalMs; }

    public int getPingInterval() { return pingInterval; }

    public void setPingInterval(int pingInterval) { this.pingInterval = pingInterval; }

    public int getTcpPingInterval() { return tcpPingInterval; }

    public void setTcpPingInterval(int tcpPingInterval) { this.tcpPingInterval = tcpPingInterval; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getRoomId() { return roomId; }

    public String getPingAddress() { return pingAddress; }

    public String getTcpPingAddress() { return tcpPingAddress; }

    public int getTcpPort() { return tcpPort; }

    public Object getContext() { return context; }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) { this.taskId = taskId; }
}
