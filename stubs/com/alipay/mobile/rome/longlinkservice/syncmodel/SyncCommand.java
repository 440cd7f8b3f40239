// Stand-in for the long-link sync service's pushed command.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncCommand {
    public String userId;
    public String biz;
    public String id;
    public String command;
    public String commandData;
}
