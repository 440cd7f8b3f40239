// Stand-in for the single sign-on SDK's result listener (com.taobao.android.sso.v2.launch): told whether a result
// intent from a partner app carried a sign-on.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;

public interface ILoginListener {
    void onSuccess(Intent intent);

    void onFail(SSOException e);
}
