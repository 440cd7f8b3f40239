/*
 * Defines the contract through which the ECS purchase data processor pushes state to its views:
 * loading start, finish and error, then one Inited method per purchase option. Most of these take
 * the available choices and the current selection. The processor keeps listeners in a static list
 * and calls each in turn. In the callbacks shown, switchInited and vpcInited are called right
 * after their lists are stored.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;

import java.util.List;

public interface EcsBuyDataListener {

    void startLoading();
    void finishLoading();
    void errorLoading(String err);
    void zoneInited(EcsBuyBaseEntity zoneList, EcsBuyBaseEntity zone);
    void systemDiskCategoryInited(List<EcsSupportResourceItem> systemDiskCategory, EcsSupportResourceItem systemDiskCategoryValue);
    /**
     * The system disk step is described by a minimum, a maximum and a current int value, plus a
     * message string.
     */
    void systemDiskRamInited(int systemDiskRamMin, int systemDiskRamMax, String systemDiskMsg,int systemDiskRamValue);
    void instanceTypeInited(EcsBaseNameValueEntity instanceValue);
    /**
     * Takes three separate flags: whether the control is enabled, whether IO optimisation is
     * supported, and whether it is currently on.
     */
    void ioOptimiseInited(boolean enabled, boolean isSupportIOOptimized, boolean isIoOptimized);
    void networkTypeInited(List<EcsSupportResourceItem> networkTypeList, EcsSupportResourceItem networkType);
    void bandwidthTypeInited(List<EcsSupportResourceItem> bandwidthTypeList, EcsSupportResourceItem bandwidthType);
    /**
     * Unlike most other Inited methods, this takes a single item and an int value rather than a
     * list and a selection.
     */
    void bandiwdthInited(EcsSupportResourceItem msg, int value);
    /**
     * valid is the processor's isCanSubmitOrder result, evaluated after setSwitchList has run.
     */
    void switchInited(List<SwitchEntity> switchList, SwitchEntity switchEntity, boolean valid);
    void securityGroupInited(List<SecurityGroupEntity> securityGroup, SecurityGroupEntity value);
    void amountInited(int amount);
    void imageTypeInited(List<ImageType> imageTypes, ImageType imageType);

    void imageCommonInited(List<ImageSystemEntity> imageList, ImageSystemEntity image);
    void imageVersionInited(List<ImageDetailEntity> imageVersionList, ImageDetailEntity imageVersion);
    void imageCustomInited(List<ImageDetailEntity> imageList, ImageDetailEntity imageEntity);
    void imageSharedInited(List<ImageDetailEntity> imageList, ImageDetailEntity imageEntity);

    /**
     * Called by the VPC list callback after setVpcList, with the stored list and the result of
     * getVpc. The security group fetch starts only after every listener returns.
     */
    void vpcInited(List<VpcEntity> vpcList, VpcEntity vpc);
    void durationInited(List<BuyPeriodEntity> durationList, BuyPeriodEntity duration);
}
