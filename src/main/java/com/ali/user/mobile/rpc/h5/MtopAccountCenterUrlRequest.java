/*
 * Holds the parameters of one mtop call, named by API_NAME at VERSION 1.0 and sent with NEED_ECODE
 * and NEED_SESSION both false. It implements mtopsdk's IMTOPDataObject so it can be passed as a
 * request. Fields the caller does not set stay null, or 0 for site.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.login.model.WUAData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAccountCenterUrlRequest implements IMTOPDataObject {


    	public String API_NAME ="mtop.taobao.havanabiz.getAccountCenterUrl";
    	public String VERSION ="1.0";
    	public boolean NEED_ECODE = false;
    	public boolean NEED_SESSION = false;    	
    	public Map<String,WUAData> rdsInfo =null;
    	public int site =0;
    	public String umidToken =null;
    	public String apdId =null;
    	public String scene =null;
    	public String version =null;
    	/**
    	 * trustLogin is a String, not a boolean, and defaults to the text "false".
    	 */
    	public String trustLogin ="false";
    	public String appKey =null;
    	public String userInputName =null;

    	/**
    	 * The Boolean.FALSE branch never runs, because it unboxes to false, so construction only
    	 * sets the field defaults.
    	 */
    	public MtopAccountCenterUrlRequest() {
    		if (Boolean.FALSE) {
    			String.valueOf(Verifier.class);
    		}
    	}
}
