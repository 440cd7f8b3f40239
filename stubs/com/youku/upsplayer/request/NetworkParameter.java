// Stand-in for the UPS client's connection settings.
package com.youku.upsplayer.request;

public class NetworkParameter {
    public String cookie;
    public String userAgent;
    public int read_timeout;
    public int connect_timeout;
}
