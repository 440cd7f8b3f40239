// Stand-in for the video publisher's content base (com.taobao.vpm.publish.contentDO.ContentBaseInfo).
package com.taobao.vpm.publish.contentDO;

public class ContentBaseInfo {
    public String liveId;
    public String url;
    public String name;
    public String coverUrl;

    public ContentBaseInfo(String liveId, String url, String name, String coverUrl) {
        this.liveId = liveId;
        this.url = url;
        this.name = name;
        this.coverUrl = coverUrl;
    }
}
