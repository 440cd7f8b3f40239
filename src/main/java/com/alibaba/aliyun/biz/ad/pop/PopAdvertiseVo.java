/*
 * Pop-up ad data, adding the pop-up material to the common fields.
 */
package com.alibaba.aliyun.biz.ad.pop;

import com.alibaba.aliyun.biz.ad.entity.AdvertiseVo;

public final class PopAdvertiseVo extends AdvertiseVo {

    /// 广告素材
    public PopMaterial material;

}
