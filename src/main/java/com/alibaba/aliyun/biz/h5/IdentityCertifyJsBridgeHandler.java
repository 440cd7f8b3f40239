/*
 * Connects a web page to the native identity certification flow. doIdentityCertify is exposed to
 * the page as a bridge event. For the real-name type, or when no type is given, it opens the
 * account service's certification screen, and it reports success to the page right away for every
 * type. The certification outcome reaches the page later through notifyCertifying, notifySuccess
 * or notifyFailed, which call postResult to raise an "identityCertifyFinished" event on the web
 * view. onDestory removes the activity's bus registration under this web view's id.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityCertifyJsBridgeHandler extends AbstractJsBridgeBizHandler {
    public static final String IDENTITY_CERTIFY_EVENT = "doIdentityCertify";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_WITH_PROMPT_VIEW = "withPromptView";
    public static final String TYPE_REALNAME = "realname";
    public static final String TYPE_STUDENT = "student";
    public static final String TYPE_ALL = "all";

    /**
     * Opens the certification center route with the info and a prompt flag passed as the string
     * "true" or "false". Null info does nothing.
     */
    public final void openCertificationCenter(CertificationInfo certificationInfo, boolean hasPrompts) {
        if (certificationInfo != null) {
            ARouter.getInstance()
                    .build("/certification/center")
                    .withParcelable("certification_", certificationInfo)
                    .withString("prompt_", String.valueOf(hasPrompts))
                    .navigation();
        }
    }

    @ALYWVEvent
    public void doIdentityCertify(Map<String, String> param, WVCallBackContext callBackContext) {
        String type = param.get(PARAM_TYPE);

        // Boolean.valueOf gives true only for "true" in any letter case, so a missing parameter
        // gives false.
        boolean withPromptView = Boolean.valueOf(param.get(PARAM_WITH_PROMPT_VIEW));

        // an empty type means real-name certification
        if (TextUtils.equals(TYPE_REALNAME, TextUtils.isEmpty(type) ? TYPE_REALNAME : type)) {
            ARouter.getInstance().navigation(AccountService.class).openCertification(activity);
        }
        // Success is returned before certification finishes; the real outcome is pushed later by
        // postResult.
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    public final void notifyCertifying() {
        postResult(2);
    }

    public final void notifySuccess() {
        postResult(1);
    }

    public final void notifyFailed() {
        postResult(0);
    }

    /**
     * Post result to web view
     *
     * @param type 0->failed
     * 1->success
     * 2->certifying
     */
    public final void postResult(int type) {
        // A type other than 0, 1 or 2 adds no key, so the page receives "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            if (type == 0) {
                jsonObject.put("result", "failed");
            } else if (type == 1) {
                jsonObject.put("result", "success");
            } else if (type == 2) {
                jsonObject.put("result", "certifying");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WVStandardEventCenter.postNotificationToJS(webview, "identityCertifyFinished", jsonObject.toString());
    }

    @Override
    public void initialize(Activity activity, AliyunWVUCWebview webview) {
        super.initialize(activity, webview);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // The bus registration is keyed by this web view's id, so each handler removes only its
        // own.
        Bus.getInstance().unregist(activity, getWebviewId());
    }
}
