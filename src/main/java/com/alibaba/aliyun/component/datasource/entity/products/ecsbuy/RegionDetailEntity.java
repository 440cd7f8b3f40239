/*
 * Everything known for one region: its zones, security groups, images and VPCs, plus default
 * settings and two maps keyed twice by strings, one holding DiskRamEntity ranges and one holding
 * display strings.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import com.taobao.verify.Verifier;

import java.util.List;
import java.util.Map;

public class RegionDetailEntity {
    public List<ZoneEntity> zoneList;
    public List<SecurityGroupEntity> securityGroups;
    public ImagesEntity images;
    public List<VpcEntity> vpcs;
    public Map<String, String> defaultConfig;
    public Map<String, Map<String, DiskRamEntity>> restrictMap;
    public Map<String, Map<String, String>> showValueMap;

    public RegionDetailEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
