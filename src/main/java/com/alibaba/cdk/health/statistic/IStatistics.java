/*
 * Lifecycle contract for a statistics component: start, stop, foreground and background switches,
 * and sampling in each state.
 */
package com.alibaba.cdk.health.statistic;

/**
 * 资源监控部件  
 */
public interface IStatistics {

	public abstract boolean isStart();

	public abstract void doStart();

	public abstract void doStop();

	public abstract void enterBGStatistics();

	public abstract void enterFGStatistics();

	/**
	 * 后台资源采样统计
	 */
	public abstract void bgSampleStatistics();

	public abstract void fgSampleStatistics();
}
