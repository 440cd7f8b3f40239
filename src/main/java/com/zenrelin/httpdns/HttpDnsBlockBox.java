/*
 * Wraps the SecurityGuardManager components for signing and static encryption, using the app key
 * HTTPDNS. One Context, stored statically by setBlackContext, is passed to
 * SecurityGuardManager.getInstance on every lookup. getCheckSum, encryptString and decryptString
 * return an empty string rather than null when the input, the manager or a component is missing.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import com.zenrelin.httpdns.util.BasicTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 安全相关的加密类，加密和解密数据
 */
final class HttpDnsBlockBox{

	private static final class Singleton
	{
		static HttpDnsBlockBox instance = new HttpDnsBlockBox();
	}
	public static HttpDnsBlockBox getInstance() {
		return Singleton.instance;
	}
	/**
	 * the encrypt type to do encrypt and decrypt
	 */
	final int ENCRYPT_TYPE = 1;

	/**
	 * 加密类使用
	 */
	final String APP_KEY = "HTTPDNS";
	/**
	 * 安全加密使用的Context
	 */
	private static Context context = null;
	/**
	 * 读写锁
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private HttpDnsBlockBox() { }
	
	/**
	 * 设置安全加密使用的Context
	 */
	public final void setBlackContext(Context cxt) {
		lock.writeLock().lock();
		// The first non-null Context wins and later calls leave it unchanged; because the field is
		// static, the value is shared by every caller.
		if(null == context) {
			context = cxt;
		}
		lock.writeLock().unlock();
	}
	
	/**
	 * length = 32
	 * 
	 * @param data
	 *            : input data
	 */
	public static String getCheckSum(String data) {
		String checkSumStr = "";

		// Signs data with the secure signature component (request type 0) and keeps the first 32
		// characters. A missing manager, null data, missing component, null signature or a
		// signature under 32 characters all give an empty string.
		SecurityGuardManager sgMgr = SecurityGuardManager
				.getInstance(context);
		if (sgMgr == null || data == null) {
			if (sgMgr == null) {
				HttpDnsLog.Loge("httpdns", "#######################sgMgr:null");
			} else {
				HttpDnsLog.Loge("httpdns", "#######################data:null");
			}
		} else {
			ISecureSignatureComponent ssComp = sgMgr
					.getSecureSignatureComp();
			if (ssComp != null) {
				SecurityGuardParamContext sgc = new SecurityGuardParamContext();
				sgc.appKey = "HTTPDNS";
				sgc.paramMap.put("INPUT",
						data);
				sgc.requestType = 0;
				String ssStr = ssComp.signRequest(sgc);
				if (ssStr == null) {
					HttpDnsLog.Loge("httpdns", "#####################ssStr=null");
				} else {
					HttpDnsLog.Logd("httpdns", "#######################black mc=" + ssStr);
					if (ssStr.length() >= 32) {
						checkSumStr = ssStr.substring(0, 32);
					}
				}
			}
		}
		return checkSumStr;
	}
	
	public final String encryptString(String data) {
		String encryptString = "";
		IStaticDataEncryptComponent sdeComp = getIStaticDataEncryptComponent();
		// Null or empty data, or a missing component, returns an empty string without calling the
		// component; a null result is also turned into an empty string.
		if (sdeComp != null && (!BasicTools.checkNullOrEmpty(data))) {
			encryptString = sdeComp.staticSafeEncrypt(ENCRYPT_TYPE, APP_KEY, data);
			if(null == encryptString) {
				encryptString = "";
			}
			HttpDnsLog.Logd(APP_KEY, "[encryptString] RESULT : origin length  " + data.length() + " encrpt len " + encryptString.length());
		} 
		return encryptString;
}
	
	public final String decryptString(String data) {
		String decryptString = "";
		HttpDnsLog.Logd("httpdns", "decrypt inil begin");
		IStaticDataEncryptComponent sdeComp = getIStaticDataEncryptComponent();
		// Mirrors encryptString with the same encrypt type and app key, so only data produced that
		// way is expected here; the same empty-string rules apply.
		if (sdeComp != null && (!BasicTools.checkNullOrEmpty(data))) {
			HttpDnsLog.Logd("httpdns", "decrypt begin");
			decryptString = sdeComp.staticSafeDecrypt(ENCRYPT_TYPE, APP_KEY, data);
			if(null == decryptString) {
				decryptString = "";
			}
			HttpDnsLog.Logd("httpdns", "decrypt end");
		} 
		return decryptString;
	}
	
	private static IStaticDataEncryptComponent getIStaticDataEncryptComponent() {
		// Looks up the static data encryption component for the stored context on each call, and
		// returns null when the manager is unavailable.
		SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
		IStaticDataEncryptComponent staticEncryptComp = null;
		if (sgMgr == null) {
			HttpDnsLog.Loge("HTTPDNS", "[encryptString] sgMgr null");
		}else{
			staticEncryptComp = sgMgr.getStaticDataEncryptComp();
		}
		return staticEncryptComp;
	}
	
	
}
