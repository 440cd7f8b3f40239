/*
 * Response holder for an invoice application call: a status code, a message, a success string and
 * a list of DataBean entries, each with its own nested ConstraintBean list. Every field is public
 * and also has a matching getter and setter. isSuccess decides the outcome from the code string
 * alone, not from the success field.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import java.util.List;

public class ApplyInvoiceResult {

    public String code;
    public String message;
    /**
     * Kept as raw text; isSuccess never reads it, so a response with success "true" and a code
     * other than 200 still counts as failed.
     */
    public String success;
    public List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Parses code as an integer and returns true only when it equals 200. For example, "200" gives
     * true, and "0200" also parses to 200 and gives true. Null, "OK" or "200.0" make parseInt
     * throw, and the result falls back to false.
     */
    public boolean isSuccess() {
        boolean result = false;
        try {
            int theCode = Integer.parseInt(code);
            if (theCode == 200) {
                result = true;
            }
        } catch (Exception e) {
            // 非数字的code视为失败
        }
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * One entry of the data list; amount is held as a String, so callers must parse it before any
     * arithmetic.
     */
    public static class DataBean {

        public String amount;
        public String bizType;
        public ConstraintBean constraint;
        public String id;
        public String invoicingType;
        public String processWay;
        public String userId;
        public List<String> evaluateIds;

        public String getAmount() {
            return amount;
        }

        public String getBizType() {
            return bizType;
        }

        public ConstraintBean getConstraint() {
            return constraint;
        }

        public List<String> getEvaluateIds() {
            return evaluateIds;
        }

        public String getId() {
            return id;
        }

        public String getInvoicingType() {
            return invoicingType;
        }

        public String getProcessWay() {
            return processWay;
        }

        public String getUserId() {
            return userId;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setConstraint(ConstraintBean constraint) {
            this.constraint = constraint;
        }

        public void setEvaluateIds(List<String> evaluateIds) {
            this.evaluateIds = evaluateIds;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInvoicingType(String invoicingType) {
            this.invoicingType = invoicingType;
        }

        public void setProcessWay(String processWay) {
            this.processWay = processWay;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Holds the string list one level deeper, so callers reach it as
         * getConstraint().getConstraint().
         */
        public static class ConstraintBean {

            public List<String> constraint;

            public List<String> getConstraint() {
                return constraint;
            }

            public void setConstraint(List<String> constraint) {
                this.constraint = constraint;
            }
        }
    }

}
