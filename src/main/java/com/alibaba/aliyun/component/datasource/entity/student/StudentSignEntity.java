/*
 * Holds a sign-in record: the activity, the latest sign date as a string, the continuous day
 * count, the days needed for a reward and a reward list.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

public class StudentSignEntity {
	public String activity;
	public String latestSignDate;
	public int continuousDays;
	public List<RewardVo> rewardVoList;
	public int daysForReward;

	public StudentSignEntity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * Same fields as StudentRewardsEntity.RewardVo, but a distinct type.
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
