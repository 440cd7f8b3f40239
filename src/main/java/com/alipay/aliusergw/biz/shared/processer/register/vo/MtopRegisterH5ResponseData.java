/*
 * Payload for the register link query, typed on String through the generic base response data.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

public class MtopRegisterH5ResponseData extends BaseMtopResponseData<String>
{
  public MtopRegisterH5ResponseData()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }
}
