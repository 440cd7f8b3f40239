/*
 * Names the risk codes for object storage actions: creating a bucket, creating an object
 * directory, and deleting and uploading an object.
 */
package com.alibaba.aliyun.component.datasource.paramset.security;

public class RiskCodeConsts
{
    public static final String OSS_CREATE_BUCKET = "ossapp_create_bucket";
    public static final String OSS_CREATE_OBJECT_DIR = "ossapp_create_objectlist";
    public static final String OSS_DELETE_OBJECT = "ossapp_delete_object";
    public static final String OSS_UPLOAD_OBJECT = "ossapp_upload_object";
}
