/*
 * Turns an MTOP response into the requested type, or reacts to its failure code. On success it
 * reports timing, removes task tId and unwraps the JSON envelope. Collection types are read from
 * the "result" or "data" entry of a map envelope; other types come from a string "data" field. On
 * failure it takes a ret code from the response, then, depending on that code, re-authenticates,
 * hands off a risk check, or throws. The branches that only break make parse return null.
 */
package com.alibaba.aliyun.component.datasource.impl.parse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.biz.validate.RiskEntity;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.measure.UXLogger;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.annotations.Component;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@Component(index = 1, type = Ctype.Parser)
public class MtopResponseParser implements IParse {

    /**
     * Filled by init from AppContext; parse itself reads nothing from it.
     */
    public Context context;

    @Override
    public void init() {
        context = AppContext.getInstance();
    }

    @Override
    public <T> T parse(IParamSet param, final int tId, Object resp, @NonNull Type type) {

        // Assigned only on the FAIL_BIZ_ON_RISK path.
        RiskEntity entity;
        // param must be an MtopParamSet; the cast runs before the null check on resp.
        MtopParamSet mtopParamSet = (MtopParamSet) param;

        if (null == resp) {
            throw new HandlerException("Response is null!");
        }

        MtopResponse response = (MtopResponse) resp;

        if (response.isApiSuccess()) {
            // The param info must hold a numeric "costTime", because Long.parseLong throws
            // NumberFormatException on a missing or non-numeric value before any parsing.
            UXLogger.report(UXLogger.PageType.Native, ((MtopParamSet) param).getApiName(), "request", 0,
                    Long.parseLong(mtopParamSet.getParamInfo().get("costTime")), "Mtop request :: " + response.getRetCode());

            // The task is dropped before unwrapping, so it stays removed even if parsing then
            // throws.
            Mercury.getInstance().removeTask(tId);

            Class clazz;
            T rs = null;

            // For a generic type such as List<Foo>, only the raw List picks the envelope; the full
            // type is still passed to fastjson, so element types survive.
            if (type instanceof ParameterizedType) {
                clazz = (Class) (((ParameterizedType) type).getRawType());

            } else {
                clazz = (Class) type;
            }

            // collection results come wrapped in a map under "result" or "data"
            if (Collection.class.isAssignableFrom(clazz)) {
                MapDataResponse mapDataResponse = JSON.parseObject(response.getBytedata(), MapDataResponse.class);
                if (mapDataResponse != null) {
                    if (mapDataResponse.data != null && mapDataResponse.data != null) {
                        // A body like {"data":{"result":"[…]"}} parses the "result" text; when
                        // "result" is empty or absent, the "data" entry is used instead.
                        if (TextUtils.isEmpty(mapDataResponse.data.get("result"))) {
                            rs = JSON.parseObject(mapDataResponse.data.get("data"), type);
                        } else {
                            rs = JSON.parseObject(mapDataResponse.data.get("result"), type);
                        }
                    }
                }
            } else {
                StringDataResponse stringDataResponse = JSON.parseObject(response.getBytedata(), StringDataResponse.class);
                if (stringDataResponse != null) {
                    // The envelope's data string is parsed a second time, this time into the full
                    // requested type.
                    rs = JSON.parseObject(stringDataResponse.data, type);
                }
            }

            // A null result here covers a missing envelope, a null data map and data that parsed
            // to null. All three end in the same "response data parse error".
            if (null == rs) {
                throw new ExtendHandlerException("返回数据解析错误");
            }
            return rs;
        }

        String retCode = response.getRetCode();
        // When getRetCode is empty, the first element of the ret array is used as the code.
        if (TextUtils.isEmpty(retCode) && null != response.getRet() && response.getRet().length > 0) {
            retCode = response.getRet()[0];
        }

        if (TextUtils.isEmpty(retCode)) {
            // With no code from either source, the failure is reported as an unknown interface
            // error.
            throw new HandlerException("未知接口错误!");
        }

        switch (retCode) {
            case "FAIL_BIZ_TICKET_NOT_FOUND":
            case "FAIL_BIZ_AccountInfoNotExist":
            case "FAIL_BIZ_TICKET_NOT_VALID":
                UXLogger.reportNativeError(20001, " Login Exception :: " + retCode,
                        mtopParamSet.getParamInfo().get("clazzName"),
                        mtopParamSet.getParamInfo().get("methodName"));
                // If no AccountService can be obtained, the case breaks and parse returns null
                // with nothing else done.
                final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService == null) {
                    break;
                }
                if (!accountService.isLogin()) {
                    accountService.logoutCurrent();
                    accountService.login();
                } else {
                    // A logged-in user gets a cookie refresh. On success the same task tId is
                    // retried; on failure the user is logged out. This path does not remove the
                    // task, unlike the default branch.
                    accountService.updateCookies(new CookiesUpdateListener() {
                        @Override
                        public void onFail() {
                            accountService.logoutCurrent();
                        }
                        @Override
                        public void onSuccess() {
                            Mercury.getInstance().retryTask(tId);
                        }
                    });
                }
            // Reached after the login or refresh has started; parse then returns null instead of a
            // result.
            break;

            case "FAIL_SYS_SESSION_EXPIRED": {
                UXLogger.reportNativeError(20001, " Login Exception :: " + retCode,
                        mtopParamSet.getParamInfo().get("clazzName"),
                        mtopParamSet.getParamInfo().get("methodName"));

                final AccountService authService = ARouter.getInstance().navigation(AccountService.class);
                if (authService != null) {
                    // Logs out, broadcasts "logout_app_user" on the bus, asks for login again and
                    // counts an App/Login tracking event.
                    authService.logoutCurrent();
                    Bus.getInstance().send(AppContext.getInstance(), new Message("logout_app_user", null));
                    authService.login();
                    TrackUtils.count("App", "Login");
                }
            }
            break;

            case "FAIL_SYS_SUBUSER_FORBIDDEN":
                UXLogger.reportNativeError(20021, " RAM Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // The message means the sub-account user has no permission; no provider call is
                // made, unlike the RAM case below.
                throw new HandlerException("子账号用户无权限");

            case "FAIL_BIZ_RAM_FORBIDDEN":
                UXLogger.reportNativeError(20021, " RAM Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // The provider shows its RAM alert before the exception means the RAM user has no
                // permission.
                DataSourceLauncher.mProvider.alertRamError();
                throw new HandlerException("RAM 用户无权限");

            case "FAIL_BIZ_ON_RISK":
                UXLogger.reportNativeError(20011, " Verification Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // The whole body is read as a RiskEntity, and its data goes to the provider
                // together with tId and the param set. Parse then returns null.
                entity = JSON.parseObject(response.getBytedata(), RiskEntity.class);
                DataSourceLauncher.mProvider.checkRisk(tId, mtopParamSet, entity.data);
                break;

            case "NOT_STUDENT_CERTIFIED":
                UXLogger.reportNativeError(20011, " Verification Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // The message means student certification was not passed.
                throw new HandlerException("您未通过学生认证");

            case "NOT_REALNAME_CERTIFIED":
                UXLogger.reportNativeError(20011, " Verification Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // The provider's real-name certification flow starts before the exception is
                // thrown.
                DataSourceLauncher.mProvider.certificationRealNP(null);
                throw new HandlerException("您未通过实名认证");

            case "FAIL_BIZ_AT_ALREADY_REFRESHED":
            case "FAIL_BIZ_PermissionDenied":
                // The ret code is kept on the exception so callers can tell these two cases apart
                // from the server message.
                ExtendHandlerException expHandle = new ExtendHandlerException(response.getRetMsg());
                expHandle.setRetCode(retCode);
                throw expHandle;

            case "FAIL_BIZ_Check_Point_Sign":
                // Passed straight through with the server message and no error report.
                throw new HandlerException(response.getRetMsg());

            default:
                UXLogger.reportNativeError(1, " Unknown Exception :: " + retCode, mtopParamSet.getParamInfo().get("clazzName"), mtopParamSet.getParamInfo().get("methodName"));
                // Unlike the login cases, the task is removed, so it cannot be retried afterwards.
                Mercury.getInstance().removeTask(tId);
                // A message is used only if it is non-empty and not the "UNKNOWN_FAIL_MSG" marker.
                // Otherwise the generic text below is thrown, which says the operation failed,
                // maybe from a poor network, and to try later.
                if (!TextUtils.isEmpty(response.getRetMsg()) && !"UNKNOWN_FAIL_MSG".equals(response.getRetMsg())) {
                    Logger.error("mtop_", "请求失败，Ret信息 - Code=" + response.getRetCode() + "Msg=" + response.getRetMsg());

                    ExtendHandlerException expHandle2 = new ExtendHandlerException(response.getRetMsg());
                    expHandle2.setRetCode(retCode);
                    throw expHandle2;
                } else {
                    Logger.error("mtop_", "请求失败，Ret信息为空，Response=" + response);
                    throw new HandlerException("操作失败,可能是网络太差,请稍后再试");
                }
        }
        // Only the break paths get here: login or ticket errors, session expiry and risk checks.
        return null;
    }


    /**
     * Envelope for collection results; each map value is itself JSON text that gets parsed a
     * second time.
     */
    public static class MapDataResponse {
        @DoNotConfusion
        public String api;

        @DoNotConfusion
        public String v;

        @DoNotConfusion
        public String ret;

        @DoNotConfusion
        public Map<String, String> data;
    }

    /**
     * Envelope for single results, where data holds the JSON text of the object.
     */
    public static class StringDataResponse {
        @DoNotConfusion
        public String api;

        @DoNotConfusion
        public String v;

        @DoNotConfusion
        public String ret;

        @DoNotConfusion
        public String data;
    }


    /**
     * Returns true for every code, null included.
     */
    public final boolean isValid(String retCode) {
        return true;
    }

    /**
     * Case-insensitive substring check on the code. "ORDER_UNPAID" lowercases to "order_unpaid"
     * and matches; null returns false.
     */
    public final boolean isUnpaid(String retCode) {
        if (retCode == null) {
            return false;
        }
        if (retCode.toLowerCase().contains("unpaid")) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * before and after are empty hooks of IParse here.
     */
    @Override
    public void before(Object obj) {

    }

    @Override
    public void after(Object obj) {

    }
}
