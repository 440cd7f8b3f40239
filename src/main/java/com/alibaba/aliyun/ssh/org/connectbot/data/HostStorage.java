package com.alibaba.aliyun.ssh.org.connectbot.data;

import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;

import java.util.List;
import java.util.Map;

/**
 * Where saved hosts are kept.
 */
public interface HostStorage {
    /** Newest connection first. */
    List<HostBean> getHosts();

    /** @param sortByColor group the hosts by colour, then newest connection first */
    List<HostBean> getHosts(boolean sortByColor);

    /** Inserts a new host (id -1) or updates the stored one; returns it with its id. */
    HostBean saveHost(HostBean host);

    void deleteHost(HostBean host);

    /** The first host whose columns equal all the given values, or null. */
    HostBean findHost(Map<String, String> selection);

    void clearHost();
}
