/*
 * Holds one saved SSH host: where to connect, how to log in, and how its terminal looks. getUri
 * builds the ssh link that ConsoleActivity resolves back to a host, and toString gives the default
 * nickname. equals and hashCode compare only nickname, username, hostname and port, so two beans
 * with different ids but those same four values are equal.
 */
package com.alibaba.aliyun.ssh.org.connectbot.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One saved SSH host: where to connect, who to log in as, and how its terminal looks.
 */
public class HostBean {
    public static final String PROTOCOL_SSH = "ssh";
    public static final int DEFAULT_PORT = 22;
    public static final int DEFAULT_FONT_SIZE = 12;
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * -1 marks a host not yet stored; saveHost inserts such a host rather than updating one.
     */
    private long id = -1;
    private String nickname;
    private String username;
    private String hostname;
    private int port = DEFAULT_PORT;
    private String protocol = PROTOCOL_SSH;
    private long lastConnect = -1;
    private String color;
    /**
     * -1 means no key is chosen.
     */
    private long pubkeyId = -1;
    private int fontSize = DEFAULT_FONT_SIZE;
    private String encoding = DEFAULT_ENCODING;
    private String keyPath;
    private String password;
    private String uid;
    private String instanceName;

    public HostBean() {
    }

    /**
     * Fields not given here keep their defaults: id -1, font size 12 and UTF-8.
     */
    public HostBean(String nickname, String protocol, String username, String hostname, int port) {
        this.nickname = nickname;
        this.protocol = protocol;
        this.username = username;
        this.hostname = hostname;
        this.port = port;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public long getLastConnect() { return lastConnect; }
    public void setLastConnect(long lastConnect) { this.lastConnect = lastConnect; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public long getPubkeyId() { return pubkeyId; }
    public void setPubkeyId(long pubkeyId) { this.pubkeyId = pubkeyId; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public String getEncoding() { return encoding; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
    public String getKeyPath() { return keyPath; }
    public void setKeyPath(String keyPath) { this.keyPath = keyPath; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getUID() { return uid; }
    public void setUID(String uid) { this.uid = uid; }
    public String getInstanceName() { return instanceName; }
    public void setInstanceName(String instanceName) { this.instanceName = instanceName; }

    /** ssh://user@host:port/#nickname */
    public Uri getUri() {
        // A null protocol is written as ssh.
        StringBuilder sb = new StringBuilder(protocol == null ? PROTOCOL_SSH : protocol).append("://");
        if (!TextUtils.isEmpty(username)) {
            sb.append(Uri.encode(username)).append('@');
        }
        // The port is always written, even 22. ':' and the square brackets are left unencoded so
        // an IPv6 literal such as [::1] keeps its form, and a null hostname becomes empty.
        sb.append(Uri.encode(hostname == null ? "" : hostname, ":[]")).append(':').append(port).append('/');
        if (!TextUtils.isEmpty(nickname)) {
            sb.append('#').append(Uri.encode(nickname));
        }
        return Uri.parse(sb.toString());
    }

    /** The default nickname: user@host, with the port when it is not 22. */
    @Override
    public String toString() {
        String s = (TextUtils.isEmpty(username) ? "" : username + "@") + hostname;
        // Example: user root and host h give root@h at port 22, and root@h:2222 at port 2222; with
        // no user it is just the host.
        return port == DEFAULT_PORT ? s : s + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HostBean)) return false;
        HostBean h = (HostBean) o;
        // id, protocol, password, key and look are not compared, so an unsaved bean equals a
        // stored one with the same four values.
        return port == h.port && TextUtils.equals(nickname, h.nickname)
                && TextUtils.equals(username, h.username) && TextUtils.equals(hostname, h.hostname);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so beans that are equal always hash the same.
        int r = nickname == null ? 0 : nickname.hashCode();
        r = 31 * r + (username == null ? 0 : username.hashCode());
        r = 31 * r + (hostname == null ? 0 : hostname.hashCode());
        return 31 * r + port;
    }
}
