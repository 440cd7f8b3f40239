/*
 * Starts certification in the external app by opening a fixed alipays: URI, then parses the URI
 * that app sends back and reports through one NameCertifyListener. A success result triggers a
 * QueryCertifyStatus request, and only its certifyStatus decides between success and failed; fail,
 * auditing and process are reported straight from the URI. The host must call startNameCertify
 * first and later pass the returning intent to alipayNameCertifyCallback. The listener must be set
 * beforehand, or the callback returns without doing anything.
 */
package com.alibaba.aliyun.certification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifyStatus;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;

/**
 * 支付宝实名认证接口
 */
public class AlipayNameCertification {
    private final String alipayStartUrl = "alipays://platformapi/startapp?appId=20000067&url=https%3a%2f%2fcustweb.alipay.com%2fcertify%2fpersonal%2faliyun_stu%3fcallback%3daliyun-auth%253a%252f%252fidentity%26exit%3dtrue";
    private Activity hostActivity;
    private NameCertifyListener resultListener = null;

    public AlipayNameCertification(Activity host) {
        this.hostActivity = host;
    }

    public interface NameCertifyListener {
        void success(CertificationInfoEntity details);

        void failed(CertificationInfoEntity details);

        void cancel();

        void exception(String error);

        void alipayCertifying(String error);

        void alipayCertifySuccess();

        void alipayCertifyException(String exception);

        void alipayCertifyCancel();
    }

    public synchronized void setResultListener(NameCertifyListener listener) {
        resultListener = listener;
    }

    /**
     * Returns false when startActivity throws, for example with ActivityNotFoundException when no
     * app handles the scheme; the caller then shows a failure.
     */
    public boolean startNameCertify() {
        boolean canStart = false;
        try {
            Uri uri = Uri.parse(alipayStartUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            hostActivity.startActivity(intent);
            canStart = true;
        } catch (Throwable e) {
        }
        return canStart;
    }

    public void alipayNameCertifyCallback(Intent intent, final String oldAlipayAccount) {

        if (resultListener == null) {
            return;
        }
        // 校验回调数据
        if (intent == null || intent.getData() == null) {
            if (resultListener != null) {
                resultListener.exception(hostActivity.getString(R.string.certify_realname_alipay_fail));
            }
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            resultListener.exception(hostActivity.getString(R.string.certify_realname_alipay_fail));
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String query = uri.getQuery();
        // 判断大类是否正确
        if (TextUtils.isEmpty(host))
            return;

        // Any other scheme or host is not a certification result, so nothing is reported.
        if (!"aliyun-auth".equals(scheme) || !"identity".equals(host)) {
            return;
        }

        // 解析参数
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            try {
                // Splits on & and then on =. Example: certify_result=success&x=1 gives two
                // entries. A pair without = throws on kv[1], and the catch keeps the pairs already
                // read, so a=1&b leaves {a=1}.
                String[] paramArray = query.split("&");
                for (String param : paramArray) {
                    String[] kv = param.split("=");
                    params.put(kv[0], kv[1]);
                }
            } catch (Exception e) {
                Logger2.error("actions_", "Intent参数提取失败! " + e.getMessage());
            }
        }

        // 参数提取结果为0,直接处理失败
        if (params.size() <= 0) {
            resultListener.alipayCertifyException(hostActivity.getString(R.string.certify_realname_alipay_fail));
            return;
        }

        // 支付宝实名认证，反馈具体状态
        String certifyResult = params.get("certify_result");
        // A missing certify_result, or any value other than the four checked below, ends the
        // callback with no report.
        if (certifyResult != null) {

            if (certifyResult.equals("success")) {
                resultListener.alipayCertifySuccess();
                // The URI alone is not taken as proof: the server status is queried, only
                // certified counts as success, and any other status goes to failed.
                MercuryClient.getInstance().fetchData(
                        new QueryCertifyStatus(),
                        FacadeFactory.make(false, false, false),
                        new RequestCallback<ApiResponse<CertificationInfoEntity>>() {
                            @Override
                            public void onSuccess(ApiResponse<CertificationInfoEntity> response) {
                                handleCertifyStatus(response);
                            }

                            public void handleCertifyStatus(final ApiResponse<CertificationInfoEntity> response) {
                                // A null response or a missing result reports exception instead.
                                if (response == null || response.result == null) {
                                    resultListener.exception(hostActivity.getString(R.string.certify_realname_response_exception));
                                    return;
                                } else {
                                    if ("certified".equals(response.result.certifyStatus)) {
                                        if (resultListener != null) {
                                            resultListener.success(response.result);
                                        }
                                    } else {
                                        if (resultListener != null) {
                                            resultListener.failed(response.result);
                                        }
                                    }
                                    return;
                                }
                            }

                            @Override
                            public void onException(HandlerException ex) {
                                if (resultListener != null) {
                                    resultListener.exception(hostActivity.getString(R.string.certify_realname_fail));
                                }
                            }
                        });
            } else if (certifyResult.equals("fail")) {
                resultListener.alipayCertifyException(hostActivity.getString(R.string.certify_realname_alipay_fail));
                // fail, auditing and process each also record a count event, while success does
                // not.
                TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
            } else if (certifyResult.equals("auditing")) {
                resultListener.alipayCertifying(hostActivity.getString(R.string.certify_realname_ing));
                TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
            } else if (certifyResult.equals("process")) {
                resultListener.alipayCertifying(hostActivity.getString(R.string.certify_realname_unfinished));
                TrackUtils.count("StudentZone", "RealNameCertify", TrackUtils.Channal.AppMonitor);
            }

        }

    }

}
