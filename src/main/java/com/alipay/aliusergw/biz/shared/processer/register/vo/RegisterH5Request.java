/*
 * Member request subtype for the H5 register flow. It adds no fields of its own.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.taobao.verify.Verifier;

public class RegisterH5Request extends MemberRequestBase
{
  public RegisterH5Request()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }
}
