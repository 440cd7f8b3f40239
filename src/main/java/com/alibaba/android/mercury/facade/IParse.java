package com.alibaba.android.mercury.facade;

import com.alibaba.android.galaxy.exception.HandlerException;

import java.lang.reflect.Type;

/**
 * 数据转换组件接口
 */
public interface IParse {
	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 组件处理数据
	 * 
	 * @param paramSet
	 *            参数集合
	 * @param restrictionCode
	 *            约束码
	 * @param keyInfo
	 *            关键信息
	 * @param type
	 *            目标类型
	 */
	public <T> T parse(IParamSet paramSet, int restrictionCode, Object keyInfo, Type type) throws HandlerException;

	/**
	 * 执行之前逻辑
	 */
	public void before(Object data);

	/**
	 * 执行之后逻辑
	 */
	public void after(Object data);
}
