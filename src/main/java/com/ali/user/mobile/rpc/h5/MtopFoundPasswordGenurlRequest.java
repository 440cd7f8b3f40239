/*
 * Request object for the mtop API named in API_NAME, version 1.0, sent without ecode or session.
 * Every other field starts null and must be filled by the caller before sending.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.login.model.WUAData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFoundPasswordGenurlRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "mtop.taobao.sdk.genurl";

	/** VERSION  */
	public String VERSION = "1.0";

	/** NEED_ECODE */
	public boolean NEED_ECODE = false;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = false;
	
	public String hid =null;
	public String appVersion =null;
	public String sdkVersion =null;
	public String umidToken =null;
	/**
	 * Maps string keys to WUAData entries; it stays null unless the caller supplies one.
	 */
	public Map<String,WUAData>  wirelessEnvm =null;
    public String deviceTokenKey =null;	
    public String appKey =null;
    /**
     * timestamp is held as a String rather than a number.
     */
    public String timestamp =null;
    public String loginSign =null;

	public MtopFoundPasswordGenurlRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
