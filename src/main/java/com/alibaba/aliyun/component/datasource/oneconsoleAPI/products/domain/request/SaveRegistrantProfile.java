/*
 * Describes the one-console domain call that saves a registrant profile. It covers contact type,
 * the default flag, Chinese and English names, organization, province, city and address, plus
 * email, country, postal code, phone parts and the client IP. Callers fill the public fields
 * directly, since there is no constructor or default value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SaveRegistrantProfile extends CommonOneConsoleInterface {
    /**
     * Boxed Long, so it stays null unless a caller sets it.
     */
    public Long       registrantProfileId;
    /**
     * Unlike most requests here, lang has no zh default and stays null until assigned.
     */
    public String     lang;

    /**
     * 联系人类别
     */
    public String registrantProfileType;

    /**
     * 联系人类型
     */
    public String     registrantType;

    /**
     * 是否为默认联系人
     */
    public boolean    defaultRegistrantProfile;

    /**
     * 注册人或所有人名称（中）
     */
    public String     zhRegistrantName;

    /**
     * 注册人或所有人名称（英文）
     */
    public String     registrantName;

    /**
     * 联系人单位名称（中）
     */
    public String     zhRegistrantOrganization;

    /**
     * 联系人单位名称（英文）
     */
    public String     registrantOrganization;

    /**
     * 联系人邮箱地址
     */
    public String     email;

    /**
     * 国家
     */
    public String     country;

    /**
     * 省份名称（中）
     */
    public String     zhProvince;

    /**
     * 省份名称（英文）
     */
    public String     province;

    /**
     * 城市名称（中）
     */
    public String     zhCity;

    /**
     * 城市名称（英文）
     */
    public String     city;

    /**
     * 邮编
     */
    public String     postalCode;

    /**
     * 地址（中）
     */
    public String     zhAddress;

    /**
     * 地址（英文）
     */
    public String     address;

    /**
     * 区号
     */
    public String     telArea;

    /**
     * 电话
     */
    public String     telephone;

    /**
     * 电话分机
     */
    public String     telExt;

    /**
     * 客户端ip地址
     */
    public String     userClientIp;


    @Override
    public String apiName() {
        return "SaveRegistrantProfile";
    }

    @Override
    public String product() {
        return "domain";
    }
}
