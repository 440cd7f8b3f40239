/*
 * One-console request for the oss PutBucketLogging API. It carries a BucketName and a logging
 * field preset to "logging".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class PutBucketLogging extends CommonOneConsoleInterface {

    @Override
    public String product() {
        return "oss";
    }

    @Override
    public String apiName() {
        return "PutBucketLogging";
    }

    public String logging = "logging";

    public String BucketName;

}
