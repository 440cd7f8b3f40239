// Stand-in for the older login SDK's sign-in outcome listener (com.ali.user.mobile.login.filter.LoginResultFilter). The
// sign-in answers are the gateway's MtopMloginServiceLoginResponseData; the business hands them on as RPC responses.
package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public interface LoginResultFilter {
    void onSuccess(MtopMloginServiceLoginResponseData response, boolean isFromRegist);

    void onError(MtopMloginServiceLoginResponseData response);

    void onErrorReLogin();

    default void onResetCheckCode() {
    }

    default void onCheckCodeRefresh(Drawable checkCode) {
    }

    default void onSuccess(RpcResponse<LoginReturnData> response, boolean isFromRegist) {
        onSuccess(asLoginData(response), isFromRegist);
    }

    default void onError(RpcResponse<LoginReturnData> response) {
        onError(asLoginData(response));
    }

    /** The answer in the pages' type (the same object when it is one). */
    static MtopMloginServiceLoginResponseData asLoginData(RpcResponse<LoginReturnData> response) {
        if (response == null || response instanceof MtopMloginServiceLoginResponseData) {
            return (MtopMloginServiceLoginResponseData) response;
        }
        MtopMloginServiceLoginResponseData data = new MtopMloginServiceLoginResponseData();
        data.code = response.code;
        data.codeGroup = response.codeGroup;
        data.message = response.message;
        data.msgCode = response.msgCode;
        data.actionType = response.actionType;
        data.returnValue = response.returnValue;
        return data;
    }

    default void onShowFindPwdInAlert() {
    }

    default void onPwdError() {
    }
}
