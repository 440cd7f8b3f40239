// Stand-in for the update SDK's settings (com.taobao.update.Config): whether coming to the front checks for an update.
package com.taobao.update;

public class Config {
    public boolean foregroundRequest = true;
}
