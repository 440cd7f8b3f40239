/*
 * Collects device and app identifiers for the login core in one lazily created, process-wide
 * instance. init stores the degrade flag, starts the asynchronous umid token request, reads the
 * utdid and gets the apdid security SDK. The apdid token is started only once a non-empty umid
 * token exists and degrade is off, either at the end of init or later when getUmid fetches the
 * token synchronously; that start is followed by the INITED_ACTION local broadcast. Most other
 * getters forward to the data provider from DataProviderFactory, so that factory must be set up
 * before they are called.
 */
package com.ali.user.mobile.core.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.verify.Verifier;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端信息，存储类
 */
public class AppInfo {
    
    /**
     * 获取实例
     * @return
     */
    public static synchronized AppInfo getInstance(){
        // The method is synchronized, so concurrent first callers still create only one instance.
        if(INSTANCE == null){
            INSTANCE = new AppInfo();
        }
        return INSTANCE;
    }
    
    /**
     * 系统类型，初始化后为android
     */
    private String mSystemType;
    
    /**
     * 客户端信息
     */
    private String mUtdid;
    private String mApdid;
    /**
     * Volatile because the umid callback writes it from the security SDK's thread; the empty
     * default makes the isEmpty checks read as "no token yet".
     */
    volatile String mUmidToken = "";
    private String mClientId;
    private String mAppVersion;
    
    private static final String TAG = "AppInfo";
    
    public static final int TIMEOUT = 3000;
    
    /**
     * Alipay SDK Core
     */
    private APSecuritySdk alipaySecuritySdk;
    
    /**
     * Set by initUmid and read only in the callback's log line, so the log shows which index
     * started the request.
     */
    int mIndex;
    
    private static AppInfo INSTANCE;
    
    /**
     * 是否降级，降级时不初始化apdid
     */
    boolean isApdIdDegrade = false;
    
