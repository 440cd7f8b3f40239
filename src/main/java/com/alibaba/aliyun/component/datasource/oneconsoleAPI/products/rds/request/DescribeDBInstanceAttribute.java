package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

import java.util.List;

/**
 * Asks RDS for the attributes of the instances named in DBInstanceId (ids joined by commas).
 */
public class DescribeDBInstanceAttribute extends CommonOneConsoleInterface {
    public String DBInstanceId;

    @Override
    public String apiName() {
        return "DescribeDBInstanceAttribute";
    }

    @Override
    public String product() {
        return "rds";
    }

    /** Joins the non-null ids with commas. */
    public void setDBInstanceIds(List<String> ids) {
        StringBuilder result = new StringBuilder();
        for (String id : ids) {
            if (id != null) {
                if (result.length() > 0) {
                    result.append(',');
                }
                result.append(id);
            }
        }
        DBInstanceId = result.toString();
    }
}
