/*
 * Holds a call result as a list of agreement entries, each with a name and a URL, plus a request
 * id.
 */
package com.alibaba.aliyun.biz.home;

import java.util.List;

public class AgreementRecordBean {

    public List<AgreementBean> AgreementDTOList;
    public String RequestId;

    public static class AgreementBean {

        public String AgreementName;
        public String AgreementUrl;
    }
}
