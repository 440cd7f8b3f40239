/*
 * Four public string constants holding OSS app action codes, grouped under the risk package.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk;

public class RiskCodeConsts {
    public static final String OSS_DELETE_OBJECT     = "ossapp_delete_object";
    public static final String OSS_CREATE_OBJECT_DIR = "ossapp_create_objectlist";
    public static final String OSS_CREATE_BUCKET     = "ossapp_create_bucket";
    public static final String OSS_UPLOAD_OBJECT     = "ossapp_upload_object";
}
