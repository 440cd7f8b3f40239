/*
 * Holds the phase boundaries and the report and sampling periods for quality reporting, mapped to
 * JSON by the JSONField names. The defaults end phase one at 0, phase two at 180 and reporting at
 * 3600. They sample every 5 in phase one and every 15 in phase two, and report every 15 in both
 * phases.
 */
package com.alipay.mobile.artvccore.biz.statistic;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 质量上报，配置信息
 *
 */
public class QualityReportConfig {

		//第一阶段结束时间戳,开始时间戳默认为0
		@JSONField(name = "step1Ts")
		public int step1Ts = 0;

		//第一阶段上报周期
		@JSONField(name = "rpcInterval1")
		public int rpcInterval1 = 15;

		//第一阶段采样周期
		@JSONField(name = "sampleInterval1")
		public int sampleInterval1 = 5;

		//第二阶段结束时间戳
		@JSONField(name = "step2Ts")
		public int step2Ts = 180;

		//第二阶段上报周期
		@JSONField(name = "rpcInterval2")
		public int rpcInterval2 = 15;

		//第二阶段采样周期
		@JSONField(name = "sampleInterval2")
		public int sampleInterval2 = 15;

		//上报结束时间戳
		@JSONField(name = "reportEndTs")
		public int reportEndTs = 3600;

		@Override
		public String toString() {
			return "QualityReportConfig{" +
					"step1Ts=" + step1Ts +
					", rpcInterval1=" + rpcInterval1 +
					", sampleInterval1=" + sampleInterval1 +
					", step2Ts=" + step2Ts +
					", rpcInterval2=" + rpcInterval2 +
					", sampleInterval2=" + sampleInterval2 +
					", reportEndTs=" + reportEndTs +
					'}';
		}
}
