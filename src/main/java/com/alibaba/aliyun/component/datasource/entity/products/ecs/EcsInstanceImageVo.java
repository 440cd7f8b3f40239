/*
 * Groups an instance id and a region id with the image price details tied to that instance's
 * renewal.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.ArrayList;

public class EcsInstanceImageVo {
    public String instanceId;
    public String regionId;
    public ArrayList<EcsImageInfoVo> ecsImageInfoVoList; // 本次需要续费的实例的镜像信息
}
