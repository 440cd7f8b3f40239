/*
 * Wraps a list of rank filter entries inside a data object, so the list is reached through
 * getData().getRankFilter(). The class is marked deprecated.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean;

import java.util.List;

@Deprecated
public class CommunityFilterBean {


    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        public List<KRankFilterEntity> rankFilter;

        public List<KRankFilterEntity> getRankFilter() {
            return rankFilter;
        }

        public void setRankFilter(List<KRankFilterEntity> rankFilter) {
            this.rankFilter = rankFilter;
        }

    }

}
