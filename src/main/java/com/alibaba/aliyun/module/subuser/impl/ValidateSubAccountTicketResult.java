/*
 * Server reply to ticket validation: a validity flag plus the sub-account's session info.
 */
package com.alibaba.aliyun.module.subuser.impl;

import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession;

public class ValidateSubAccountTicketResult {

  public boolean isTicketValid;

  public AliyunSubuserSession accountInfo;

}
