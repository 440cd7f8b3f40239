package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response for the community channel buttons shown above the feed: each has a name, an icon
 * image, the link it opens and a key used for tracking.
 */
public class CommunityTopEntity implements Serializable {

    private List<DataBean> channelBtnList;

    public List<DataBean> getChannelBtnList() {
        return channelBtnList;
    }

    public void setChannelBtnList(List<DataBean> channelBtnList) {
        this.channelBtnList = channelBtnList;
    }

    public static class DataBean implements Serializable {
        public String key;
        public String name;
        public String image;
        public String link;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
