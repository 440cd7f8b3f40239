/*
 * Pop-up material; it adds nothing to the shared target and image fields.
 */
package com.alibaba.aliyun.biz.ad.pop;

import com.alibaba.aliyun.biz.ad.entity.Material;

public final class PopMaterial extends Material {

}
