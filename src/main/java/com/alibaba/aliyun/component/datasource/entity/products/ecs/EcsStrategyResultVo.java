/*
 * Carries a list of per-instance entries, each with an instance id, two float amounts and a rule
 * string.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.List;

public class EcsStrategyResultVo {

	public static class EcsRenewInfo {
		public String instanceId;
		public float saveMoney;
		public float money;
		public String rule;
	}

	public List<EcsRenewInfo> list;

}
