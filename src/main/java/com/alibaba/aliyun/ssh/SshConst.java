/*
 * Holds the event bus message key sent when SSH host status changes.
 */
package com.alibaba.aliyun.ssh;

public class SshConst {
    public static final String HOST_SSH_UPDATE = "host_ssh_update";
}
