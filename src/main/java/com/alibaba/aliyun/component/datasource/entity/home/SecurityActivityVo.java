/*
 * A plain public-field holder for one lottery activity and the current user's draw count, with no
 * logic of its own.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import com.taobao.verify.Verifier;

import java.util.Map;

public class SecurityActivityVo {
    // 抽奖活动代码；
    public String activityCode;
    // 奖品，对应的文案；
    public String activityTarget;
    // 活动结束时间；
    public long endTime;
    // 额外信息，根据不同的奖品不同的内容；
    public Map<String, String> extraInfo;
    // 当前用户有多少次抽奖机会；
    public int userLotteryCount;

    /**
     * Boolean.FALSE unboxes to false, so the block never runs and only references Verifier.
     */
    public SecurityActivityVo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
