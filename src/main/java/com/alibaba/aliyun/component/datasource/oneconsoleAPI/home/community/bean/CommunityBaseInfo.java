/*
 * Holds the community home page setup: a list of feed tabs, two image buttons and a search box
 * hint. The fields are public and also have getters and setters, so they can be read or written
 * either way. Nothing is validated.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab;

import java.util.List;

public class CommunityBaseInfo {

    public List<FeedTab> communityFeedLists;
    public ImageBean myBtn;
    public ImageBean pointBtn;
    public SearchBoxBean searchBean;


    public List<FeedTab> getCommunityFeedLists() {
        return communityFeedLists;
    }

    public ImageBean getMyBtn() {
        return myBtn;
    }

    public ImageBean getPointBtn() {
        return pointBtn;
    }

    public SearchBoxBean getSearchBean() {
        return searchBean;
    }

    public void setCommunityFeedLists(List<FeedTab> communityFeedLists) {
        this.communityFeedLists = communityFeedLists;
    }

    public void setMyBtn(ImageBean myBtn) {
        this.myBtn = myBtn;
    }

    public void setPointBtn(ImageBean pointBtn) {
        this.pointBtn = pointBtn;
    }

    /**
     * Writes the searchBean field, even though this setter's name does not match the field or its
     * getter.
     */
    public void setSearchBtn(SearchBoxBean searchBean) {
        this.searchBean = searchBean;
    }

    /**
     * Pairs an image string with a link string; both are null until set.
     */
    public static class ImageBean{
        public String img;
        public String link;
    }

    public static class SearchBoxBean{
        public String searchBoxHintText;
    }
}
