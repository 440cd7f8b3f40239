/*
 * Turns a scanned code into a route result, either on the device or through the gateway. newCall
 * validates the request, checks the host signature, classifies the code with resolveCodeType,
 * fills in device and SDK fields, signs the request and wraps it in a CodeConsultCall. execute
 * must run off the main thread. For QR-type codes that match a local pattern in the shared
 * consultCache, it answers at once and refreshes the rules in the background; otherwise it posts
 * the request and waits for the reply. A successful server reply rewrites the saved "caches_regex"
 * and "caches_expire_time" settings and reloads them into consultCache.
 */
package com.alipay.scansdk.consult;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.AlipayScanTaskExecutor;
import com.alipay.scansdk.comm.AuthManager;
import com.alipay.scansdk.comm.CommonUtils;
import com.alipay.scansdk.comm.DeviceInfo;
import com.alipay.scansdk.comm.HostApplication;
import com.alipay.scansdk.comm.SDKSettingsConfig;
import com.alipay.scansdk.consult.net.HttpUtils;

/**
 * 扫码咨询服务
 */
public class CodeConsultService {
    //--------------------------------------------log tag
    public static final String logTag = "CodeConsultService";

    public static String getLogTag() {
        return logTag;
    }

    //---------------------------------------------缓存结果，用于判断客户端内置缓存是否匹配
    public static ConsultCache consultCache = new ConsultCache();

    public static ConsultCache getConsultCache() {
        return consultCache;
    }

    /**
     * 关联码类型进程
     *
     * @param codeConsultRequest
     */
    public static void resolveCodeType(CodeConsultRequest codeConsultRequest) {
        if (codeConsultRequest == null) {
            return;
        }
        // Both fields are written unconditionally at the end, so a codeType the caller set earlier
        // is cleared to null for barcode, QR and unrecognised types.
        String scanType = null;
        String codeType = null;
        //货品
        if ("PRODUCT".equalsIgnoreCase(codeConsultRequest.maType)
                || "MEDICINE".equalsIgnoreCase(codeConsultRequest.maType)
                || "EXPRESS".equalsIgnoreCase(codeConsultRequest.maType)
                || "BARCODE".equalsIgnoreCase(codeConsultRequest.maType)) {
            //条码
            scanType = "barCode";
        } else if ("QR".equalsIgnoreCase(codeConsultRequest.maType)) {
            scanType = "qrCode";
        } else if ("DM".equalsIgnoreCase(codeConsultRequest.maType)) {
            // Comparison ignores case, so "dm" and "DM" both give paiType "lottery" with codeType
            // "dm". DM and PDF417 share the lottery scan type and differ only in codeType.
            scanType = "lottery";
            codeType = "dm";
        } else if ("PDF417".equalsIgnoreCase(codeConsultRequest.maType)) {
            scanType = "lottery";
            codeType = "pdf417";
        } else if ("NARROW".equalsIgnoreCase(codeConsultRequest.maType)) {
            scanType = "narrow";
            codeType = "narrow";
        } else if ("HMCODE".equalsIgnoreCase(codeConsultRequest.maType)) {
            // Only this branch takes codeType from the caller's typeName; for example, maType
            // "hmcode" with typeName "X" yields paiType "hmCode" and codeType "X".
            scanType = "hmCode";
            codeType = codeConsultRequest.typeName;
        } else {
            //其他的maType按二维码处理
            scanType = "qrCode";
        }

        codeConsultRequest.paiType = scanType;
        codeConsultRequest.codeType = codeType;
    }

    /**
     * 创建关联码类型分析任务
     *
     * @param codeConsultRequest
     * @return
     * @throws Exception
     */
    public static CodeConsultCall newCall(CodeConsultRequest codeConsultRequest) throws Exception {
        // Checks run in order (null request, empty maText, empty maType), each failing with a
        // plain Exception before the signature check or any change to the request.
        if (codeConsultRequest == null) {
            throw new Exception("request is null");
        }
        if (TextUtils.isEmpty(codeConsultRequest.maText)) {
            throw new Exception("request maText is null");
        }
        if (TextUtils.isEmpty(codeConsultRequest.maType)) {
            throw new Exception("request maType is null");
        }
        Context context = HostApplication.getInstance().getApplicationContext();
        // A failed host signature check aborts the whole call before anything has been written
        // into the request.
        if (!AuthManager.checkSign(context)) {//验签
            throw new Exception("scanSdk auth failed");
        }
        //ma信息解析
        resolveCodeType(codeConsultRequest);

        // These assignments overwrite whatever the caller put in these fields.
        codeConsultRequest.clientId = DeviceInfo.getInstance().getClientId();
        codeConsultRequest.utdid = DeviceInfo.getInstance().getUTDID();
        codeConsultRequest.oaid = DeviceInfo.getInstance().getOAID();
        codeConsultRequest.hostAppPkgName = HostApplication.getInstance().getPackageName();
        // The chained assignment gives productId and productChannel the same SDK product id.
        codeConsultRequest.productId = codeConsultRequest.productChannel = SDKSettingsConfig.SDK_PRODUCT_ID;
        codeConsultRequest.productVersion = "1.0.0";
        codeConsultRequest.sceneChannelId = Build.getBRAND() + "|" + Build.getMODEL() + "|" + Build.VERSION.getRELEASE();
        codeConsultRequest.scene = "alipay_scan_sdk";
        // Signing runs last, after every other field of the request has been set.
        codeConsultRequest.sign = CommonUtils.generateSign(codeConsultRequest);

        return new CodeConsultCall(codeConsultRequest);
    }

