/*
 * Holds four flags as strings, each with a plain getter and setter that read and write the public
 * field directly, so a field can also be set without its setter.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class DomainDealCheckBeforeSelectedOrderResult {

    /**
     * Kept as a String rather than a boolean: whatever text arrives is stored as is and never
     * parsed here.
     */
    public String domainOnSale;

    public String isBeian;

    public String isPremium;

    public String supportBeian;

    /**
     *
     * @return 域名是否在售
     */
    public String getDomainOnSale() {
        return domainOnSale;
    }

    /**
     * 是否备案
     */
    public String getIsBeian() {
        return isBeian;
    }

    /**
     * 是否溢价
     */
    public String getIsPremium() {
        return isPremium;
    }

    /**
     *  是否支持备案
     */
    public String getSupportBeian() {
        return supportBeian;
    }

    /**
     * Setters do no checking, so a null is stored unchanged.
     */
    public void setDomainOnSale(String domainOnSale) {
        this.domainOnSale = domainOnSale;
    }

    public void setIsBeian(String isBeian) {
        this.isBeian = isBeian;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public void setSupportBeian(String supportBeian) {
        this.supportBeian = supportBeian;
    }
}
