package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * result of student sign
 * sign目前针对任务做描述
 * reward 对任务的激励
 */
public class StudentSignEntity {

    public String activity;

    /**
     * 连续签到天数
     */
    public int continuousDays;

    public int daysForReward;
    /**
     * 最近签到日期
     */
    public String latestSignDate;

    /**
     * Uses this class's own RewardVo, not StudentRewardsEntity.RewardVo, even though the fields
     * match.
     */
    public List<RewardVo> rewardVoList;

    /**
     * reward vo
     */
    public static class RewardVo {

        public String rewardFor;

        public String rewardName;

        public long expiredTime;
    }
}
