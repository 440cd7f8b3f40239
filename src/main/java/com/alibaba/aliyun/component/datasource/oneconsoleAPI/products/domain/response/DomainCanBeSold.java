/*
 * Splits domains by the outcome of a sale check. Module.Success entries carry a SaleId and
 * Module.Failure entries a FailedReason, and both keep DomainName and the CanSell flag.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class DomainCanBeSold {
    public String RequestId;
    public Module Module;

    public static class SuccessDomain {
        public String SaleId;
        public String DomainName;
        public boolean CanSell;
    }

    public static class FailDomain {
        public String DomainName;
        public boolean CanSell;
        public String FailedReason;
    }

    public static class Module {
        public List<SuccessDomain> Success;
        public List<FailDomain> Failure;
    }
}
