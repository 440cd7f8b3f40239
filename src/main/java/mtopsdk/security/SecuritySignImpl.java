/*
 * Signs MTOP requests and responses through SecurityGuardManager and supplies security body data.
 * init must run first. It stores the manager and config, fetches the global app key by index,
 * starts UMID initialisation whose token reaches XState asynchronously, and, once per process,
 * resolves a security-body method by reflection into static fields shared by all instances. Each
 * signing method builds a SecurityGuardParamContext with its own requestType and returns null on
 * null input, a missing manager or a signing failure. getSecBodyDataEx prefers a handler set by
 * the caller over the reflected method.
 */
package mtopsdk.security;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.security.util.SecurityUtils;
import mtopsdk.xstate.XState;

/**
 *
 * SecurityGuardSDK接口实现，SecurityGuardSDK的<b>com.alibaba.wireless.security.open.SecurityGuardManager</b><br>
 */
public final class SecuritySignImpl implements ISign {

    // 有需要时才由上层设置进来
    private ISecurityBodyDataEx securityBodyDataEx;

    /**
     * Set by init; each signing method checks it and returns null while it is still null.
     */
    private SecurityGuardManager sgMgr = null;

    /**
     * Read only by getMtopApiWBSign to decide whether test-environment parameters are added.
     */
    private EnvModeEnum envMode = null;
    /**
     * Supplies the global auth code passed to every signRequest and to getAppkey's lookup; it is
     * assigned before sgMgr, so a non-null sgMgr implies it is set.
     */
    private SDKConfig sdkConfig = null;

    /**
     * Static, so the reflective lookup runs at most once per process however many instances call
     * init. It is volatile so the unlocked first check in init sees a value written under the lock
     * by another thread.
     */
    private static volatile boolean initFlag = false;
    /**
     * Both this and the method below stay null when any reflective step fails; getSecBodyDataEx
     * then returns null unless a handler has been set.
     */
    private static Object sbCompObject = null;
    private static Method securityBodyDataExMethod = null;
    private static Lock initLock = new ReentrantLock();

    /**
     * 有需要时才由上层设置进来
     *
     * @param securityBodyDataEx
     */
    public final void setSecurityBodyDataEx(ISecurityBodyDataEx securityBodyDataEx) {
        this.securityBodyDataEx = securityBodyDataEx;
    }

