/*
 * Message names, parameter key prefixes and count limits used by OSS upload, download and delete
 * work.
 */
package com.alibaba.aliyun.biz.products.oss;

public class OssConsts {

    public static final String MESSAGE_UPLOAD_OBJECT_SUCCESS = "oss_upload_object_success";
    public static final String MESSAGE_CREATE_BUCKET_SUCCESS = "oss_create_bucket_success";

    public static final String PARAM_OSSTASK = "oss_task_";
    public static final String PARAM_INSTANCE_LIST = "oss_instance_list_";


    /**
     * Caps on the waiting and finished task lists, on items per batch upload, download or delete,
     * and on entries loaded at once when deleting a directory.
     */
    public static final int WAIT_LIST_MAX = 300;
    public static final int FINISH_LIST_MAX = 500;
    public static final int BATCH_UPLOAD_MAX = 100;
    public static final int BATCH_DOWNLOAD_MAX = 100;
    public static final int BATCH_DELETE_MAX = 500;
    public static final int DELETE_DIR_LOAD_ONCE_MAX = 100;
}
