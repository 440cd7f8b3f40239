/*
 * Carries region, zone and VPC ids for the switch list call, and getId reads all three.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsBuyGetSwitches extends MtopParamSet{

    String regionId;
    String zoneId;
    String vpcId;

    public EcsBuyGetSwitches(String regionId, String zoneId, String vpcId){
        this.regionId = regionId;
        this.zoneId = zoneId;
        this.vpcId = vpcId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getSwitches";
    }

    /**
     * Underscores separate the ids, so regionId "r", zoneId "z" and vpcId "v" end the key with
     * "_r_z_v"; a null id shows as "null".
     */
    @Override
    public String getId() {
        // The key is the user id plus the API name, regionId, zoneId and vpcId.
        return SessionHolder.mProvider.getUserId()+getApiName()+"_"+regionId+"_"+zoneId+"_"+vpcId;
    }
}
