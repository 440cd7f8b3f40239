/*
 * Holds two string key constants, one for an instance id list going in and one for the list coming
 * back.
 */
package com.alibaba.aliyun.biz.products.ecs;

public class EcsParams {
    public static final String PARAM_INSTANCE_ID_LIST = "param_instance_id_list";
    public static final String RESULT_INSTANCE_ID_LIST = "result_instance_id_list";
}
