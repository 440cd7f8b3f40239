/*
 * Helpers for real-name certification: finding and installing the Alipay app, a cached certified
 * flag, result broadcasts on two event bus channels, and a server status check. checkCertification
 * with only a listener fetches the info asynchronously and passes it to the two-argument overload,
 * which maps certifyStatus to one of four listener callbacks. startCertification routes to the
 * Aliyun or Alipay certification screen based on the entity's uncertified info. Instances keep an
 * Activity, which is given to the fetch callback.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventMessage;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.account.AccountContext;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.identification.QueryCertifiyInfoRequest;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.aliyun.certification.NameCertifiedInfo;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunCertificationCenter {

    public static final int TYPE_CERTIFICATION_ALIPAY = 0;
    public static final int TYPE_CERTIFICATION_ALIYUN = 1;
    /**
     * Result codes sent under RESULT on both channels. FAIL and TYPE_CERTIFICATION_ALIPAY are both
     * 0, so the two sets are told apart only by where they are used.
     */
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    public static final int CHECK = 2;
    public static final int WAITING = 3;
    public static final String RESULT = "result";
    private final static String alipayPackageName = "com.eg.android.AlipayGphone";
    private Activity activity;
    private CertificationResultListener resultListener;

    public AliyunCertificationCenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks every installed package name against the Alipay package and returns false when none
     * matches.
     */
    public static boolean testAlipayInstalled(Context context) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo info : pinfo) {
            if (info.packageName.equals(alipayPackageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public static void installAlipay(Activity context) {
        try {
            String userId = AccountContext.mProvider.getUserId();
            AppLogger.info(context.getClass().getName(), userId + ": To install alipay");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.eg.android.AlipayGphone"));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("请安装支付宝客户端，以完成认证过程!");
        }
    }

    /**
     * A flag that was never saved reads as null and returns false, so a user with nothing cached
     * counts as not certified.
     */
    public static boolean isNameCertificationFromCache() {
        Boolean cache = (Boolean) CacheUtils.app.getObject("name.certified", Boolean.class);
        if (cache == null) {
            return false;
        }
        return cache.booleanValue() ? true : false;
    }

    public static void saveNameCertificationToCache(boolean nameCertifiedInfo) {
        CacheUtils.app.saveObject("name.certified", Boolean.valueOf(nameCertifiedInfo));
    }

    /**
     * This channel carries outcomes out to other listeners, while sendResultMessage feeds the
     * receiver in AliyunCertificationActivity. Both put the int code under RESULT, and that
     * receiver casts it back to Integer.
     */
    public static void sendNameCertificationMessage(Context context, int result) {
        final String ACTION = "aliyun_name_certification_message";
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RESULT, result);
        EventBus.getInstance().send(context, new EventMessage(ACTION, data));
    }

    public static void sendResultMessage(Context context, int result) {
        final String ACTION = "aliyun_name_certification_module_message";
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(RESULT, result);
        EventBus.getInstance().send(context, new EventMessage(ACTION, data));
    }

    /**
     * Runs asynchronously. DataSourceCallback gets the activity and a loading message, and success
     * is forwarded to the two-argument overload. The callback names the answer's type, so the answer
     * is parsed into the entity.
     */
    public void checkCertification(final CertificationResultListener listener) {
        // Both callbacks use the captured listener; on a fetch error it gets failed and a toast is
        // shown, and with a null listener neither happens.
        DataFetcher.getInstance().fetchData(new QueryCertifiyInfoRequest(), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<CertificationInfoEntity>(activity, "", "查询实名认证信息中...") {

            @Override
            public void onSuccess(CertificationInfoEntity result) {
                CertificationInfoEntity obj = result;
                super.onSuccess(obj);
                checkCertification(obj, listener);

            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (listener != null) {
                    listener.failed("认证信息查询失败，请稍后再试");
                    ToastUtils.showToast("认证信息查询失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Stores the listener in resultListener, then maps certifyStatus: certified to success,
     * certifying to waiting, and anything else (e.g. uncertify) to uncertified. A null info with a
     * listener reports failed and shows a toast.
     */
    public void checkCertification(CertificationInfoEntity info, CertificationResultListener listener) {
        resultListener = listener;

        if (info == null && resultListener != null) {
            resultListener.failed("认证信息查询失败，请稍后再试");
            ToastUtils.showToast("认证信息查询失败，请稍后再试");
        } else if ("certified".equals(info.certifyStatus)) {
            if (resultListener != null) {
                resultListener.success(info);
            }
        } else if ("certifying".equals(info.certifyStatus)) {
            if (resultListener != null) {
                resultListener.waiting();
            }
        } else {
            if (resultListener != null) {
                resultListener.uncertified(info);
            }
        }
    }

    public boolean startCertification(CertificationInfoEntity info) {
        if (info == null) {
            return false;
        }
        if (info.uncertifyInfo == null) {
            ARouter.getInstance().build("/certification/aliyun", "certification").navigation();
        } else if (TextUtils.isEmpty(info.uncertifyInfo.boundAlipayAccount)) {
            ARouter.getInstance().build("/certification/aliyun", "certification").withParcelable("info_", info.uncertifyInfo).navigation();
        } else {
            ARouter.getInstance().build("/certification/alipay", "certification").withString("account_", info.uncertifyInfo.boundAlipayAccount).navigation();
        }
        return true;
    }

    // Sample entities for each certification state
    private CertificationInfoEntity buildEntity(int type) {
        CertificationInfoEntity info = new CertificationInfoEntity();
        // Types give these statuses: 0 certified, 1 certifying, 2 uncertify with a bound Alipay
        // account (the Alipay branch of startCertification), and 3 uncertify without one (the
        // Aliyun screen with info). Any other type leaves every field unset.
        if (type == 0) {
            info.certifyStatus = "certified";
            info.certificateType = "企业";
            info.principalName = "示例科技有限公司";
            info.certificateType = "银行卡";
            info.certificateNum = "66****1234";
        } else if (type == 1) {
            info.certifyStatus = "certifying";
        } else if (type == 2) {
            info.certifyStatus = "uncertify";
            info.uncertifyInfo = new CertificationInfoEntity.UnRealNameCertifyInfo();
            info.uncertifyInfo.boundAlipayAccount = "demo****@mail.example";
        } else if (type == 3) {
            info.certifyStatus = "uncertify";
            info.uncertifyInfo = new CertificationInfoEntity.UnRealNameCertifyInfo();
            info.uncertifyInfo.aliyunUserType = "personal";
        }
        return info;
    }

    /**
     * The two-argument checkCertification calls at most one of these per result, and failed also
     * reports fetch errors.
     */
    public interface CertificationResultListener {
        public void failed(String message);

        public void waiting();

        public void success(CertificationInfoEntity info);

        public void uncertified(CertificationInfoEntity info);
    }
}
