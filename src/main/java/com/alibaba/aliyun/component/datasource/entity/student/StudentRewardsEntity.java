/*
 * Wraps a list of rewards, each with a name, a purpose and an expiry time stored as a long.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

public class StudentRewardsEntity {
    public List<RewardVo> rewardVoList;

    public StudentRewardsEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * A separate type from StudentSignEntity.RewardVo even though the fields match, so the two
     * cannot be assigned to each other.
     */
    public static class RewardVo {
        public String rewardName;
        public String rewardFor;
        public long expiredTime;

        public RewardVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}
