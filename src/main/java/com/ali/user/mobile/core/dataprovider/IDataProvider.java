package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.taobao.verify.Verifier;

/**
 * interface of environment and application particularity.
 * 
 * 
 */
public interface IDataProvider {
	Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

	/**
	 * get app name
	 * @return
	 */
	String getAppName();
	
    /**
     * This is a debug app
     * 
     * @return
     */
    boolean isAppDebug();
    
    /**
     * set debug flag
     * 
     * @param debug
     */
    void setAppDebug(boolean debug);
	/**
	 * get app id.
	 * 
	 * @return
	 */
	String getAppId();
	
	String getAppkey();
	
	String getProductId();

	/**
	 * get device id.
	 * 
	 * @return
	 */
	public String getDeviceId();
	
	void setContext(Context context);
	
	void setProductVersion(String productVersion);
	
    /**
     * get ttid
     * 
     * @return
     */
	public String getTTID();
	
	/**
	 * get tid
	 * @return
	 */
	public String getTID();
	
	String getImei();
	
	String getImsi();	
	
	int getEnvType();
	
	Location getLocation();
	 
	 /**
	  * 获取app当前版本号
	  * @return String
	  */
	 String getProductVersion();

	boolean needSsoLogin();
	
	/**
	 * 判是否需要使用登录页面登录
	 * @return
	 */
	boolean needSsoLoginPage();
	
	boolean isTaobaoApp();
	
	void setTaobaoApp(boolean isTaobao);
    /**
     * 是否mgw采用单元化部署
     * 
     * @return
     */
    public boolean isUnitDeploy();
    
    /**
     * 是否需要单机校验降级
     * @return
     */
    public boolean isRegisterMachineCheckDegrade();
    
    /**
     * get current context;
     * 
     * @return
     */
    Context getContext();
    
    /**
     * alipay login site.
     * @return
     */
    int getSite();
    
    /**
     * set environment type
     */
    void setEnvType(int envType);
    
    String getAuthCode();
}
