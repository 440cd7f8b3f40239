/*
 * Holds one lazily built singleton that owns a config register per configuration key, each created
 * with a default value, and exposes static getters for their current values. registerConfig
 * registers all five keys on that instance. The converge-domain register also has a listener that
 * rebuilds the parsed ConvergeDomainConf whenever a new string arrives, and
 * getConvergeTargetDomain reads that parsed object.
 */
package com.alipay.xmedia.apmutils.config;

import com.alipay.xmedia.apmutils.net.ConvergeDomainConf;
import com.alipay.xmedia.common.basicmodule.configloader.loader.APMConfigRegisterListener;
import com.alipay.xmedia.common.basicmodule.configloader.loader.ConfigRegister;

public class  XMediaConfiger {
    public static final String MULTIMEDIA_CONVERGE_DOMAIN = "APMULTIMEDIA_CONVERGE_DOMAIN";

    private ConfigRegister<Net> netConfigRegister;
    private ConfigRegister<QueryCacheConf> queryCacheRegister;
    private ConfigRegister<AftsLinkConf> aftsLinkRegister;
    private ConfigRegister<String> convergeDomainRegister;
    /**
     * Parsed form of the converge-domain string. It starts from an empty string and is replaced,
     * not mutated, on each update.
     */
    private ConvergeDomainConf convergeDomainConf;
    private ConfigRegister<CommonConf> commonConfRegister;

    private XMediaConfiger() {
        netConfigRegister = new ConfigRegister<Net>("APM_XMEDIA_CONFIG_NET", new Net());
        queryCacheRegister = new ConfigRegister<QueryCacheConf>("APM_XMEDIA_CONFIG_QUERY",new QueryCacheConf());
        aftsLinkRegister = new ConfigRegister<AftsLinkConf>("APM_AFTS_NETLINK",new AftsLinkConf());
        convergeDomainRegister = new ConfigRegister<String>(MULTIMEDIA_CONVERGE_DOMAIN,new String(""));
        convergeDomainConf = new ConvergeDomainConf("");
        commonConfRegister = new ConfigRegister<CommonConf>("APM_XMEDIA_CONFIG_UTIL_CONF",new CommonConf());

        // Each update builds a fresh ConvergeDomainConf from the raw string and swaps it into the
        // field that getConvergeTargetDomain reads.
        convergeDomainRegister.setConfigListener(new APMConfigRegisterListener<String>(){
            @Override
            public void onUpdateConfig(String s) {
                convergeDomainConf = new ConvergeDomainConf(s);
            }
        });
    }

    public void registerConfig() {
        netConfigRegister.registerConfig();
        queryCacheRegister.registerConfig();
        aftsLinkRegister.registerConfig();
        convergeDomainRegister.registerConfig();
        commonConfRegister.registerConfig();
    }

    public static XMediaConfiger getInstance() {
        return InnerClass.getInstance();
    }

    /**
     * Holder idiom: the instance is created when InnerClass is first initialised, on the first
     * getInstance call, and JVM class initialisation runs that creation once.
     */
    private static class InnerClass {
        private static final XMediaConfiger instance = new XMediaConfiger();

        private static XMediaConfiger getInstance() {
            return instance;
        }
    }

    public static Net getNetConf(){
        return getInstance().netConfigRegister.getConfig();
    }

    public static QueryCacheConf getQueryConf(){
        return getInstance().queryCacheRegister.getConfig();
    }

    public static AftsLinkConf getAftsConf(){
        return getInstance().aftsLinkRegister.getConfig();
    }

    public static CommonConf getUtilConf(){
        return getInstance().commonConfRegister.getConfig();
    }

    public static String getConvergeTargetDomain(String sourceDomain){
        // Copies the field to a local so the null check and the call use the same object even if
        // the listener replaces it meanwhile.
        ConvergeDomainConf conf = getInstance().convergeDomainConf;
        return conf == null? null : conf.getConvergeTargetDomain(sourceDomain);
    }

}
