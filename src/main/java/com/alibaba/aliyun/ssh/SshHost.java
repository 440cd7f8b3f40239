/*
 * Plain data holder for one saved SSH host; port defaults to 22.
 */
package com.alibaba.aliyun.ssh;

public class SshHost {

    public String uid = null;

    public String nickName = null;

    public String userName = null;

    public String hostName = null;

    public int port = 22;

    public long lastConnectTime = 0;

    public String passWord = null;
}
