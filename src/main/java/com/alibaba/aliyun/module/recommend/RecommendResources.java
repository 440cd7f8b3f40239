package com.alibaba.aliyun.module.recommend;

/**
 * The resources the referral screens name, by kind. The list's layout is the module's own list layout
 * ({@code activity_list_common_recommend}): the app's {@code activity_list_common} of the same name holds
 * another header type where these screens look up the toolkit's {@code AliyunHeader}.
 */
public final class RecommendResources {
    public static final class RecommendLayouts {
        public static final int activity_recommend = R.layout.activity_recommend;
        public static final int recommend_second = R.layout.recommend_second;
        public static final int recommend_apply_need_realname = R.layout.recommend_apply_need_realname;
        public static final int activity_list_common = R.layout.activity_list_common_recommend;
    }

    public static final class RecommendIds {
        public static final int common_header = R.id.common_header;
        public static final int applyRecommendButton = R.id.applyRecommendButton;
        public static final int activityRuleText = R.id.activityRuleText;
        public static final int myRecommend = R.id.myRecommend;
        public static final int willGiveBackMoney = R.id.willGiveBackMoney;
        public static final int shareButton = R.id.shareButton;
    }

    public static final class RecommendStrings {
        public static final int recommendName = R.string.recommendName;
        public static final int willGiveBackMoney = R.string.willGiveBackMoney;
        public static final int no_recommend_sorry = R.string.no_recommend_sorry;
        public static final int recommend_rule_url = R.string.recommend_rule_url;
        public static final int recommend_share_text = R.string.recommend_share_text;
    }
}
