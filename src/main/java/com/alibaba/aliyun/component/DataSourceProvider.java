/*
 * Supplies the data layer, through DataBridge, with session id, user id, app version and ttid, and
 * carries out its account actions: opening certification, launching risk verification, logging out
 * and showing errors as toasts. Account values and actions go through the AccountService that
 * ARouter finds on each call. When that lookup or call throws, getSid gives null, getUserId gives
 * an empty string, and certification or logout does nothing.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.biz.validate.VerificationActivity;
import com.alibaba.aliyun.component.datasource.core.DataBridge;
import com.alibaba.aliyun.component.datasource.entity.risk.VerificationEntity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.utils.app.AppTools;

public class DataSourceProvider implements DataBridge {
    /**
     * Used for version name and ttid lookups, and passed on to certification only when it is an
     * Activity.
     */
    public Context context;

    public DataSourceProvider(Context context) {
        this.context = context;
    }

    @Override
    public void certificationRealNP(CertificationInfo info) {
        try {
            // Only an Activity context is handed on; any other context results in null being
            // passed.
            if (context instanceof Activity) {
                ARouter.getInstance().navigation(AccountService.class).openCertification((Activity) context);
            } else {
                ARouter.getInstance().navigation(AccountService.class).openCertification(null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void alertRamError() {
        AliyunUI.showNewToast("您没有权限访问此功能，请联系主账号授权使用，或此功能不支持子账号使用", 2);
    }

    @Override
    public String getSid() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).getSid();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getAppVersion() {
        return AppTools.getVersionName(context);
    }

    @Override
    public String getTtid() {
        return Config.getPackageTTID(context);
    }

    /**
     * Always reports a non-debug build to the data layer.
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getUserId() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void checkRisk(int flowType, IParamSet paramSet, VerificationEntity entity) {
        VerificationActivity.launch(flowType, paramSet, entity);
    }

    @Override
    public void logout() {
        try {
            ARouter.getInstance().navigation(AccountService.class).logout();
        } catch (Exception e) {
        }
    }

    @Override
    public void showError(String message, boolean noAuthRetry) {
        AliyunUI.showToast(message);
    }
}
