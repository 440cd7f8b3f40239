package com.alipay.mobile.artvccore.biz.statistic;

/**
 * 通话质量数据上报接口
 *
 */
public interface IQualityReport {

	/**
	 * 质量采样回调
	 * @param sampleInterval 采样间隔
	 * @param sampleCount 采样数
     */
	void onQualitySample(long sampleInterval, int sampleCount);
}
