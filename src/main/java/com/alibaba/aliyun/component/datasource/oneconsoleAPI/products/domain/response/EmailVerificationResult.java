/*
 * Groups email verification entries into successList, failList and existList, each entry holding
 * an email, a message and a code, alongside a requestId.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class EmailVerificationResult {



    public List<EmailVerification> successList;


    public List<EmailVerification> failList;


    public List<EmailVerification> existList;

    public String requestId;

    public  static class EmailVerification
    {
        public String email;

        public String message;

        public String code;
    }
}
