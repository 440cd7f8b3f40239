package com.alibaba.android.mercury.facade;

import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * 请求组件接口
 */
public interface IRequest {
	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 组件处理数据
	 * 
	 * @param restrictionCode
	 *            约束码
	 * @param keyInfo
	 *            关键信息
	 * @param callback
	 *            回调接口
	 */
	public void request(int restrictionCode, Object keyInfo, GenericsCallback callback);

	/**
	 * 执行之前逻辑
	 */
	public void before(Object data);

	/**
	 * 执行之后逻辑
	 */
	public void after(Object data);
}
