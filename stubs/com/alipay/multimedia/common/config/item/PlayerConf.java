// Stand-in for the media SDK's player config item, with its defaults (no config server here):
// downloads keep a window ahead of the reader, the finished file is checked against its length,
// no background free-login.
package com.alipay.multimedia.common.config.item;

public class PlayerConf {
    public boolean isNeedDownloadSizeCtrl() { return true; }
    public boolean checkDownloadFile() { return true; }
    public boolean supportBgFreeLoginAuth() { return false; }
}
