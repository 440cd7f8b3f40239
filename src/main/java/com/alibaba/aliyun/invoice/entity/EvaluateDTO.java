/*
 * Response wrapper for one page of records, with paging fields and a summary. count, currentPage
 * and pageSize, as well as code and success, are held as strings, so callers must parse them
 * before doing arithmetic. The records sit in a nested data object, and a separate summary object
 * carries its own count string. Every class here is a set of public fields with matching getters
 * and setters that do no conversion or checking.
 */
package com.alibaba.aliyun.invoice.entity;

import java.util.List;

public class EvaluateDTO {
    public String code;
    public DataBean data;
    /**
     * Held separately from the length of data's list; nothing in this class relates the two.
     */
    public String count;
    public String currentPage;
    public String pageSize;
    public String message;
    public String success;
    public SummaryBean summary;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    /**
     * Carries its own count string, independent of the top-level count field; nothing here keeps
     * the two in step.
     */
    public static class SummaryBean {

        public String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    /**
     * Keeps the list in field evaluates, while its accessors are named getEvaluate and
     * setEvaluate. The setter stores the caller's list reference rather than a copy.
     */
    public static class DataBean {
        public List<EvaluateBean> evaluates;

        public List<EvaluateBean> getEvaluate() {
            return evaluates;
        }

        public void setEvaluate(List<EvaluateBean> evaluate) {
            this.evaluates = evaluate;
        }

        /**
         * One record. Its amount fields mix types: canInvoiceAmount is long; invoicedAmount,
         * originalAmount and the two offset amounts are int; presentAmount is a String. Sums
         * across them therefore need explicit conversion. userId is a String here, whereas the
         * other DTOs in this package hold user ids as long.
         */
        public static class EvaluateBean {
            public String billCycle;
            public String bizTime;
            public String bizType;
            public String bizTypeName;
            /**
             * The only long amount in the record; the int amounts beside it hold at most
             * 2147483647.
             */
            public long canInvoiceAmount;
            public String createTime;
            public String currency;
            public long id;
            public String instanceId;
            public int invoicedAmount;
            public int isOrdinaryInvoice;
            public String modifyTime;
            public String name;
            public int offsetAcceptAmount;
            public int offsetCostAmount;
            public int originalAmount;
            public String outBizId;
            /**
             * Stored as text, so it must be parsed before it can be compared with or added to the
             * numeric amounts.
             */
            public String presentAmount;
            public String searchTime;
            /**
             * status, type, version and visibility are raw int codes; this class defines no
             * mapping for their values.
             */
            public int status;
            public int type;
            public String userId;
            public int version;
            public int visibility;

            /**
             * The getters and setters below pass values through unchanged, with no validation,
             * rounding or default.
             */
            public String getBillCycle() {
                return billCycle;
            }

            public void setBillCycle(String billCycle) {
                this.billCycle = billCycle;
            }

            public String getBizTime() {
                return bizTime;
            }

            public void setBizTime(String bizTime) {
                this.bizTime = bizTime;
            }

            public String getBizType() {
                return bizType;
            }

            public void setBizType(String bizType) {
                this.bizType = bizType;
            }

            public String getBizTypeName() {
                return bizTypeName;
            }

            public void setBizTypeName(String bizTypeName) {
                this.bizTypeName = bizTypeName;
            }

            public long getCanInvoiceAmount() {
                return canInvoiceAmount;
            }

            public void setCanInvoiceAmount(long canInvoiceAmount) {
                this.canInvoiceAmount = canInvoiceAmount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getInstanceId() {
                return instanceId;
            }

            public void setInstanceId(String instanceId) {
                this.instanceId = instanceId;
            }

            public int getInvoicedAmount() {
                return invoicedAmount;
            }

            public void setInvoicedAmount(int invoicedAmount) {
                this.invoicedAmount = invoicedAmount;
            }

            public int getIsOrdinaryInvoice() {
                return isOrdinaryInvoice;
            }

            public void setIsOrdinaryInvoice(int isOrdinaryInvoice) {
                this.isOrdinaryInvoice = isOrdinaryInvoice;
            }

            public String getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(String modifyTime) {
                this.modifyTime = modifyTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getOffsetAcceptAmount() {
                return offsetAcceptAmount;
            }

            public void setOffsetAcceptAmount(int offsetAcceptAmount) {
                this.offsetAcceptAmount = offsetAcceptAmount;
            }

            public int getOffsetCostAmount() {
                return offsetCostAmount;
            }

            public void setOffsetCostAmount(int offsetCostAmount) {
                this.offsetCostAmount = offsetCostAmount;
            }

            public int getOriginalAmount() {
                return originalAmount;
            }

            public void setOriginalAmount(int originalAmount) {
                this.originalAmount = originalAmount;
            }

            public String getOutBizId() {
                return outBizId;
            }

            public void setOutBizId(String outBizId) {
                this.outBizId = outBizId;
            }

            public String getPresentAmount() {
                return presentAmount;
            }

            public void setPresentAmount(String presentAmount) {
                this.presentAmount = presentAmount;
            }

            public String getSearchTime() {
                return searchTime;
            }

            public void setSearchTime(String searchTime) {
                this.searchTime = searchTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public int getVisibility() {
                return visibility;
            }

            public void setVisibility(int visibility) {
                this.visibility = visibility;
            }
        }
    }

}
