// Stand-in for the update center's server patch description (com.taobao.updatecenter.query.PatchInfo).
package com.taobao.updatecenter.query;

public class PatchInfo {
    public String version;
    public String url;
    public String md5;
    public long size;
}