    @Override
    public final void init(Context context, int index) {
        // A null context only logs, so the instance stays uninitialised and every signing call
        // returns null.
        if (context == null) {
            TBSdkLog.e("mtopsdk.SecuritySignImpl", "[init]SecuritySignImpl init.context is null");
        } else {
            try {
                final long initStart = System.currentTimeMillis();
                sdkConfig = SDKConfig.getInstance();
                envMode = sdkConfig.getGlobalEnvMode();

                sgMgr = SecurityGuardManager.getInstance(context);

                // 设置GlobalAppKey
                String globalAppkey = this.sgMgr.getStaticDataStoreComp().getAppKeyByIndex(index, "");
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    TBSdkLog.d("mtopsdk.SecuritySignImpl", "[init]SecuritySignImpl ISign init.set GlobalAppKey="
                        + globalAppkey);
                }
                // Its own try block keeps a UMID failure from skipping the reflective setup that
                // follows.
                try {
                    IUMIDComponent umidComp = sgMgr.getUMIDComp();
                    if (umidComp != null) {
                        // The listener may fire after init returns; only result code 200 stores
                        // the token, and any other code is logged with nothing stored.
                        umidComp.initUMID(globalAppkey, 0, "", new IUMIDInitListenerEx() {
                            @Override
                            public final void onUMIDInitFinishedEx(String umidToken, int errorCode) {
                                if (errorCode == 200) {
                                    // 更新umidToken到XState全局缓存
                                    XState.setValue("umt", umidToken);
                                } else {
                                    TBSdkLog.w("mtopsdk.SecuritySignImpl",
                                        "[initUmidToken]IUMIDComponent initUMID error,resultCode :" + errorCode);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    TBSdkLog.w("mtopsdk.SecuritySignImpl", "[initUmidToken]IUMIDComponent initUMID error", e);
                }

                // init SecurityBodyComponent
                if (!initFlag) {
                    initLock.lock();
                    try {
                        if (!initFlag) {
                            // The chain is resolved by name at run time: getInstance(Context),
                            // then getSecurityBodyComp(), then
                            // getSecurityBodyDataEx(String,String,int). A missing class or method
                            // throws and lands in the catch below.
                            Class<?> cls = Class.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
                            if (cls == null) {
                                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                                    "[initSecurityBodyDataExMethod]can't load class [com.taobao.wireless.security.sdk.SecurityGuardManager]");
                            } else {
                                Method getInstanceMethod = cls.getDeclaredMethod("getInstance", Context.class);
                                Object sgMgrObject = getInstanceMethod.invoke(null, context);
                                if (sgMgrObject == null) {
                                    TBSdkLog.e("mtopsdk.SecuritySignImpl",
                                        "[initSecurityBodyDataExMethod]invoke method [getInstance(Context)] error");
                                } else {
                                    Method getSecurityBodyCompMethod = cls.getDeclaredMethod("getSecurityBodyComp");
                                    sbCompObject = getSecurityBodyCompMethod.invoke(sgMgrObject);
                                    if (sbCompObject == null) {
                                        TBSdkLog.e("mtopsdk.SecuritySignImpl",
                                            "[initSecurityBodyDataExMethod]invoke method [getSecurityBodyComp()] error");
                                    } else {
                                        // Only the method object is cached; it is later invoked on
                                        // the cached component instance, so both must be non-null
                                        // to be used.
                                        securityBodyDataExMethod = sbCompObject.getClass().getDeclaredMethod(
                                            "getSecurityBodyDataEx", String.class, String.class, int.class);
                                        if (securityBodyDataExMethod != null
                                            && TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                                            TBSdkLog.i("mtopsdk.SecuritySignImpl",
                                                "[initSecurityBodyDataExMethod] getSecurityBodyDataEx succeed. ");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        TBSdkLog.w("mtopsdk.SecuritySignImpl",
                            "[initSecurityBodyDataExMethod]Can't find method SecurityGuardManager.getInstance().getSecurityBodyComp().getSecurityBodyDataEx(String,String,int)--"
                                + e.toString());
                    }finally {
                        // The flag is set even after a failure, so a failed lookup is never
                        // retried by later init calls; unlocking in finally releases the lock on
                        // every path.
                        initFlag = true;
                        initLock.unlock();
                    }
                }

                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    TBSdkLog.d(
                        "mtopsdk.SecuritySignImpl",
                        "[init]SecuritySignImpl ISign init succeed.init time="
                            + (System.currentTimeMillis() - initStart));
                }
            } catch (Throwable e) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl", "[init]SecuritySignImpl init securityguard error.---"
                    + e.toString());
            }
        }
    }

    @Override
    public final String getAppkey(SignCtx signCtx) {
        if (null == signCtx) {
            return null;
        } else if (null != signCtx.appkey) {
            return signCtx.appkey;
        } else {
            // sgMgr is null until init() succeeds, so it is checked before it is used here.
            if (sgMgr == null) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                    "[getAppkey]SecurityGuardManager is null,please call ISign init()");
                return null;
            }
            IStaticDataStoreComponent mSecurityStatic = sgMgr.getStaticDataStoreComp();
            try {
                return mSecurityStatic.getAppKeyByIndex(signCtx.index, sdkConfig.getGlobalAuthCode());
            } catch (Exception e) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl", "[getAppkey]getAppKeyByIndex error.", e);
            }
        }
        return null;
    }

    @Override
    public final String getMtopApiCommonSign(HashMap<String, String> params, String appkey) {
        String sign = null;
        if (params == null || appkey == null) {
            TBSdkLog.e("mtopsdk.SecuritySignImpl",
                "[getMtopApiCommonSign] appkey or params is null.appkey=" + appkey);
        } else {
            if (sgMgr == null) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                    "[getMtopApiCommonSign]SecurityGuardManager is null,please call ISign init()");
            } else {
                try {
                    SecurityGuardParamContext spContext = new SecurityGuardParamContext();
                    spContext.appKey = appkey;
                    spContext.requestType = 3;
                    spContext.paramMap = SecurityUtils.convertOriginMap2BaseStrMap(params, appkey);

                    ISecureSignatureComponent ssComponent = sgMgr.getSecureSignatureComp();
                    sign = ssComponent.signRequest(spContext, sdkConfig.getGlobalAuthCode());
                } catch (Throwable e) {
                    TBSdkLog.e("mtopsdk.SecuritySignImpl",
                        "[getMtopApiCommonSign] ISecureSignatureComponent signRequest error", e);
                }
            }
        }

        return sign;
    }

