/*
 * Queries and reports the account's real-name certification status. The network overload of
 * checkCertification fetches the status through MercuryClient, and the entity overload maps
 * certifyStatus to a CertificationResultListener callback. Results are broadcast as RESULT codes
 * on two bus channels: "aliyun_name_certification_message" from sendNameCertificationMessage, and
 * "aliyun_name_certification_module_message" from sendResultMessage, which
 * AliyunCertificationActivity subscribes to. Static helpers also check for and install the package
 * named by alipayPackageName, and cache a certified flag. startCertification picks a certification
 * route from the fetched entity.
 */
package com.alibaba.aliyun.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifyStatus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.wireless.security.aopsdk.replace.android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunCertificationCenter {

    /**
     * Supplies the string resources and the context for the data source callback.
     */
    private Activity activity;

    public static final String RESULT = "result";

    /**
     * These result codes are sent as the value under RESULT in both bus payloads.
     */
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    public static final int CHECK = 2;
    public static final int WAITING = 3;

    public static final int TYPE_CERTIFICATION_ALIPAY = 0;  //支付宝实名认证
    public static final int TYPE_CERTIFICATION_ALIYUN = 1;  //阿里云实名认证

    private static final String alipayPackageName = "com.eg.android.AlipayGphone";

    /**
     * Holds the listener most recently passed to the entity overload of checkCertification.
     */
    private CertificationResultListener listener;

    /**
     * Scans installed packages in order and stops at the first exact package-name match; an empty
     * list gives false.
     */
    public static boolean testAlipayInstalled(Context context) {
        boolean installed = false;
        // 4096 = PackageManager.GET_PERMISSIONS
        List<PackageInfo> packages = PackageManager.getInstalledPackages(context.getPackageManager(), 4096);
        for (PackageInfo info : packages) {
            if (info.packageName.equals(alipayPackageName)) {
                installed = true;
                break;
            }
        }

        return installed;
    }

    /**
     * The account lookup and the market intent share one try, so a failure in either shows the
     * install toast; starting an intent that no app handles throws ActivityNotFoundException.
     */
    public static void installAlipay(Activity activity) {
        try {
            String uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            Logger2.info(activity.getClass().getName(), uid + ": To install alipay");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.eg.android.AlipayGphone"));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(activity.getString(R.string.certify_realname_install_alipay));
        }
    }

    /**
     * 缓存中是否已实名认证, 默认false
     */
    public static boolean isNameCertificationFromCache() {
        // The flag is read from the app cache key "name.certified", which
        // saveNameCertificationToCache writes.
        Boolean c = (Boolean) CacheUtils.app.getObject("name.certified", Boolean.class);
        if (c != null) {
            return c;
        }
        return false;
    }

    public static void saveNameCertificationToCache(boolean certified) {
        CacheUtils.app.saveObject("name.certified", certified);
    }

    /**
     * Each payload holds a single entry, the result code under RESULT; the channel name is the
     * only difference from sendResultMessage.
     */
    public static void sendNameCertificationMessage(Context context, int result) {
        Map<String, Object> extras = new HashMap<>();
        extras.put(AliyunCertificationCenter.RESULT, result);
        BusMessage busMessage = new BusMessage("aliyun_name_certification_message", extras);
        EventBus.getInstance().send(context, busMessage);
    }

    public static void sendResultMessage(Context context, int result){
        Map<String, Object> extras = new HashMap<>();
        extras.put(AliyunCertificationCenter.RESULT, result);
        BusMessage message = new BusMessage("aliyun_name_certification_module_message", extras);
        EventBus.getInstance().send(context, message);
    }

    public AliyunCertificationCenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null response calls no listener. On a request exception, failed is called with the
     * query-failure message and a toast is shown, but only when a listener was given.
     */
    public void checkCertification(final CertificationResultListener listener) {
        QueryCertifyStatus param = new QueryCertifyStatus();
        MercuryClient.getInstance().fetchData(param,
                FacadeFactory.make(false, false, false),
                new DataSourceCallback<ApiResponse<CertificationInfoEntity>>(activity, "", activity.getString(R.string.certify_realname_query_info)) {
                    @Override
                    public void onSuccess(ApiResponse<CertificationInfoEntity> certificationInfoEntityApiResponse) {
                        super.onSuccess(certificationInfoEntityApiResponse);
                        if (certificationInfoEntityApiResponse != null) {
                            checkCertification(certificationInfoEntityApiResponse.result, listener);
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        if (listener != null) {
                            listener.failed(AliyunCertificationCenter.this.activity.getString(R.string.certify_realname_query_info_fail));
                            ToastUtils.showToast(AliyunCertificationCenter.this.activity.getString(R.string.certify_realname_query_info_fail));
                        }
                    }
                });

    }

    /**
     * The listener is stored before any check.
     */
    public void checkCertification(CertificationInfoEntity info, final CertificationResultListener listener) {
        this.listener = listener;

        // A null entity is reported as a query failure, the same as a network exception.
        if (info == null && this.listener != null) {
            this.listener.failed(this.activity.getString(R.string.certify_realname_query_info_fail));
            ToastUtils.showToast(this.activity.getString(R.string.certify_realname_query_info_fail));
            return;
        }

        // "certified" and "certifying" must match exactly, while "certify_fail" ignores case. So
        // "CERTIFY_FAIL" reaches failed with the certify_result_fail text, while "Certified" or a
        // null status falls through to uncertified.
        if ("certified".equals(info.certifyStatus)) {
            if (this.listener != null) {
                this.listener.success(info);
            }
        } else if ("certifying".equals(info.certifyStatus)) {
            if (this.listener != null) {
                this.listener.waiting();
            }
        } else if ("certify_fail".equalsIgnoreCase(info.certifyStatus)) {
            if (this.listener != null) {
                // With no activity there is no message text, so failed is not called at all.
                if (this.activity != null) {
                    this.listener.failed(this.activity.getString(R.string.certify_result_fail));
                }
            }
        } else {
            if (this.listener != null) {
                this.listener.uncertified(info);
            }
        }
    }

    /**
     * Returns false only for a null entity and otherwise starts navigation. No uncertifyInfo opens
     * the aliyun route with no extras. An empty or null bound account passes uncertifyInfo under
     * PARAM_INFO. A bound account goes to the alipay route under "account_" and counts a tracking
     * event.
     */
    public boolean startCertification(CertificationInfoEntity info) {
        if (info == null) {
            return false;
        }

        if (info.uncertifyInfo == null) {
            ARouter.getInstance().build("/certification/aliyun").navigation();
        } else {
            if (TextUtils.isEmpty(info.uncertifyInfo.boundAlipayAccount)) {
                ARouter.getInstance().build("/certification/aliyun").withParcelable(AliyunCertificationActivity.PARAM_INFO, info.uncertifyInfo).navigation();
            } else {
                ARouter.getInstance().build("/certification/alipay").withString("account_", info.uncertifyInfo.boundAlipayAccount).navigation();
                TrackUtils.count("Auth", "StartAlipay");
            }
        }

        return true;
    }

    /**
     * typ 0 to 3 give certified, certifying, uncertified with a bound account, and uncertified
     * personal without one; any other typ leaves every field unset. With startCertification, typ 2
     * leads to the alipay route and typ 3 to the aliyun route with its info.
     */
    private CertificationInfoEntity buildMockEntity(int typ) {
        CertificationInfoEntity info = new CertificationInfoEntity();
        if (typ == 0) {
            info.certifyStatus = "certified";
            info.certificateType = "企业";
            info.principalName = "示例企业";
            info.certificateType = "银行卡";
            info.certificateNum = "66****1234";
        } else if (typ == 1) {
            info.certifyStatus = "certifying";
        } else if (typ == 2) {
            info.certifyStatus = "uncertify";
            info.uncertifyInfo = new CertificationInfoEntity.UnRealNameCertifyInfo();
            info.uncertifyInfo.boundAlipayAccount = "demo****@mail.example";
        } else if (typ == 3) {
            info.certifyStatus = "uncertify";
            info.uncertifyInfo = new CertificationInfoEntity.UnRealNameCertifyInfo();
            info.uncertifyInfo.aliyunUserType = "personal";
        }

        return info;
    }

    /**
     * failed receives a ready-to-show message, and success and uncertified receive the fetched
     * entity.
     */
    public interface CertificationResultListener {
        void failed(String msg);

        void success(CertificationInfoEntity entity);

        void uncertified(CertificationInfoEntity entity);

        void waiting();
    }
}
