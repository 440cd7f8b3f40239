package com.alibaba.aliyun.component.datasource.entity.products.domain;

/**
 * 域名是否可以报备，满足报备需求的域名：已认证。指定的报备类型(认证类型)：1、通用（普通域名必须是通用）；
 *  2、个人；  3、企业
 */
public class DomainCheckResult {
	/**
	 * 返回结果，True 满足条件 ，False 不满足;
	 */
	public boolean canAuth;
	/**
	 *    返回消息(当返回结果为 False 的时候使用，空时返回结果'已认证');
	 */
	public String msg;
	/**
	 * 认证主体名称
	 */
	public String holder;
	/**
	 * 当前认证类型:2：专业认证(1、个人；2、企业)；3：企业认证；4：企事业单位认证；5：政府机关认证；6：商标认证；7：公司认证；8：其他组织机构认证。
	 */
	public String regType;
}
