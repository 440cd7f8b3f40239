// Stand-in for the file downloader SDK's Param: who downloads and into which folder.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    public String fileStorePath;
}
