/*
 * Holds a parsed delivery config as plain beans with getters and setters. A reader walks
 * getData(), then getInfoList(), then each entry's getExts(), and from there reaches
 * getProductCode() and getCode().getValue(). Every link in that chain is null until it is set, so
 * each step needs a null check.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products;

import java.util.List;

/**
 * The product delivery config (a JSON file that a delivery URL serves): a success flag and the product entries under
 * data.infoList, each with its codes under exts.
 */
public class ProductConfigResult {

    /**
     * A primitive defaults to false, so a config that was never given the flag reads as a failure.
     */
    private boolean success;
    /**
     * This stays null when the answer has no data object, so check it before calling
     * getInfoList().
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<InfoListBean> infoList;

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<InfoListBean> infoList) {
            this.infoList = infoList;
        }

        public static class InfoListBean {

            private ExtsBean exts;

            public ExtsBean getExts() {
                return exts;
            }

            public void setExts(ExtsBean exts) {
                this.exts = exts;
            }

            public static class ExtsBean {

                private String productCode;
                /**
                 * The code text sits one level deeper, at getCode().getValue().
                 */
                private CodeBean code;

                public String getProductCode() {
                    return productCode;
                }

                public void setProductCode(String productCode) {
                    this.productCode = productCode;
                }

                public CodeBean getCode() {
                    return code;
                }

                public void setCode(CodeBean code) {
                    this.code = code;
                }
            }

            /**
             * CodeBean is nested in InfoListBean beside ExtsBean, though only ExtsBean refers to
             * it.
             */
            public static class CodeBean {

                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
