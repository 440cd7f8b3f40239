// Stand-in for the file downloader SDK's DownloadRequest: the files to fetch and the request's settings.
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList = new ArrayList<>();
    public Param downloadParam = new Param();
}
