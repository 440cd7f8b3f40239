// Stand-in for the mini-app container's share data (com.taobao.windmill.bundle.container.common): a page's title, text, picture and link.
package com.taobao.windmill.bundle.container.common;

public class ShareInfoModel {
    public String title;
    public String desc;
    public String imageUrl;
    public String url;
    public String description;
    public com.alibaba.fastjson.JSONObject extraParams;
}
