/*
 * Response shape for instance attribute lookups: a request id plus a wrapper that holds the list
 * of DBInstanceAttribute entries.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.DBInstanceAttribute;

import java.util.List;

public class DescribeDBInstanceAttributeResult {
    public String requestId;

    public DBInstanceAttributeItems items;

    public static class DBInstanceAttributeItems {
        public List<DBInstanceAttribute> dbInstanceAttribute;
    }
}
