/*
 * Request data for akeytoken.update: the caller fills ext, status and token, while API_NAME,
 * VERSION, NEED_ECODE and NEED_SESSION are set as each instance is built.
 */
package com.taobao.android.membercenter.auth.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API(akeytoken.update)
 * Request
 */
public class MtopAkeyTokenUpdateRequest implements IMTOPDataObject {

	public MtopAkeyTokenUpdateRequest() {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * 扩展信息
	 */
	public Map<String, java.lang.Object> ext;

	/**
	 * aToken 状态
	 */
	public String status;

	/**
	 * 认证后新Atoken
	 */
	public String token;

	/**
	 * These are plain instance fields, not static constants, so every request object carries its
	 * own copy.
	 */
	public String  API_NAME = "mtop.alibaba.havana.login.akeytoken.update";

	public String  VERSION = "1.0";

	public boolean  NEED_ECODE = true;

	public boolean  NEED_SESSION = true;
}
