/*
 * Shared keys and codes for the registration flow: string keys for region, mobile number, email,
 * nickname, token, saved-state token and registration source, two source values, and an int
 * request/response pair for the captcha check. In the shown code only REGISTER_FROM is read, by
 * the service's H5 address request, as the key under which the caller's entry value is sent.
 */
package com.ali.user.mobile.register;

import com.taobao.verify.Verifier;

/**
 * Holds only static final constants, so instances carry no state.
 */
public class RegisterConstants {

	/**
	 * 菜鸟注册标识的key 是否从gateway sdk跳转，如果是则true
	 */
	public static final String FROM_REGIST_KEY = "from_register";
	
	/**
	 * 菜鸟注册标识的key 是否从gateway sdk跳转，如果是则true,与 FROM_REGIST_KEY 二者取其一
	 */
	public static final String UT_FROM_REGIST_KEY = "ut_from_register";
	
	/**
	 * 区号
	 */
	public static final String REGION_INFO = "region";
	
	/**
	 * 手机号码
	 */
	public static final String REGISTER_MOBILENO = "mobileno";
	
	/**
	 * email
	 */
	public static final String LETTER = "letter";
	
	/**
	 * email
	 */
	public static final String LETTER_STR = "letter_str";
	
	public static final String REGISTER_OPENDIALOG = "opendialog";
	/**
	 * 注册的昵称
	 */
	public static final String REGISTER_NICK = "nick";
	/**
	 * 注册需要的二次校验token
	 */
	public static final String REGISTER_TOKEN = "token";
	
	/**
	 * 注册需要的二次校验token
	 */
	public static final String KEY_TOKEN_ONSAVESTATE = "aliusersdk_register_token";
	
	/**
	 * 阿里巴巴-注册来源-参数
	 */
	public static final String REGISTER_FROM = "regFrom";
	
	/**
	 * 阿里巴巴-淘宝网-免密密码注册开关
	 */
	public static final String REGISTER_CBU_PERSON = "CBU_PERSON";
	
	/**
	 * 阿里巴巴-企业版-注册来源
	 */
	public static final String REGISTER_1688COMPANY = "CBU_ENTERPRISE";
	
	public static final String REGISTPARAM = "registParam";
	
	/**
	 * 验证码校验请求
	 */
	public static final int REGISTER_CAPTCHA_REQUEST_CODE = 13;
	
	/**
	 * 验证码校验返回码
	 */
	public static final int REGISTER_CAPTCHA_RESPONSE_CODE = 908;

	/**
	 * The constructor does nothing at run time: Boolean.FALSE unboxes to false, so the guarded
	 * block is never entered and only refers to the Verifier class.
	 */
	public RegisterConstants() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
