/*
 * Groups registrant profiles into lists by email validity and audit outcome; each list stays null
 * until assigned.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import java.util.List;

public class RegistrantProfileStatusList {
    public List<RegistrantProfile> email_valid;
    public List<RegistrantProfile> audit_success;
    public List<RegistrantProfile> audit_failure;
    public List<RegistrantProfile> audit_auditing;
    public List<RegistrantProfile> audit_no_audit;
    public List<RegistrantProfile> audit_unknow;

}
