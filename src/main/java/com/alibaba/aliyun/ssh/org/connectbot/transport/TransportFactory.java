package com.alibaba.aliyun.ssh.org.connectbot.transport;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.data.HostStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a host link (ssh://user@host:port/#nickname) into a host, and finds the saved one.
 */
public class TransportFactory {

    /** The transport of a link scheme; only ssh is known. */
    public static class Transport {
        private final String protocol;

        Transport(String protocol) {
            this.protocol = protocol;
        }

        public HostBean createHost(Uri uri) {
            HostBean host = new HostBean();
            host.setProtocol(protocol);
            host.setHostname(uri.getHost());
            host.setUsername(uri.getUserInfo());
            host.setPort(uri.getPort() > 0 ? uri.getPort() : HostBean.DEFAULT_PORT);
            String nickname = uri.getFragment();
            host.setNickname(TextUtils.isEmpty(nickname) ? host.toString() : nickname);
            return host;
        }
    }

    public static Transport getTransport(String scheme) {
        if (scheme == null || HostBean.PROTOCOL_SSH.equals(scheme)) {
            return new Transport(HostBean.PROTOCOL_SSH);
        }
        throw new IllegalArgumentException("unknown transport " + scheme);
    }

    /** The saved host the link names (by nickname, user, host and port), or null. */
    public static HostBean findHost(HostStorage hostdb, Uri uri) {
        HostBean wanted = getTransport(uri.getScheme()).createHost(uri);
        Map<String, String> selection = new HashMap<>();
        selection.put("nickname", wanted.getNickname());
        selection.put("hostname", wanted.getHostname());
        selection.put("port", String.valueOf(wanted.getPort()));
        if (!TextUtils.isEmpty(wanted.getUsername())) {
            selection.put("username", wanted.getUsername());
        }
        return hostdb.findHost(selection);
    }
}
