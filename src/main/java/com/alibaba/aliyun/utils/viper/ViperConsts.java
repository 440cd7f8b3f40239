/*
 * Reads business settings from remote viper values through ViperUtils and returns URLs or objects.
 * Most getters fall back to a value cached in CacheUtils.app under "configName:field", and some
 * also to a built-in URL. Every getter catches Throwable, so several can return null. getPayConfig
 * keeps its parsed result in the static payConfig after the first full parse. The domain config
 * falls back further to an asset file, which it also writes back into the cache.
 */
package com.alibaba.aliyun.utils.viper;

import android.text.TextUtils;

import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.biz.products.oss.OssRegionEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainPageVo;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;

import java.util.List;

public class ViperConsts {



    public static String expenseUrl = "";
    public static String orderUrl = "";


    /**
     * 获取法律声明地址
     */
    public static String getAboutLaw(){
        // Uses the remote about_law value; if it is null or empty, the cached value or the
        // built-in URL is used. An exception while reading remote config takes the same fallback,
        // and the outer catch returns whatever was set, possibly null.
        String aboutLaw = null;
        try{
            try{
                JSONObject serviceConfigData = ViperUtils.getValueJSONObject("biz_business_common_config");
                if(serviceConfigData != null){
                    aboutLaw = serviceConfigData.getString("about_law");
                }
                if(TextUtils.isEmpty(aboutLaw)){
                    //降级取本地数据
                    aboutLaw = CacheUtils.app.getString("biz_business_common_config:about_law","https://legal.example/legal-agreement/terms/law.html");
                }
            }catch (Exception e){
                aboutLaw = CacheUtils.app.getString("biz_business_common_config:about_law","https://legal.example/legal-agreement/terms/law.html");
            }
        }catch(Throwable e){
        }
        return aboutLaw;
    }

    /**
     * 获取用户服务协议地址
     */
    public static String getUserAgreement(){
        // Same remote-then-cache pattern as getAboutLaw, for the aliyun_service field.
        String aliyunService = null;
        try{
            try{
                JSONObject serviceConfigData = ViperUtils.getValueJSONObject("biz_business_common_config");
                if(serviceConfigData != null){
                    aliyunService = serviceConfigData.getString("aliyun_service");
                }
                if(TextUtils.isEmpty(aliyunService)){
                    //降级取本地数据
                    aliyunService = CacheUtils.app.getString("biz_business_common_config:aliyun_service","https://legal.example/legal-agreement/terms/user-service.html");
                }
            }catch (Exception e){
                 aliyunService = CacheUtils.app.getString("biz_business_common_config:aliyun_service","https://legal.example/legal-agreement/terms/user-service.html");
            }
        }catch(Throwable e){

        }
        return aliyunService;
    }

    /**
     * 获取个人信息外发协议地址获取
     */
    public static String getPrivacyConfig() {
        String privay = null;
        try {
            JSONObject serviceConfigurationData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if(serviceConfigurationData != null) {
                privay = serviceConfigurationData.getString("about_privicy");
            }

            // Only null falls back, so an empty remote string is returned as is. The cache is not
            // consulted; the built-in URL is used directly.
            if(privay == null) {
                privay = "https://events.example/act/privicy.html";
            }
        }catch(Throwable e){

        }
        return privay;

    }

    /**
     * 获取产品服务协议变更的H5的url, viper地址
     */

    public static String getProductAgreement(){
        // Same remote-then-cache pattern as getAboutLaw, for the product_service field.
        String buyerAccount = null;
        try{
            try{
                JSONObject serviceConfigData = ViperUtils.getValueJSONObject("biz_business_common_config");
                if(serviceConfigData != null){
                    buyerAccount = serviceConfigData.getString("product_service");
                }
                if(TextUtils.isEmpty(buyerAccount)){
                    buyerAccount = CacheUtils.app.getString("biz_business_common_config:product_service","http://legal.example/legal-agreement/terms/product-service.html");
                }
            }catch (Exception e){
                buyerAccount = CacheUtils.app.getString("biz_business_common_config:product_service","http://legal.example/legal-agreement/terms/product-service.html");
            }
        }catch(Throwable e){
        }
        return buyerAccount;
    }


