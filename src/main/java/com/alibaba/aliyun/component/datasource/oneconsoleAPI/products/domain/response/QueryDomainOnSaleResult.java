/*
 * Holds the outcome of an on-sale query for one domain, with a getter and setter for each field
 * that read and write it directly. The fields are also public, so both ways of access see the same
 * value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class QueryDomainOnSaleResult {


    public String requestId;

    /**
     * true to success, while false to fail.
     */
    public boolean success;
    /**
     * A numeric code kept apart from the success flag; nothing here ties one to the other.
     */
    public int code;

    /**
     * Domain Name
     */
    public String domainName;

    public int orgType;
    /**
     * Price is a string, while productType and orgType are ints.
     */
    public String price;

    public int productType;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
