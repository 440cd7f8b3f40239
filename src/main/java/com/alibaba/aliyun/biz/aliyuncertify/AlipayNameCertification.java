/*
 * Launches the Alipay app's personal certification page through a deep link, then reads the result
 * link that comes back and reports each outcome to one registered NameCertifyListener.
 * startNameCertify sends the link. The owning screen must then pass the returning Intent to
 * alipayNameCertifyCallback, which does nothing unless a listener was set first. A success result
 * from Alipay is followed by a server query of certification info, whose certifyStatus decides
 * between the listener's success and failed callbacks.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.identification.QueryCertifiyInfoRequest;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;
import java.util.Map;

public class AlipayNameCertification {

    /**
     * Deep link handed to ACTION_VIEW by startNameCertify; its query stays percent-encoded and
     * goes to Uri.parse unchanged.
     */
    private final String alipayUrl
            = "alipays://platformapi/startapp?" + "appId=20000067" + "&url=https%3a%2f%2fcustweb.alipay.com%2fcertify%2fpersonal%2faliyun_stu%3fcallback%3daliyun-auth%253a%252f%252fidentity%26exit%3dtrue";

    private Activity activity;

    /**
     * Single receiver of every result, replaced rather than added by setResultListener; while it
     * is null, alipayNameCertifyCallback returns without any callback.
     */
    private NameCertifyListener listener = null;

    public AlipayNameCertification(Activity activity) {
        this.activity = activity;
    }

    public synchronized void setResultListener(NameCertifyListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true once startActivity returns, and false if parsing or launching throws, e.g.
     * ActivityNotFoundException when no app handles the alipays scheme. True only means the link
     * was handed off; the certification outcome arrives later through alipayNameCertifyCallback.
     */
    public boolean startNameCertify() {
        boolean success = false;
        try {
            Uri uri = Uri.parse(alipayUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            return success;
        }
    }

    /**
     * A missing Intent or data reports exception, and an empty or unparsable query reports
     * alipayCertifyException. Otherwise certify_result picks the callback, and a value other than
     * success, fail, auditing or process produces no callback at all.
     */
    public void alipayNameCertifyCallback(Intent intent, String from) {

        if (listener != null) {
            if (intent == null || intent.getData() == null) {
                if (listener != null) {
                    listener.exception("支付宝认证失败");
                }
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                listener.exception("支付宝认证失败");
                return;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            String query = uri.getQuery();
            // Only a URI with scheme aliyun-auth and host identity is handled; any other URI falls
            // into the empty branch and no listener method is called.
            if (TextUtils.isEmpty(host) || !"aliyun-auth".equals(scheme) || !"identity".equals(host)) {
            } else {
                Map<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(query)) {
                    try {
                        // Splits on & and then on =, so certify_result=success&x=1 gives
                        // {certify_result: success, x: 1}. A pair without = throws on values[1];
                        // the catch logs it and keeps the pairs already stored.
                        String[] mParams = query.split("&");
                        for (String param : mParams) {
                            String[] values = param.split("=");
                            params.put(values[0], values[1]);
                        }
                    } catch (Exception e) {
                        AppLogger.error("actions_", "Intent参数提取失败! " + e.getMessage());
                    }
                }
                // An empty map covers both an empty query and a first pair that failed to parse.
                if (params.size() <= 0) {
                    listener.alipayCertifyException("支付宝认证失败");
                } else {
                    String certify_result = params.get("certify_result");
                    if (certify_result != null) {
                        if (certify_result.equals("success")) {
                            listener.alipayCertifySuccess();
                            // alipayCertifySuccess fires at once, and success, failed or exception
                            // follows when the server answers, so one return can reach the
                            // listener twice.
                            DataFetcher.getInstance().fetchData(new QueryCertifiyInfoRequest(), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<CertificationInfoEntity>() {
                                @Override
                                public void onSuccess(CertificationInfoEntity result) {
                                    handleCertificationInfo(result);
                                }

                                // Only certifyStatus "certified" counts as success; any other
                                // value, including null, goes to failed with the entity attached,
                                // while a null entity reports exception.
                                public void handleCertificationInfo(CertificationInfoEntity info) {
                                    if (info == null) {
                                        listener.exception("服务器响应异常");
                                    } else if ("certified".equals(info.certifyStatus)) {
                                        if (listener != null) {
                                            listener.success(info);
                                        }

                                    } else {
                                        if (listener != null) {
                                            listener.failed(info);
                                        }
                                    }
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                    if (listener != null) {
                                        listener.exception("实名认证验证失败");
                                    }
                                }
                            });
                        } else if (certify_result.equals("fail")) {
                            // fail, auditing and process each record the same tracking count; the
                            // success path records none.
                            listener.alipayCertifyException("支付宝认证失败");
                            TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
                        } else if (certify_result.equals("auditing")) {
                            listener.alipayCertifying("证件审核中");
                            TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
                        } else if (certify_result.equals("process")) {
                            listener.alipayCertifying("认证未完成");
                            TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
                        }
                    }
                }
            }
        }
    }

    /**
     * The alipay-prefixed methods report what the Alipay link returned, while success, failed and
     * exception report the later server check; exception also covers a return with no URI.
     */
    public interface NameCertifyListener {

        void success(CertificationInfoEntity info);

        void failed(CertificationInfoEntity info);

        void cancel();

        void exception(String message);

        void alipayCertifySuccess();

        void alipayCertifyException(String message);

        void alipayCertifyCancel();

        void alipayCertifying(String message);
    }
}
