/*
 * Refreshable recommendation feed that opens topic, top-line or article details by id, or a user's
 * home page.
 */
package com.alibaba.aliyun.view.home.yunqi;

import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface YunQiRecommendView extends RefreshView {
    void lookupTopicDetail(String topicId);
    void lookupTopLineDetail(String topLineId);
    void lookupDetails(String articleId);
    void lookupHomePage(String userId);
}
