package com.ali.user.mobile.register.service;

import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;
import com.taobao.verify.Verifier;

/**
 * Registration calls, each of which blocks until the server answers. Several take the session id
 * that earlier steps of the same registration produced.
 */
public interface MtopRegisterService {

	/**
	 * Interface fields are implicitly public, static and final. Because Boolean.TRUE is always
	 * true, this is always String.class, and Verifier is only referenced.
	 */
	public static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
	
	/**
	 * 获取区号列表
	 * @return
	 */
	public MtopRegisterInitcontextResponseData countryCodeRes();
	
	/**
	 * 短信验证码校验
	 * @param mCheckCode
	 * @return
	 */
	public MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String sessionID, String mCheckCode);
	
	/**
	 * 设置密码并注册
	 * @param passwordStr
	 * @return
	 */
	public MtopRegisterResponseData register(String sessionID, String passwordStr);
	
	/**
	 * 邮箱验证
	 * @param url
	 * @return
	 */
	public MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String url);
	
	/**
	 * 获取图形验证码
	 * @param sessionID
	 * @return
	 */
	public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String sessionID);
	
	/**
	 * 用户名重复性验证 ,图片验证码和短信验证码校验
	 * @param sessionID
	 * @param mobileNoStr
	 * @param areaCode
	 * @param checkCode
	 * @return
	 */
	public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String sessionID, String mobileNoStr, String areaCode, String checkCode);
	
	/**
	 * 短信验证码并选择区域
	 * @param mobileNoStr
	 * @param areaCode
	 * @return
	 */
	public MtopRegisterCheckMobileResponseData verifyMobileAndCaptcha(String mobileNoStr, String areaCode);
	
	/**
	 * 获取H5的注册地址
	 * @return
	 */
	public MtopRegisterH5ResponseData getRegisterH5Url();
	
	/**
	 * 根据入口，获取H5注册地址
	 * @param entry
	 * @return
	 */
	public MtopRegisterH5ResponseData getRegisterH5Url(String entry);
	
}
