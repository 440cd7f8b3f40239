/*
 * Response holder for an invoice preview call: a status code, a message, a success string and a
 * list of InvoicesBean entries. Each entry describes one invoice with its nested constraint,
 * currency and detail lines. Inside InvoicesBean, some setters do more than store a value.
 * setEmail and setInvoiceAddressId clear each other's delivery data, and
 * ConstraintBean.setConstraintItem passes its first item to updateInvoiceType, which can overwrite
 * invoiceClass and invoiceType. Because of this, the order in which these setters are called
 * decides the final state. Unlike ApplyInvoiceResult, this class has no isSuccess helper, so
 * callers read code or success directly.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import java.util.List;

public class PreviewApplyInvoiceResult {

    public String code;
    public String message;
    /**
     * Kept as raw text; nothing in this class interprets it.
     */
    public String success;
    public List<InvoicesBean> invoices;

    public String getCode() {
        return code;
    }

    public List<InvoicesBean> getInvoices() {
        return invoices;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInvoices(List<InvoicesBean> invoices) {
        this.invoices = invoices;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * One invoice in the preview. Several fields start as empty text or zero rather than null, so
     * unset values read as "" or 0.
     */
    public static class InvoicesBean {

        public String address;
        public int addressType;
        public String bizType;
        public String bizTypeName;
        /**
         * Filled through ConstraintBean, whose setter can also overwrite invoiceClass and
         * invoiceType on this bean.
         */
        public ConstraintBean constraint;
        public String customerAddress;
        public String customerName;
        public String customerNature;
        public CurrencyBean currency;
        /**
         * Capitalized unlike its neighbours, and it has no getter or setter here, so it is reached
         * only as a public field.
         */
        public String DeliveryAddress;
        public String email;
        public String extendInfo;
        /**
         * Held as a long, while taxAmount and taxRate are doubles and the DetailsBean amounts are
         * strings, so combining them needs explicit conversion.
         */
        public long invoiceAmount;
        /**
         * Can be set directly or overwritten by updateInvoiceType, together with invoiceType;
         * whichever call runs last wins.
         */
        public String invoiceClass;
        public String invoiceCompany;
        public String invoiceHeadName;
        public String invoiceMainName;
        public String invoiceNo;
        public String invoiceType;
        public String message;
        public String operFlowStatus;
        public int payType;
        public String processWay;
        public String remarkPlaceholder;
        public String status;
        public String userNotice;
        public double taxAmount;
        public String redBlueType;
        public double taxRate;
        public List<DetailsBean> details;
        /**
         * Held as Longs, whereas ApplyInvoiceResult.DataBean keeps evaluateIds as strings, so
         * moving ids between the two needs conversion.
         */
        public List<Long> evaluateIds;
        public String crmVersion;
        /**
         * nbid, ecid and site start as empty text instead of null, so their getters return a
         * non-null value until a setter stores null.
         */
        public String nbid = "";
        public String ecid = "";
        public String site = "";
        public long userId = 0;
        /**
         * setEmail also writes 0 here whenever it receives a non-null email, so a value of 0
         * cannot tell an unset id from a cleared one.
         */
        public long invoiceAddressId = 0;
        public long invoiceInfoId = 0;

        public String getCrmVersion() {
            return crmVersion;
        }

        public void setCrmVersion(String crmVersion) {
            this.crmVersion = crmVersion;
        }

        public String getNbid() {
            return nbid;
        }

        public void setNbid(String nbid) {
            this.nbid = nbid;
        }

        public String getEcid() {
            return ecid;
        }

        public void setEcid(String ecid) {
            this.ecid = ecid;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        /**
         * Field initializers run in textual order before the constructor body, so placing this one
         * among the methods still sets it to 0 before any setter runs.
         */
        public int error = 0;

        public String getAddress() {
            return address;
        }

        public int getAddressType() {
            return addressType;
        }

        public String getBizType() {
            return bizType;
        }

        public String getBizTypeName() {
            return bizTypeName;
        }

        public ConstraintBean getConstraint() {
            return constraint;
        }

        public String getCustomerAddress() {
            return customerAddress;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerNature() {
            return customerNature;
        }

        public CurrencyBean getCurrency() {
            return currency;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public String getEmail() {
            return email;
        }

        public List<Long> getEvaluateIds() {
            return evaluateIds;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public long getInvoiceAddressId() {
            return invoiceAddressId;
        }

        public long getInvoiceAmount() {
            return invoiceAmount;
        }

        public String getInvoiceClass() {
            return invoiceClass;
        }

        public String getInvoiceCompany() {
            return invoiceCompany;
        }

        public String getInvoiceHeadName() {
            return invoiceHeadName;
        }

        public long getInvoiceInfoId() {
            return invoiceInfoId;
        }

        public String getInvoiceMainName() {
            return invoiceMainName;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public String getMessage() {
            return message;
        }

        public String getOperFlowStatus() {
            return operFlowStatus;
        }

        public int getPayType() {
            return payType;
        }

        public String getProcessWay() {
            return processWay;
        }

        public String getRemarkPlaceholder() {
            return remarkPlaceholder;
        }

        public String getStatus() {
            return status;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public String getUserNotice() {
            return userNotice;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddressType(int addressType) {
            this.addressType = addressType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setBizTypeName(String bizTypeName) {
            this.bizTypeName = bizTypeName;
        }

        public void setConstraint(ConstraintBean constraint) {
            this.constraint = constraint;
        }

        public void setCustomerAddress(String customerAddress) {
            this.customerAddress = customerAddress;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setCustomerNature(String customerNature) {
            this.customerNature = customerNature;
        }

        public void setCurrency(CurrencyBean currency) {
            this.currency = currency;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        /**
         * Any non-null email, even empty text, resets invoiceAddressId to 0 and address to null. A
         * null email stores null and leaves both untouched. So calling setInvoiceAddressId(5) and
         * then setEmail with a non-null value leaves the id at 0; in the reverse order,
         * setInvoiceAddressId wipes the email instead.
         */
        public void setEmail(String email) {
            this.email = email;
            // 设置邮箱后清除寄送地址
            if (email != null) {
                invoiceAddressId = 0;
                address = null;
            }
        }

        public void setEvaluateIds(List<Long> evaluateIds) {
            this.evaluateIds = evaluateIds;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        /**
         * Always sets email to null, even when the id passed is 0, so calling it last discards any
         * email. Unlike setEmail, it leaves address as it was.
         */
        public void setInvoiceAddressId(long invoiceAddressId) {
            this.invoiceAddressId = invoiceAddressId;
            this.email = null;
        }

        public void setInvoiceAmount(long invoiceAmount) {
            this.invoiceAmount = invoiceAmount;
        }

        public void setInvoiceClass(String invoiceClass) {
            this.invoiceClass = invoiceClass;
        }

        public void setInvoiceCompany(String invoiceCompany) {
            this.invoiceCompany = invoiceCompany;
        }

        public void setInvoiceHeadName(String invoiceHeadName) {
            this.invoiceHeadName = invoiceHeadName;
        }

        public void setInvoiceInfoId(long invoiceInfoId) {
            this.invoiceInfoId = invoiceInfoId;
        }

        public void setInvoiceMainName(String invoiceMainName) {
            this.invoiceMainName = invoiceMainName;
        }

        public void setInvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOperFlowStatus(String operFlowStatus) {
            this.operFlowStatus = operFlowStatus;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setProcessWay(String processWay) {
            this.processWay = processWay;
        }

        public void setRemarkPlaceholder(String remarkPlaceholder) {
            this.remarkPlaceholder = remarkPlaceholder;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setUserNotice(String userNotice) {
            this.userNotice = userNotice;
        }

        public String getRedBlueType() {
            return redBlueType;
        }

        public void setRedBlueType(String redBlueType) {
            this.redBlueType = redBlueType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * A non-static inner class, so each instance is bound to the InvoicesBean that created it,
         * which lets setConstraintItem write back to that bean. Creating one needs an enclosing
         * instance, for example invoice.new ConstraintBean().
         */
        public class ConstraintBean {
            public List<String> constraintItem;

            public List<String> getConstraintItem() {
                return constraintItem;
            }

            /**
             * Stores the list and, if it has at least one item, hands only item 0 to the owning
             * bean's updateInvoiceType. Later items are kept but never parsed, and a null or empty
             * list changes nothing else.
             */
            public void setConstraintItem(List<String> constraintItem) {
                this.constraintItem = constraintItem;
                //根据第一个约束条件，更新发票类型和发票类别
                if (constraintItem != null && !constraintItem.isEmpty()) {
                    String invoiceTypeText = constraintItem.get(0);
                    InvoicesBean.this.updateInvoiceType(invoiceTypeText);
                }
            }
        }

        /**
         * Currency description held entirely as strings, including the fraction digits and the
         * numeric code.
         */
        public static class CurrencyBean {

            public String currencyCode;
            public String defaultFractionDigits;
            public String displayName;
            public String numericCode;
            public String symbol;

            public String getCurrencyCode() {
                return currencyCode;
            }

            public String getDefaultFractionDigits() {
                return defaultFractionDigits;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getNumericCode() {
                return numericCode;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }

            public void setDefaultFractionDigits(String defaultFractionDigits) {
                this.defaultFractionDigits = defaultFractionDigits;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public void setNumericCode(String numericCode) {
                this.numericCode = numericCode;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }
        }

        /**
         * One detail line of an invoice; every amount, rate and quantity is text, so values must
         * be parsed before any sum.
         */
        public static class DetailsBean {

            public String content;
            public String quantity;
            public String taxAmount;
            public String taxRate;
            public String termAmount;
            public String unit;
            public String unitAmount;

            public String getContent() {
                return content;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getTaxAmount() {
                return taxAmount;
            }

            public String getTaxRate() {
                return taxRate;
            }

            public String getTermAmount() {
                return termAmount;
            }

            public String getUnit() {
                return unit;
            }

            public String getUnitAmount() {
                return unitAmount;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setTaxAmount(String taxAmount) {
                this.taxAmount = taxAmount;
            }

            public void setTaxRate(String taxRate) {
                this.taxRate = taxRate;
            }

            public void setTermAmount(String termAmount) {
                this.termAmount = termAmount;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setUnitAmount(String unitAmount) {
                this.unitAmount = unitAmount;
            }
        }

        /**
         * 根据约束条件（格式为"发票类别|发票类型"），更新发票类型和发票类别
         */
        public void updateInvoiceType(String invoiceTypeText) {
            // Splits on a literal pipe, which is escaped because split takes a regex;
            // invoiceTypeText must be non-null. Only exactly two parts update the fields: "A|B"
            // sets invoiceClass to A and invoiceType to B, while "A" or "A|B|C" leave both
            // unchanged. Split drops trailing empty parts, so "A|" yields one part and changes
            // nothing, whereas "|B" yields two parts and sets invoiceClass to empty text.
            String[] values = invoiceTypeText.split("\\|");
            if (values.length == 2) {
                invoiceType = values[1];
                invoiceClass = values[0];
            }
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }
    }
}
