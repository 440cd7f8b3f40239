// Stand-in for the RTC signalling's ICE (STUN/TURN) server entry of a call command.
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

public class IceServerInfo {
    private String url;
    private String username;
    private String credential;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCredential() { return credential; }
    public void setCredential(String credential) { this.credential = credential; }
}
