package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * get the rewards(奖品)
 */
public class StudentRewardsEntity {

    public List<RewardVo> rewardVoList;

    /**
     * Same fields as StudentSignEntity.RewardVo, but a separate type. The two lists cannot be
     * swapped.
     */
    public static class RewardVo {

        public String rewardFor;

        public String rewardName;

        /**
         * the time of the reward expired
         */
        public long expiredTime;
    }
}
