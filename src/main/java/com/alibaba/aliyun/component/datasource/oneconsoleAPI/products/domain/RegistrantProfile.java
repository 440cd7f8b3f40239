/*
 * Registrant contact profile with public fields, plus checks on its email verification and
 * real-name audit status. The audit checks compare realNameStatus with the REALNAMESTATUS strings,
 * ignoring case.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class RegistrantProfile {
    /**
     * Registrant type codes, kept as strings.
     */
    public static final String REGISTRANT_TYPE_PERSONAL = "1";//个人注册
    public static final String REGISTRANT_TYPE_COMPANY = "2";//企业注册

    public long registrantProfileId;// 注册人id
    public int emailVerificationStatus;//0 没有验证成功  其他代表认证
    public String defaultRegistrantProfile;
    public String registrantName;
    public String zhRegistrantName;
    public String telephone;
    public String email;
    public String address;
    public String zhAddress;
    public String country;
    public String countryName;
    public String province;
    public String zhProvince;
    public String city;
    public String zhCity;
    public String postalCode;
    public String registrantType;
    public String registrantOrganization;
    public String zhRegistrantOrganization;
    public String createTime;
    public String updateTime;
    public String realNameStatus;
    public String registrantProfileType;
    public String telExt;
    public String telArea;

    /**
     * Any nonzero status counts as verified, negative values included.
     */
    public boolean isEmailVerified(){
        return emailVerificationStatus != 0;
    }

    /**
     * True when realNameStatus matches none of the four REALNAMESTATUS values, so null or an
     * unexpected string counts as unknown. The four strings differ, so exactly one of the five
     * status checks holds for any value.
     */
    public boolean isStatusUnknown(){
        return !(RegistrantProfile.REALNAMESTATUS.STATUS_NONAUDIT.getStatus().equalsIgnoreCase(this.realNameStatus)
            || RegistrantProfile.REALNAMESTATUS.STATUS_AUDITING.getStatus().equalsIgnoreCase(this.realNameStatus)
            || RegistrantProfile.REALNAMESTATUS.STATUS_SUCCEED.getStatus().equalsIgnoreCase(this.realNameStatus)
            || RegistrantProfile.REALNAMESTATUS.STATUS_FAILED.getStatus().equalsIgnoreCase(this.realNameStatus));
    }

    public boolean isStatusNoAudit(){
        // Ignores case, so "nonaudit" also matches. A null realNameStatus makes this check and the
        // three below return false.
        if(RegistrantProfile.REALNAMESTATUS.STATUS_NONAUDIT.getStatus().equalsIgnoreCase(this.realNameStatus)){
            return true;
        }

        return false;
    }

    public boolean isStatusAuditing(){
        if(RegistrantProfile.REALNAMESTATUS.STATUS_AUDITING.getStatus().equalsIgnoreCase(this.realNameStatus)){
            return true;
        }

        return false;
    }

    public boolean isStatusSuccess(){
        if(RegistrantProfile.REALNAMESTATUS.STATUS_SUCCEED.getStatus().equalsIgnoreCase(this.realNameStatus)){
            return true;
        }

        return false;
    }

    public boolean isStatusFail(){
        if(RegistrantProfile.REALNAMESTATUS.STATUS_FAILED.getStatus().equalsIgnoreCase(this.realNameStatus)){
            return true;
        }

        return false;
    }

    /**
     * Each constant's string is a value that realNameStatus can hold; the same four strings appear
     * among Domain's audit status constants.
     */
    public enum REALNAMESTATUS{
        STATUS_FAILED("FAILED"),
        STATUS_SUCCEED("SUCCEED"),
        STATUS_NONAUDIT("NONAUDIT"),
        STATUS_AUDITING("AUDITING");

        private String status;

        REALNAMESTATUS(String status){
            this.status = status;
        }
        public String getStatus(){
            return status;
        }
    }
}
