/*
 * Holds one ad's link, text and show flag; isShow starts false.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

/**
 * @desc 广告的数据结构
 */

public class AdBean {

    /**
     * 表示广告的链接地址.
     */
    public String link;

    /**
     * 表示广告的文案文字
     */
    public String text;

    /**
     * 表示是否展示
     */
    public boolean isShow = false;


    @Override
    public String toString() {
        // Writes all three fields and quotes link and text; null fields print as null.
        return "AdBean{" +
                "link='" + link + '\'' +
                ", text='" + text + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