    /**
     * 从本地配置刷新缓存过期时间和缓存规则
     */
    public static void refreshLocalCachesRule() {
        // Reloads the saved rule list and expiry into the shared cache; if the saved expiry is
        // missing or not a number, the cache is left as it was.
        consultCache.refreshExtraCachesRegex();
    }

    /******************************************************************************************************************************
     * 提供结果封装类型
     */
    public static class CodeConsultCall {
        public CodeConsultRequest request;

        public CodeConsultCall(CodeConsultRequest request) {
            this.request = request;
        }

        //执行程序
        public CodeConsultResult execute() {
            // Network I/O happens inline, so a call from the main looper is refused with
            // IllegalStateException.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Please run in the sub thread");
            }
            //判断本地缓存是否命中

            //未禁用缓存 && 二维码 && 匹配本地的规则 && 生成的结果不为空
            if (!request.disableCache && "qrCode".equalsIgnoreCase(request.paiType) && getConsultCache().isClientMatch(request.maText)) {
                CodeConsultResponse clientResp = getConsultCache().buildClientResult(request);
                if (clientResp != null) {//匹配结果
                    //本地匹配上缓存后，异步请求服务器刷新缓存规则
                    request.isCache = true;
                    asyncFetchCache(request);
                    // A local hit returns the supported status with resultCode 100 from
                    // buildClientResult, without waiting for the server.
                    return new CodeConsultResult(clientResp.alipayRouteScheme, CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT, clientResp.resultCode);
                }
            }

            //分析结果
            AlipayScanSdkLogger.d(getLogTag(), "syncFetchResponseFromHttpServer begin");
            // Reached when caching is disabled, the code is not QR-type or no local pattern
            // matches; this blocks until the post returns or times out.
            CodeConsultResult codeConsultResult = syncFetchResponse(request);
            AlipayScanSdkLogger.d(getLogTag(), "syncFetchResponseFromHttpServer end, result=" + ((codeConsultResult == null) ? "" : codeConsultResult.toString()));
            return codeConsultResult;

        }

        //异步强制拉取一次规则列表，提供给下次查询使用
        public final void asyncFetchCache(final CodeConsultRequest request) {

            AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the SDK executor after execute has already returned the local
                    // result, so a failure here is not reported and leaves the previous rules in
                    // place.
                    String body = CommonUtils.generateRequestBodyData(request);
                    AlipayScanSdkLogger.d(getLogTag(), "Http asyncFetchResponseFromHttpServer Cache request: " + body);
                    Pair<Integer, String> resultPair = HttpUtils.post(body, request.serverUrl);
                    // HttpUtils reports exceptions as -1000, which fails this check like any other
                    // non-200 status.
                    int code = resultPair.first;
                    String json = resultPair.second;
                    AlipayScanSdkLogger.d(getLogTag(), "Http asyncFetchResponseFromHttpServer Cache response: " + resultPair.toString());
                    if (code == 200) {//请求成功
                        CodeConsultResponse codeConsultResponse = CommonUtils.analysisHttpResponse(json);
                        if (codeConsultResponse != null && codeConsultResponse.success) {
                            long expireTime = codeConsultResponse.cacheExpireTime;
                            String regexText = codeConsultResponse.cache;
                            //保存规则到本地
                            SDKSettingsConfig.save("caches_regex", regexText);
                            SDKSettingsConfig.save("caches_expire_time", String.valueOf(expireTime));
                            getConsultCache().refreshExtraCachesRegex();
                        }
                    }
                }
            });
        }

        //同步从服务器获取一次结果
        public final CodeConsultResult syncFetchResponse(final CodeConsultRequest request) {
            String body = CommonUtils.generateRequestBodyData(request);
            AlipayScanSdkLogger.d(getLogTag(), "Http request :" + body);
            Pair<Integer, String> resultPair = HttpUtils.post(body, request.serverUrl);
            int code = resultPair.first;
            String json = resultPair.second;
            AlipayScanSdkLogger.d(getLogTag(), "Http response :" + resultPair.toString());
            // An empty body or any status other than 200, including -1000 for an exception, falls
            // through to the RPC-error result.
            if (code == 200 && !TextUtils.isEmpty(json)) {
                final CodeConsultResponse codeConsultResponse = CommonUtils.analysisHttpResponse(json);
                if (codeConsultResponse != null) {
                    // Rules are saved on the executor and only when success is true, but the
                    // converted result below is returned whether or not success is set.
                    AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            long expireTime = codeConsultResponse.cacheExpireTime;
                            String regexText = codeConsultResponse.cache;
                            boolean isSuccess = codeConsultResponse.success;
                            if (isSuccess) {
                                //保存规则到本地
                                SDKSettingsConfig.save("caches_regex", regexText);
                                SDKSettingsConfig.save("caches_expire_time", String.valueOf(expireTime));
                                getConsultCache().refreshExtraCachesRegex();
                            }
                        }
                    });
                    return CodeConsultResponse.createCodeConsultResult(codeConsultResponse);
                }
            }
            // Carries the raw code: a 200 whose body fails to parse gives the RPC-error status
            // with code 200, and a network exception gives -1000.
            return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR, code);
        }
    }
}
