/*
 * Filter options for a message class: alarm level strings plus products, each with a Chinese and
 * an English name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

import java.util.List;

public class ClassConditions {

    public List<String> alarmLevel;
    public List<ProductId> productId;

    /**
     * Static, so it can be built without a ClassConditions instance.
     */
    public static class ProductId {
        public String cnName;
        public String enName;

        public ProductId() {
        }

        public ProductId(String cnName, String enName) {
            this.cnName = cnName;
            this.enName = enName;
        }
    }
}
