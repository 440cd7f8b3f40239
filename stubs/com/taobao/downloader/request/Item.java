// Stand-in for the file downloader SDK's Item: one file of a download request.
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
    public long size;
    public String md5;
}