    /**
     * 获取备案地址Url
     */
    public static String getBeiAnUrl() {
        String beianUrl = null;
        try {
            JSONObject servicesConfigData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (servicesConfigData != null) {
                beianUrl = servicesConfigData.getString("control_beian_url");
            }
            if (beianUrl == null) {
                // The cache default is null, so this getter can return null.
                beianUrl = CacheUtils.app.getString("biz_business_common_config:control_beian_url", null);
            }
        } catch (Throwable e) {
        }
        return beianUrl;
    }

    /**
     * 获取oss地域的配置
     */
    public static List<OssRegionEntity> getOssRegion() {
        List<OssRegionEntity> data = null;
        try {
            JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (jsonObject != null) {
                JSONArray ossRegionJson = jsonObject.getJSONArray("oss_region");
                if (ossRegionJson != null) {
                    // The JSON array is serialised again and parsed into OssRegionEntity objects.
                    // An empty remote array gives an empty list, which does not trigger the cache
                    // fallback.
                    data = JSON.parseArray(ossRegionJson.toJSONString(), OssRegionEntity.class);
                }
            }

            // Returns null when neither remote nor cache has data, or when parsing throws.
            if (data == null) {
                //降级取本地数据
                String oss_region = CacheUtils.app.getString("biz_business_common_config:oss_region", null);
                if (!TextUtils.isEmpty(oss_region)) {
                    data = JSON.parseArray(oss_region, OssRegionEntity.class);
                }
            }

        } catch (Throwable e) {
        }
        return data;
    }

    /**
     * 获取开通oss的url
     */
    public static String getOssOpenUrl() {
        String ossOpen = null;
        try {
            JSONObject serviceConfigureData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (serviceConfigureData != null) {
                ossOpen = serviceConfigureData.getString("oss_open_url");
            }
            // Only a null remote value falls back; an empty string is returned as is.
            if (ossOpen == null) {
                //降级取本地数据
                ossOpen = CacheUtils.app.getString("biz_business_common_config:oss_open_url", "https://buy.example/?commodityCode=oss");
            }
        } catch (Throwable e) {
        }
        return ossOpen;
    }


    /**
     * 获取OSS详情页
     */
    public static String getOssDetailUrl() {
        String ossUrl = null;
        try {
            JSONObject serviceConfigureData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (serviceConfigureData != null) {
                ossUrl = serviceConfigureData.getString("oss_detail_url");
            }
            if (ossUrl == null) {
                //降级取本地数据
                ossUrl = CacheUtils.app.getString("biz_business_common_config:oss_detail_url", null);
            }
        } catch (Throwable e) {
        }
        return ossUrl;
    }


    /**
     * 清洗相关
     */
    //清洗购买地址
    public static String getDdosSaleUrl() {
        String ossUrl = null;
        try {
            JSONObject serviceConfigureData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (serviceConfigureData != null) {
                ossUrl = serviceConfigureData.getString("ddos_sale_url");
            }
            // A null remote value falls back to the cached value or the built-in sale URL.
            if (ossUrl == null) {
                //降级取本地数据
                ossUrl = CacheUtils.app.getString("biz_business_common_config:ddos_sale_url", "https://www.portal.example/product/mobile-sale?commodityCode=ddoscoo");
            }
        } catch (Throwable e) {
        }
        return ossUrl;
    }


    //清洗使用地址
    public static String getDdosDetailUrl() {
        String ossUrl = null;
        try {
            JSONObject serviceConfigureData = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (serviceConfigureData != null) {
                ossUrl = serviceConfigureData.getString("ddos_detail_url");
            }
            // A null remote value falls back to the cached value or the built-in detail URL.
            if (ossUrl == null) {
                //降级取本地数据
                ossUrl = CacheUtils.app.getString("biz_business_common_config:ddos_detail_url", "https://www.portal.example/product/ddos");
            }
        } catch (Throwable e) {
        }
        return ossUrl;
    }


