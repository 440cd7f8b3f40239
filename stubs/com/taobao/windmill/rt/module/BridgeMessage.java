// Stand-in for the mini-app runtime's bridge message (com.taobao.windmill.rt.module): one call from the app's script to a module.
package com.taobao.windmill.rt.module;

public class BridgeMessage {
    public String module;
    public String method;
    public String args;
    public String callbackId;
}
