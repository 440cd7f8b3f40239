/*
 * Request object for the register link query, version 1.0, with neither ecode nor session required
 * by default. info and extra have no initializer, so like riskInfo they start null until the
 * caller sets them.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRegisterH5Request
  implements IMTOPDataObject
{
  public String API_NAME = "mtop.havana.register.queryregisterlink";
  public String VERSION = "1.0";
  public boolean NEED_ECODE = false;
  public boolean NEED_SESSION = false;
  public WSecurityData riskInfo = null;
  public MemberRequestBase info;
  public Map<String, String> extra;

  public MtopRegisterH5Request()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }
}
