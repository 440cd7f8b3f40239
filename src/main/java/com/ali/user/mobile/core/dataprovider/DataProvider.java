/*
 * Base IDataProvider implementation whose protected fields are filled by subclasses such as
 * DefaultAppProvider and read back through the getters. Several getters return fixed values
 * instead of fields: the app id is always the Taobao constant, the site is Sites.TAOBAO, the
 * location is null, and unit deployment and SSO page login are off. DataProviderFactory hands out
 * a new instance of this class whenever no provider has been set.
 */
package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.taobao.verify.Verifier;

/**
 * property getter.
 * 
 * 
 */
class DataProvider implements IDataProvider {
	protected Context context;
	protected String productId;
	protected String productVersion ;
	protected String appKey;
	protected String Imei;
	protected String Imsi;
	/**
	 * Default TTID until setTTID replaces it.
	 */
	protected String ttid = "ttid";
	protected String TID;
	protected String authCode;
	protected boolean isAppDebug = false;
	protected boolean isTaobaoApp = false;
	protected int envType = 3;

	protected DataProvider() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
    public boolean isTaobaoApp() {
        return isTaobaoApp;
    }
    
    public void setTaobaoApp(boolean isTaobao) {
        isTaobaoApp = isTaobao;
    }
    
    public void setTTID(String ttid) {
        this.ttid = ttid;
    }
	
    public boolean isAppDebug(){
    	return true;
    }
    
    public void setAppDebug(boolean debug) {
    	this.isAppDebug = debug;
    }
    
    public String getAppName(){
    	return "taobao";
    }
    
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
    	
        this.context = context;
    }
    
	@Override
	public String getAppId() {
		// Returns the Taobao id regardless of what AppIdConfig.setAppId selected.
		return AppIdConfig.APPID_TAOBAO;
	}

	@Override
	public String getProductId(){
		return productId;
	}
	
	@Override
	public String getDeviceId() {
		return "deviceIdNotFound";
	}

    @Override
    public String getProductVersion() {
        return "a_3.3.0";
    }

    @Override
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;       
    }
    
    public String getTTID() {
        return ttid;
    }
    
	@Override
	public String getTID() {
		return TID;
	}
	
	@Override
	  public boolean isUnitDeploy() {
	        return false;
	  }
	
	@Override
	public String getImei(){
		return Imei;
	}
	
	@Override
    public String getImsi(){
        return Imsi;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    @Override
    public Location getLocation() {
        return null;
    }
    
    @Override
    public boolean needSsoLogin() {
        return true;
    }
    
    @Override
    public boolean needSsoLoginPage() {
        return false;
    }
    
	@Override
	public boolean isRegisterMachineCheckDegrade() {
		return false;
	}

	@Override
    public int getSite() {
        // Sites.TAOBAO is site 0.
        return com.ali.user.mobile.core.constant.Sites.TAOBAO; // default Sites.TAOBAO;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public void setEnvType(int evnType) {
        this.envType = evnType;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

}
