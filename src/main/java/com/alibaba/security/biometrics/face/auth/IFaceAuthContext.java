/*
 * Declares what a face-check host must supply: a handler for messages with a Bundle of details,
 * error and success responses carried as Bundles, the face parameters and the app's AuthContext.
 */
package com.alibaba.security.biometrics.face.auth;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.taobao.verify.Verifier;

/**
 * 人脸验证容器的抽象
 */
abstract public interface IFaceAuthContext {

    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * @param msg
     * @param msgInfo
     * @功能描述 提供方希望该接口做出的一些反映
     */
    abstract public void onMessage(String msg, Bundle msgInfo);
    abstract public void sendResponseError(int errorCode, Bundle response);

    /**
     * @param response
     * @功能描述 成功时通过该接口将结果返回
     */
    abstract public void sendResponseSuccess(Bundle response);
    abstract public FaceParamsHelper getFaceParams();

    //  提供方，获取app传过来的上下文
    abstract public AuthContext getAuthContext();
}
