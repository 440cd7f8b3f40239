package com.alibaba.cdk.health.record;

/**
 * log上报
 *
 */
public interface LogReporter<T> {
    /**
     * 统计上报
     * @param module	模块
     * @param arg		报警参数
     */
	void checkVIPWarn(int module, T arg);
	
	/**
	 * 该接口用户上报trace记录
	 * @param tag		日志标记
	 * @param success   分类使用
	 * @param type		日志类型
	 * @param log		日志内容
	 * @param cond		过滤条件
	 */
	void reportTraceLog(String tag, boolean success,String type, String log, long cond); 

	/**
	 * 该接口用于上报统计记录
	 * @param eventId		上报的eventId
	 * @param commitSucc	上报的eventId是否成功
	 * @param inBackground	上报的eventId是否后台
	 * @param totalCostSec	消耗的时间，单位为秒
	 */
	void reportUTLog(String eventId, boolean commitSucc, boolean inBackground, long totalCostSec);
}
