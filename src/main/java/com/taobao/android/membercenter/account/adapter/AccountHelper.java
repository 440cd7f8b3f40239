/*
 * Tells whether a session belongs to the user now logged in by comparing Login.getUserId() with
 * the session's userId as text; a null session gives false.
 */
package com.taobao.android.membercenter.account.adapter;

import android.text.TextUtils;

import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.Login;

public class AccountHelper {
  //判断是否当前登录的
  public static boolean isCurrentLoginUser(SessionModel sessionModel){
    if(sessionModel == null)
      return false;
    return TextUtils.equals(Login.getUserId(), String.valueOf(sessionModel.userId));
  }
}