    /**
     * Set only after a full parse succeeds; while it stays null, each getPayConfig call retries.
     * Nothing in this class clears it.
     */
    public static AppPayConfig payConfig;
    /**
     * 获取app pay配置
     */
    public static AppPayConfig getPayConfig() {

        if (payConfig == null) {
            try {
                JSONObject appPayConfigData = ViperUtils.getValueJSONObject("app_pay_2");
                if (appPayConfigData != null) {
                    // 完整解析后才缓存配置
                    AppPayConfig config = new AppPayConfig();
                    JSONArray array = appPayConfigData.getJSONArray("nativePayProduct");
                    // Left null when the array is absent or empty, so isNativePayProduct then
                    // returns false for every type.
                    if (array != null && array.size() >0 ) {
                        config.nativePayProduct = JSON.parseArray(array.toJSONString(),String.class);
                    }
                    String url = appPayConfigData.getString("h5PayUrl");
                    if (!TextUtils.isEmpty(url) && url.indexOf("{") >= 0) {
                        url = url.substring(0, url.indexOf("{"));
                    }
                    // If the cut leaves nothing, as when the URL starts with "{", the original
                    // untruncated string is stored instead.
                    if (TextUtils.isEmpty(url)) {
                        config.h5PayUrl = appPayConfigData.getString("h5PayUrl");
                    } else {
                        config.h5PayUrl = url;
                    }
                    // Assigned last, so a parse that throws never leaves a partial config cached.
                    payConfig = config;
                }
            } catch (Exception e) {
                //不做任何处理
            } catch (Throwable e) {
            }
        }

        return payConfig;



    }




    /**
     * 域名导航的配置文件
     */
    public static DomainPageVo getDomainConfigV2() {
        DomainPageVo config = null;
        try {
            try {

                // The remote "data" field holds Base64-encoded JSON, decoded with
                // DomainTradeSearchHelper.base64Decode and parsed into DomainPageVo.
                JSONObject dataObject = ViperUtils.getValueJSONObject("biz_domain_home_config_v2");
                if (dataObject != null) {
                    final String configEncoder = dataObject.getString("data");
                    if (!TextUtils.isEmpty(configEncoder)) {
                        final String configDecoder = DomainTradeSearchHelper.base64Decode(configEncoder);
                        config = JSON.parseObject(configDecoder, DomainPageVo.class);
                    }
                }

                // When remote data is missing or parses to null, the cached encoded copy is used;
                // if that is empty, the asset file is read and saved to the cache first.
                if (config == null) {
                    String localConfigEncoder = CacheUtils.app.getString("biz_domain_home_config_v2:data", "");
                    if (TextUtils.isEmpty(localConfigEncoder)) {
                        localConfigEncoder = FileUtil.readAssetsFile(AppContext.getInstance(), "biz_domain_home_config_v2.data");
                        CacheUtils.app.saveString("biz_domain_home_config_v2:data", localConfigEncoder, false);
                    }
                    final String localConfigDecoder = DomainTradeSearchHelper.base64Decode(localConfigEncoder);
                    config = JSON.parseObject(localConfigDecoder, DomainPageVo.class);
                }

            } catch (Exception e) { // 解析出错时回退到本地资源文件
                // Any exception above re-reads the asset file and overwrites the cached copy, so a
                // bad cached value is replaced. Exceptions here reach the outer catch, which
                // returns whatever config holds, possibly null.
                String localConfigEncoder = FileUtil.readAssetsFile(AppContext.getInstance(), "biz_domain_home_config_v2.data");
                CacheUtils.app.saveString("biz_domain_home_config_v2:data", localConfigEncoder, false);
                final String configDecoder = DomainTradeSearchHelper.base64Decode(localConfigEncoder);
                config = JSON.parseObject(configDecoder, DomainPageVo.class);
                // Logs the encoded asset content that was just parsed.
                TLog.loge("Domain", "pase failed: "+localConfigEncoder);
            }
        } catch (Throwable t) {
        }

        return config;
    }

}