    /**
     * 构造函数
     */
    private AppInfo(){
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    /**
     * 初始化信息
     * @param reset
     * @param index
     */
    public void init(boolean reset,int index){
        // The reset argument becomes the degrade flag; while it is true, apdid initialization is
        // skipped both here and in getUmid.
        this.isApdIdDegrade = reset;
        
        // The umid request is asynchronous, so on a first init mUmidToken is usually still empty
        // at the check below; the apdid start then happens later through getUmid.
        initUmid(index);
        
        mUtdid = UTDevice.getUtdid(DataProviderFactory.getApplicationContext());
        AliUserLog.d(TAG, "init mUtdid="+mUtdid);
        
        // 系统类型
        mSystemType = "android";
        
        // Must be assigned before initApdid, which skips initToken when this is null.
        alipaySecuritySdk = APSecuritySdk.getInstance(DataProviderFactory.getApplicationContext());

        // 已有umid且未降级时初始化apdid
        if(!TextUtils.isEmpty(mUmidToken) && !isApdIdDegrade){
            initApdid();
        }
        
    }
    
    private void initApdid(){
        // Proceeds only while mApdid is unset, and mApdid is filled only by getApdid, so each call
        // before that repeats initToken and the broadcast.
        if(TextUtils.isEmpty(mApdid)){
            try{
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("tid",getTid());
                extra.put("utdid",mUtdid);
                extra.put("umid",mUmidToken);
                int env = 0;
                extra.put("async", "0");
                // Env types 0, 1 and 2 map to themselves; any other value leaves env at 0, e.g.
                // type 5 gives 0.
                switch(DataProviderFactory.getDataProvider().getEnvType()){
                case 0:env = 0 ;break;
                case 1:env = 1 ;break;
                case 2:env = 2;break;
                }

                if(alipaySecuritySdk != null){
                    alipaySecuritySdk.initToken(env, extra, null);
                }
                
                AliUserLog.d(TAG,"初始化成功，发送通知");
                // Sent after initToken returns, and also when the SDK instance was null.
                Intent intent = new Intent(INITED_ACTION);
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                
            }catch(Exception e){
                e.printStackTrace();
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    }
    
    private void initUmid(int index){
        this.mIndex = index;
        int env = 0;
        // Indexes 0, 1 and 4 select env 1; every other index, including 2 and 3, selects env 0.
        // For example, index 4 gives env 1.
        switch(index){
        case 0:
        case 1:
        case 4:
            env = 1;
            break;
        case 2:
            env = 0;
            break;
        case 3:
            env = 0;
            break;
        default:
            env=0;
            break;
        }
        // When the security guard manager is unavailable, no umid request is made and mUmidToken
        // stays empty until getUmid tries the synchronous path.
        if(SecurityGuardManager.getInstance(DataProviderFactory.getApplicationContext()) != null){
            DeviceSecuritySDK.getInstance(DataProviderFactory.getApplicationContext()).initAsync(getAppKey(), env,
                    null, new IInitResultListener(){
                        @Override
                        public void onInitFinished(String umidToken, int arg1){
                            // The token is stored as delivered; arg1 is only logged as the result
                            // code.
                            mUmidToken = umidToken;
                            AliUserLog.e(TAG,
                                    "index=" + mIndex +" onInitFinished umidToken = "+umidToken+ "  ,getUmidSync result code : " + arg1);
                        }
                    });
        }
    }
    
    /**
     * 系统类型
     * @return
     */
    public String getSystemType(){
        return mSystemType;
    }
    
    /**
     * 返回渠道号，固定为null
     * @return
     */
    public String getChannel(){
        return null;
    }
    
    /**
     * 返回产品编号
     * @return
     */
    public String getProductId(){
        return DataProviderFactory.getDataProvider().getProductId();
    }
    
    /**
     * 获取产品版本
     * @return
     */
    public String getProductVersion(){
        return DataProviderFactory.getDataProvider().getProductVersion();
    }
    
    /**
     * 获取SDK版本
     * @return
     */
    public String getSdkVersion(){
        return "android_4.2.1.4";
    }
    
    public String getAppName(){
        return DataProviderFactory.getDataProvider().getAppName();
    }
    
    /**
     * DeviceId
     * @return
     */
    public String getDeviceId(){
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
    
    /**
     * 获取Apdid
     * @return
     */
    public String getApdid(){
        // The apdid is cached after the first non-null token result; while the SDK or its result
        // is missing it stays null, and every later call retries.
        if (mApdid == null && alipaySecuritySdk != null) {
  		  APSecuritySdk.b result = alipaySecuritySdk.getTokenResult();
  		  if (result != null) {
  			  mApdid = result.apdid;
  		  }
  	  }
        return mApdid;
    }
    
    /**
     * 获取Utdid
     * @return
     */
    public String getUtdid(){
        return mUtdid;
    }
    
    /**
     * 返回应用的appKey
     * @return
     */
    public String getAppKey(){
        return DataProviderFactory.getDataProvider().getAppkey();
    }
    
    /**
     * 返回应用的Umid
     * @return
     */
    public String getUmid(){
        // Synchronous fallback for when the async callback has not yet delivered a token; on
        // success it also starts the apdid, as init would have.
        if(TextUtils.isEmpty(mUmidToken) ){
            try{
                mUmidToken = DeviceSecuritySDK.getInstance(DataProviderFactory.getApplicationContext()).getSecurityToken();
                if(!TextUtils.isEmpty(mUmidToken) && !isApdIdDegrade){
                    initApdid();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return mUmidToken;
    }
    
    /**
     * 返回初始化的clientId
     * @return
     */
    public String getClientId(){
        return mClientId;
    }
    
    /**
     * 入口TID，由数据提供者返回
     * @return
     */
    public String getTid(){
        return DataProviderFactory.getDataProvider().getTID();
    }
    
    /**
     * 是否异地多活的标识
     * @return
     */
    public boolean isUnitDeployed(){
        return DataProviderFactory.getDataProvider().isUnitDeploy();
    }
    
    /**
     * 返回运行站点site
     * @return
     */
    public int getSite(){
        return DataProviderFactory.getDataProvider().getSite();
    }
    
    /**
     * 返回AppVersion，取自包信息的versionName
     * @return
     */
    public String getAppVersion(){
        // Cached after the first successful lookup; if the lookup throws, the value stays null and
        // the next call tries again.
        if(mAppVersion == null){
            try{
                mAppVersion = DataProviderFactory.getApplicationContext().getPackageManager().getPackageInfo(DataProviderFactory
                        .getApplicationContext().getPackageName(), 0).versionName;
            }catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return mAppVersion;
    }
    
    /**
     * 返回 设备平台 和 appversion。 如 android_6.0.0.22
     * @return
     */
    public String getAndroidAppVersion(){
        return "android_"+getAppVersion();
    }
    
    /**
     * 初始化完成的广播
     */
    public static final String INITED_ACTION = "com.ali.user.sdk.biz.inited.action";
}
