package com.alibaba.aliyun.ssh.org.connectbot.bean;

/**
 * A key pair the user added for public-key login, named by its nickname.
 */
public class PubkeyBean {
    private long id = -1;
    private String nickname;
    private String type;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