    @Override
    public final String getMtopApiWBSign(HashMap<String, String> params, String appkey) {
        String sign = null;
        if (params == null || appkey == null) {
            TBSdkLog.e("mtopsdk.SecuritySignImpl", "[getMtopApiWBSign] appkey or params is null.appkey=" + appkey);
        } else {
            if (sgMgr == null) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                    "[getMtopApiWBSign]SecurityGuardManager is null,please call ISign init()");
            } else {
                try {
                    SecurityGuardParamContext spContext = new SecurityGuardParamContext();
                    spContext.appKey = appkey;
                    spContext.requestType = 5;
                    Map<String, String> paramMap = SecurityUtils.convertOriginMap2BaseStrMap(params, appkey);
                    // The null check only guards the put; if conversion yields null, signing still
                    // runs with a null paramMap.
                    if (paramMap != null
                        && (EnvModeEnum.TEST == envMode || EnvModeEnum.TEST_SANDBOX == envMode)) {
                        paramMap.put("ATLAS", "daily");
                    }
                    spContext.paramMap = paramMap;

                    ISecureSignatureComponent ssComponent = sgMgr.getSecureSignatureComp();
                    sign = ssComponent.signRequest(spContext, sdkConfig.getGlobalAuthCode());
                } catch (Throwable e) {
                    TBSdkLog.e("mtopsdk.SecuritySignImpl",
                        "[getMtopApiWBSign] ISecureSignatureComponent signRequest error", e);
                }
            }
        }

        return sign;
    }

    @Override
    @Deprecated
    public final String getSecBodyData(String async, String appkey) {
        return getSecBodyDataEx(async, appkey, 0);
    }

    @Override
    public final String getMtopRespSign(HashMap<String, String> params, String appkey) {
        String sign = null;
        if (params != null && appkey != null) {
            if (sgMgr == null) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                    "[getMtopRespSign]SecurityGuardManager is null,please call ISign init()");
            } else {
                try {
                    SecurityGuardParamContext spContext = new SecurityGuardParamContext();
                    spContext.appKey = appkey;
                    spContext.requestType = 4;
                    //mtop回包已经是string map,无需再进行convertOriginMap2BaseStrMap转换
                    spContext.paramMap = params;

                    ISecureSignatureComponent ssComponent = sgMgr.getSecureSignatureComp();
                    sign = ssComponent.signRequest(spContext, sdkConfig.getGlobalAuthCode());
                } catch (Throwable e) {
                    TBSdkLog.e("mtopsdk.SecuritySignImpl",
                        "[getMtopRespSign] ISecureSignatureComponent signRequest error", e);
                }
            }
        }

        return sign;
    }

    @Override
    public final String getMtopSignApi4(HashMap<String, String> params, String appkey) {
        return this.getMtopApiCommonSign(params, appkey);
    }

    @Override
    public final String getCommonHmacSha1Sign(String stringToSign, String appkey) {
        String sign = null;
        if (stringToSign != null && appkey != null) {
            if (sgMgr == null) {
                TBSdkLog.e("mtopsdk.SecuritySignImpl",
                    "[getCommonHmacSha1Sign]SecurityGuardManager is null,please call ISign init()");
            } else {
                try {
                	Map<String, String> paramsMap = new HashMap<String,String>(1);
                	paramsMap.put("INPUT", stringToSign);
                	
                    SecurityGuardParamContext spContext = new SecurityGuardParamContext();
                    spContext.appKey = appkey;
                    spContext.requestType = 3;
                    spContext.paramMap = paramsMap;

                    ISecureSignatureComponent ssComponent = sgMgr.getSecureSignatureComp();
                    sign = ssComponent.signRequest(spContext, sdkConfig.getGlobalAuthCode());
                } catch (Throwable e) {
                    TBSdkLog.e("mtopsdk.SecuritySignImpl",
                        "[getCommonHmacSha1Sign] ISecureSignatureComponent signRequest error", e);
                }
            }
        }
        return sign;
    }

    @Override
    public final String getSecBodyDataEx(String async, String appkey, int type) {
        String secBodyBlock = null;
        if (StringUtils.isBlank(appkey) || StringUtils.isBlank(async)) {
            return secBodyBlock;
        }

        try {
            if (securityBodyDataEx != null) {
                secBodyBlock = securityBodyDataEx.getSecurityBodyDataEx(async, appkey, type);
            } else if (securityBodyDataExMethod != null && sbCompObject != null) {
                // A non-String result makes the cast throw; the catch below logs it with the type
                // flag and null is returned.
                secBodyBlock = (String) securityBodyDataExMethod.invoke(sbCompObject, async, appkey, type);
            }
        } catch (Throwable e) {
            TBSdkLog.e("mtopsdk.SecuritySignImpl",
                "[getSecBodyDataEx] ISecurityBodyComponent getSecurityBodyDataEx(String,String,int) error,flag=" + type,
                e);
        }
        return secBodyBlock;
    }
}
