/*
 * Routable ARouter provider contract for listing saved SSH hosts, opening sessions by host name,
 * querying connection state and binding or unbinding the terminal service.
 */
package com.alibaba.aliyun.ssh;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface SshHostService extends IProvider {

    /**
     * 已经登录过的服务器列表
     */
    List<SshHost> getHosts();

    void startSSH(Activity context, String nickName, String hostName);


    /**
     * @param host 判断传入的类的ssh状态
     * @return 是否连接完成
     */
    boolean isHostConnected(String host);

    void connectService();

    void disconnectService();

    boolean isServiceStart();
}
