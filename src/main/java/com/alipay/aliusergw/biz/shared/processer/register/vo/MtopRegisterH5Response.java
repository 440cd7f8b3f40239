/*
 * Response wrapper for the register link query.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopRegisterH5Response extends BaseOutDo
{
  private MtopRegisterH5ResponseData data;

  public MtopRegisterH5Response()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }

  @Override
  public Object getData()
  {
    return this.data;
  }

  public void setData(MtopRegisterH5ResponseData data) {
    this.data = data;
  }
}
